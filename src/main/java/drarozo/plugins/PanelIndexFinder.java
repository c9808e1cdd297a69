package drarozo.plugins;

/** Used to find the index of a panel. */
final class PanelIndexFinder implements PanelFilter {
    private int inc;

    private ViewPanel element;

    PanelIndexFinder(final PanelContainer container, final ViewPanel find) {
        inc = 0;
        element = find;
    }

    public final boolean accept(final ViewPanel panel) {
        // Compares by identity. Afterwards, inc is the target's position, or the number of panels
        // seen if the target was not found.
        if (element == panel) {
            return true;
        }
        inc++;

        return false;
    }

    /**
     * Gets the count attribute of the PanelIndexFinder object
     *
     * @return The count value
     */
    public final int getCount() {
        return inc;
    }
}
