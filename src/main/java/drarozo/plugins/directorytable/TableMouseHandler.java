package drarozo.plugins.directorytable;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;

import drarozo.actions.CommanderAction;
import drarozo.model.BaseModel;

/**
 * A mouse listener that makes possible default actions when handling objects
 * on a JTable.
 *
 */
public final class TableMouseHandler
    implements MouseListener {
    /** The table that this handler is handling event for. */
    private JTable table;
    /** The default table action. */
    private CommanderAction defaultAction;

    /**
     * Contructs a new handler for the specified JTable.
     *
     * @param table
     *            The table that this handler is handling.
     */
    public TableMouseHandler(JTable table, BaseModel context) {
        this.table = table;
        // The default action is looked up by the name stored in the DefaultAction parameter.
        this.defaultAction = context.getActions().getAction(
                context.getParam("DefaultAction"));
    }

    public final void mousePressed(MouseEvent evt) {

    }

    public final void mouseReleased(MouseEvent evt) {

    }

    /**
     * If the event is to handle a mouse-default action, executes the default
     * action for the selected row under the mouse.
     *
     * @param evt
     *            The mouse event.
     */
    public final void mouseClicked(MouseEvent evt) {
        // A default action fires on a single click with Alt held, or on any double click.
        // Popup-trigger clicks never fire it.
        boolean isAltClick = evt.getClickCount() == 1 && evt.isAltDown();
        boolean isDoubleClick = evt.getClickCount() == 2;
        if (!evt.isPopupTrigger() && (isAltClick || isDoubleClick)) {
            Point point = evt.getPoint();

            // If there is already a selection and control is not down, clear it.
            if (!evt.isControlDown()) {
                table.getSelectionModel().clearSelection();
            }

            // Set the row under the mouse to be selected, and execute the
            // default action on the selection.
            int rowIndex = table.rowAtPoint(point);
            table.getSelectionModel().addSelectionInterval(rowIndex, rowIndex);
            defaultAction.actionPerformed(null);

            // Consumed so that later listeners can tell the click was handled.
            evt.consume();
        }
    }

    public final void mouseEntered(MouseEvent evt) {

    }

    public final void mouseExited(MouseEvent evt) {

    }

}
