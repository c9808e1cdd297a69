package drarozo.plugins;

/**
 * Trivial refresh runnable implementation
 */
final class RefreshRunnable implements Runnable {
    /**
     * Panel to refresh
     */
    private final ViewPanel panel;
    /**
     * Creates a RefreshRunnable
     *
     * @param panel Panel to refresh
     */
    RefreshRunnable(final ViewPanel panel) {
        this.panel = panel;
    }

    /* inherit javadoc */
    public final void run() {
        panel.getPlugIn().getGlobalModel().getGui().getPanelContainer().getPanelTracker().restoreFocus();
    }
}
