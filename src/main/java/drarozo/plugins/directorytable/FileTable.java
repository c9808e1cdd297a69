package drarozo.plugins.directorytable;

import drarozo.misc.DirectoryTransferHandler;
import drarozo.misc.StringUtils;
import drarozo.model.BaseModel;
import drarozo.plugins.PopupMenuHandler;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.event.TableColumnModelEvent;

import drarozo.actions.CommanderAction;

/**
 * Filetable: displays the files in the view.
 *
 */
public final class FileTable
    extends JTable {
    private TableMouseHandler mouseHandler;
    /** The popup menu used by this table. */
    private PopupMenuHandler popupMenu;
    /** Indicates if percent width is used for the columns. */
    private boolean percentWidths = true;
    /** The context for this Table. */
    private BaseModel context;

    /**
     * Constructs a new FileTable.
     *
     * @param context
     *            The context for this table.
     */
    public FileTable(BaseModel context) {
        super();
        this.context = context;

        // Selects only rows
        setRowSelectionAllowed(true);
        setColumnSelectionAllowed(false);

        setTransferHandler(new DirectoryTransferHandler());
        setDragEnabled(true);

        // 2. Set table properties
        setShowHorizontalLines(context.getBoolParam("ShowHorizontalGrid"));
        setShowVerticalLines(context.getBoolParam("ShowVerticalGrid"));

        // 3. Add default mouse handlers
        mouseHandler = new TableMouseHandler(this, context);
        addMouseListener(mouseHandler);

        // 4. Add a popup menu for all files
        popupMenu = new PopupMenuHandler(context, this, "File", true);

        CommanderAction action;

        // 5. Indicate that on RETURN, execution should be performed.
        action = context.getActions().getAction("DirectoryTable>Execute");
        // Enter is bound through the action's "Default" value, which serves as the key in both the
        // input map and the action map.
        getInputMap(JComponent.WHEN_FOCUSED).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), action
                        .getValue("Default"));
        getActionMap().put(action.getValue("Default"),
                action);

        // 6. Remove the F2 and Shift+Delete bindings; Shift+Delete is
        // re-registered below.
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));

        // Shift+Delete is removed both from the keyboard-action registration and from the default
        // input map. Afterwards the only remaining binding is the one below.
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,
                InputEvent.SHIFT_MASK));
        getInputMap().remove(
                KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,
                        InputEvent.SHIFT_MASK));

        // 7. Re-register the forced delete
        action = context.getActions().getAction("Files>ForceDelete");
        // Shift+Delete is bound again, in the WHEN_FOCUSED map, to Files>ForceDelete.
        getActionMap().put(action.getValue("Default"),
                action);
        getInputMap(JComponent.WHEN_FOCUSED).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,
                        InputEvent.SHIFT_MASK),
                action.getValue("Default"));
    }

    /**
     * Handles files dropped in this table. Delegates to the plug-in's panel.
     */
    public final void dropFiles(List files, boolean copy) throws IOException {
        context.getPlugIn().getPanel().drop(files, copy);
    }

    /**
     * Return a list of selected files in the table.
     *
     * @return The list of selected files.
     */
    public final List getSelectedFiles() {
        return Arrays.asList(context.getPlugIn().getSelectedFiles(false));
    }

    /**
     * Called when a new column has been added to the column model. Resizes
     * the columns if there are columns to show.
     *
     * @param event
     *            The column model event.
     */
    public final void columnAdded(TableColumnModelEvent event) {
        // The columns are refitted only when ShowColumns lists at least one column.
        String colLst = context.getParam("ShowColumns");
        int[] cols = StringUtils.parseIntArray(colLst);
        if (cols.length != 0) {
            sizeColumnsToFit(-1);
            repaint();
        }
    }

    /**
     * Called when a column has been removed from the column model. Resizes
     * the columns if there are columns to show.
     *
     * @param event
     *            The column model event.
     */
    public final void columnRemoved(TableColumnModelEvent event) {
        // Same rule as columnAdded: an empty ShowColumns list skips the refit.
        String colLst = context.getParam("ShowColumns");
        int[] cols = StringUtils.parseIntArray(colLst);
        if (cols.length != 0) {
            sizeColumnsToFit(-1);
            repaint();
        }
    }

    /**
     * Resize all columns to fit the width of the table. If the resizing
     * column is -2 and the '<code>ColumnsWidth</code>' parameter is set,
     * the column widths are taken from that parameter value.
     */
    public final void sizeColumnsToFit(int resizingColumn) {
        // A value of -2 is a special mode that applies the saved ColumnsWidth values. Any other
        // value goes to JTable's own fitting, with -2 mapped to -1 when no widths are saved.
        if (resizingColumn == -2
                && context.getParam("ColumnsWidth").length() > 0) {
            int tableWidth = getWidth();
            int widthSoFar = 0;
            int[] columnWidths = StringUtils.parseIntArray(context
                    .getParam("ColumnsWidth"));
            String colLst = context.getParam("ShowColumns");
            int[] cols = StringUtils.parseIntArray(colLst);
            int nColumns = cols.length;
            try {
                for (int i = 0; i < nColumns - 1; i++) {
                    int colWidth = columnWidths[i];
                    if (percentWidths) {
                        // Saved widths are percentages of the table width. For example, 25 on a
                        // 400-pixel table gives 100 pixels.
                        colWidth = (tableWidth * colWidth) / 100;
                    }
                    getColumnModel().getColumn(i).setWidth(colWidth);
                    widthSoFar += colWidth;
                }
                JViewport viewport = (JViewport) getParent();
                // The last column takes whatever remains of the viewport width, less 4 pixels. Any
                // exception, such as a parent that is not a viewport or missing width entries,
                // leaves the widths unchanged.
                getColumnModel().getColumn(nColumns - 1).setWidth(
                        viewport.getExtentSize().width - widthSoFar - 4);
            } catch (Exception ex) {
                // Do nothing;
            }
        } else {
            if (resizingColumn == -2) {
                resizingColumn = -1;
            }
            super.sizeColumnsToFit(resizingColumn);
        }
        // This base fit runs in every branch, with the last column as the resizing one.
        super.sizeColumnsToFit(getColumnCount() - 1);
    }

    /**
     * Cleans up after the file table has finished.
     */
    public final void removeAll() {
        // Detaches the mouse handler and disposes the popup before the children are removed.
        removeMouseListener(mouseHandler);
        popupMenu.dispose();
        super.removeAll();
    }

}
