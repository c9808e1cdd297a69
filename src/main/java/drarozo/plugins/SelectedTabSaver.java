package drarozo.plugins;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;

/**
 * Stores the selected tab index as SelectedTab, which buildPanel reads back and clamps on the next
 * build.
 */
final class SelectedTabSaver implements Runnable {
    private final SplitPanelListener listener;

    private final ChangeEvent e;

    SelectedTabSaver(final SplitPanelListener listener, final ChangeEvent e) {
        this.listener = listener;
        this.e = e;
    }

    /** Main processing method for the run object */
    public final void run() {
        // The source is the tab pane, the only component on which buildPanel registers this change
        // listener.
        final JTabbedPane tab = (JTabbedPane) e.getSource();

        // this happens when no tab at all.
        if (tab.getSelectedIndex() == -1) {
            return;
        }

        // remember the selected tab.
        SplitPanelListener.getModel(listener).setParam("SelectedTab", "" + (tab.getSelectedIndex()));

        // look up the panel of the selected tab.
        SplitPanelListener.getModel(listener).getGlobalModel().getGui().getPanelContainer().getPanelAt(tab.getSelectedIndex());
    }
}
