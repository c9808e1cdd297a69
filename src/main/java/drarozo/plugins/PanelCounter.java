package drarozo.plugins;

/** Counts the panels of a tab. */
final class PanelCounter implements PanelFilter {
    private int inc;

    PanelCounter(final PanelContainer container) {
        inc = 0;
    }

    public final boolean accept(final ViewPanel panel) {
        // Always rejects, so findPanel visits every panel of the tab and inc ends as their count.
        inc++;

        return false;
    }

    /**
     * Gets the count attribute of the PanelCounter object
     *
     * @return The count value
     */
    public final int getCount() {
        return inc;
    }
}
