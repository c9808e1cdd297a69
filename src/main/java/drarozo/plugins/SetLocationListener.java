package drarozo.plugins;

import drarozo.actions.SetFileLocationAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that reloads the location of a view panel.
 */
final class SetLocationListener implements ActionListener {
    /**
     * View panel to operate on
     */
    private final ViewPanel panel;
    /**
     * Creates the listener
     */
    SetLocationListener(final ViewPanel panel) {
        this.panel = panel;
    }

    /* inherit javadoc */
    public final void actionPerformed(final ActionEvent event) {
        SetFileLocationAction action =
            new SetFileLocationAction (this.panel.getPlugIn(), "Location=<lazy.reload>");
        action.actionPerformed(null);
    }
}
