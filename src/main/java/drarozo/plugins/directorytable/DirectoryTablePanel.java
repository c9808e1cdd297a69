package drarozo.plugins.directorytable;

import drarozo.ant.AntAction;
import drarozo.plugins.DragDropHandler;
import drarozo.plugins.PlugIn;
import drarozo.plugins.ViewPanel;
import drarozo.plugins.directorytable.ui.StatusBar;

import java.awt.BorderLayout;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileType;

/**
 * A panel that contains a table that displays files and directories in the
 * current location, and a status bar which displays info about the current
 * selected files.
 *
 * @see StatusBar
 */
public class DirectoryTablePanel extends ViewPanel {

    /** The main display of the table. */
    private JTable table;
    /** The status bar used in the bottom of the panel. */
    private StatusBar statusBar;
    /** The selection model used by the table. */
    private ListSelectionModel selectionModel;

    /* The updater, which is first informed about any key-changed events. */
    private TableUpdater updater;

    /**
     * Constructs a new table panel.
     *
     * @param context
     *            The plug-in of this panel.
     */
    public DirectoryTablePanel(PlugIn context) {
        super(context);
    }

    /**
     * Initializes this table panel UI.
     */
    public void initUI() {
        // Create the table
        table = new FileTable(getPlugIn());
        // Create and add a status bar that shows an overview of the files
        statusBar = new StatusBar(getPlugIn(), table);

        // Handle drag-n-drop between panels
        @SuppressWarnings("unused")
        DragDropHandler dragDropHandler = new DragDropHandler(this, false);
        // Add a selection listener to update the status bar
        selectionModel = table.getSelectionModel();
        // The status bar follows selection changes on the table's own selection model.
        selectionModel.addListSelectionListener(statusBar);

        // Add all components to the panel
        add(createScrollPane(table), BorderLayout.CENTER);
        add(statusBar, BorderLayout.SOUTH);

        // Add a table listener to handle changed keys in the context model
        updater = new TableUpdater(getPlugIn(), table);
        // Registered on the global property support, where ShowColumns and grid changes are
        // fired.
        getPlugIn().getGlobalModel().getPropSupport().addPropertyChangeListener(updater);

        applyBorder();
    }

    public void setNewLocation(FileObject newDir) {
        // Widths are saved while the table still shows the old directory. saveColumnsWidth also
        // starts a RefreshTask that reloads the table.
        updater.saveColumnsWidth();
        super.setNewLocation(newDir);
    }

    /**
     * Returns the main panel table component.
     *
     * @return The table component.
     */
    public JTable getTable() {
        return table;
    }

    /**
     * Returns the table updater object for this panel.
     *
     * @return The table updater.
     */
    public TableUpdater getUpdater() {
        return updater;
    }

    /**
     * Returns an array representing the selected rows. The individual array
     * elements are the selected row numbers.
     *
     * @return An integer array of the selected rows.
     */
    public int[] getSelectedRows() {
        // A lead index of -1 means the model has never had a selection, and only then is null
        // returned. Once refreshView has run, the lead stays at 0 even with nothing selected; min
        // and max are then -1, and the result is an empty array.
        if (selectionModel.getLeadSelectionIndex() == -1) {
            return null;
        }

        // Use a Vector to collect the selected rows
        Vector rows = new Vector();
        // Walks only the span from min to max and keeps the indices that are selected. For
        // example, a selection of rows 2 and 5 gives [2, 5].
        for (int rowIndex = selectionModel.getMinSelectionIndex(); rowIndex
                <= selectionModel.getMaxSelectionIndex(); rowIndex++) {
            if (selectionModel.isSelectedIndex(rowIndex)) {
                rows.addElement(new Integer(rowIndex));
            }
        }

        // Copy the selected rows from the Vector to an array
        int[] selectedRows = new int[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            selectedRows[i] = (Integer) rows.elementAt(i);
        }
        return selectedRows;
    }

    /**
     * Builds a comma-separated Ant pattern list from the dropped files, then runs the copy or move
     * target. The destination is this panel's current location.
     */
    public void drop(List files, boolean copy) throws IOException {
        // Build the 'selectedFiles' string
        StringBuffer namesBuf = new StringBuffer();
        FileObject srcDir = null;

        for (int i = 0; i < files.size(); i++) {
            FileObject file = (FileObject) files.get(i);
            String name = file.getName().getBaseName();

            // If the item being dragged is a directory, add directory wildcard
            if (file.getType() == FileType.FOLDER) {
                name += "/**";
            }

            if (name.indexOf(" ") != -1) {
                name = "\"" + name + "\"";
            }

            namesBuf.append(name);
            // No comma follows the last name.
            if (i < (files.size() - 1)) {
                namesBuf.append(",");
            }
            // The source directory is taken from the first file's parent only.
            if (srcDir == null) {
                srcDir = file.getParent();
            }
        }
        String selectedFiles = namesBuf.toString();
        // With an empty list, selectedFiles is empty and srcDir stays null.
        selectedFiles = selectedFiles.trim();

        // Execute an ant action to copy or move the selected
        // files.
        String target = (copy) ? "copy" : "move";
        // The parameters select the target and ask for an automatic refresh afterwards.
        String antParams = "Target=" + target
                + ",AutoRefresh=true,Parallel=true,"
                + "RequireOtherDestination=true";
        AntAction action = new AntAction(getPlugIn()
                .getGlobalModel(), antParams);
        // Set the default source and destination
        action.putValue("source", srcDir);
        action.putValue("destination",
                getPlugIn().getCurrentLocation());
        action.putValue("selected.files", selectedFiles);
        action.actionPerformed(null);
    }

}
