package drarozo.plugins;

final class LayoutRefresher implements Runnable {
    private final PanelContainer panel;

    LayoutRefresher(final PanelContainer panel) {
        this.panel = panel;
    }

    /** Main processing method for the run object */
    public final void run() {
        // Runs after reloadPanels has swapped in the new content, so layout and repaint cover the
        // new tree.
        panel.getRootPanel().doLayout();
        panel.getRootPanel().repaint(100);

        // look up the panel of the selected tab.
        panel.getPanelAt(panel.getSelectedTabIndex());
    }
}
