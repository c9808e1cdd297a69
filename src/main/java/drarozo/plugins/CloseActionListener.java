package drarozo.plugins;

import drarozo.actions.CommanderAction;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window adapter that delegates the windowClosing action to a given instance.
 */
final class CloseActionListener extends WindowAdapter {
    /**
     * Action that should be called
     */
    private final CommanderAction action;

    /**
     * Creates a CloseActionListener
     *
     * @param action Action to delegate the event to
     */
    CloseActionListener(final PanelLoader loader, final CommanderAction action) {
        this.action = action;
    }

    /* inherit javadoc */
    public final void windowClosing(final WindowEvent e) {
        action.actionPerformed(null);
    }
}
