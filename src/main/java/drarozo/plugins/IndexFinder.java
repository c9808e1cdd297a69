package drarozo.plugins;

/** Used to find a panel by its index. */
final class IndexFinder implements PanelFilter {
    private int inc;

    private int index;

    IndexFinder(final PanelContainer container, final int index) {
        inc = 0;
        this.index = index;
    }

    public final boolean accept(final ViewPanel panel) {
        // Accepts the panel at zero-based position index; inc counts the panels already rejected.
        if (index == inc) {
            return true;
        }
        inc++;

        return false;
    }
}
