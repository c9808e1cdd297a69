package drarozo.plugins;

/** Used to find a panel by its index. */
final class IndexFinder implements PanelFilter {
    private int inc;

    private int look;

    IndexFinder(final PanelContainer container, final int look) {
        inc = 0;
        this.look = look;
    }

    public final boolean accept(final ViewPanel panel) {
        // Accepts the panel at zero-based position look; inc counts the panels already rejected.
        if (look == inc) {
            return true;
        }
        inc++;

        return false;
    }
}
