package drarozo.plugins;

/**
 * Deferred from the constructor so the lookup runs once the panel tree is in place.
 */
final class InitialSelector implements Runnable {
    private final PanelContainer panel;

    InitialSelector(final PanelContainer panel) {
        this.panel = panel;
    }

    /** Main processing method for the run object */
    public final void run() {
        // look up the panel of the selected tab.
        panel.getPanelAt(panel.getSelectedTabIndex());
    }
}
