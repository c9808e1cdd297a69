package drarozo.plugins.directorytable;

import drarozo.model.AppModel;
import drarozo.plugins.PlugIn;
import drarozo.plugins.PlugInException;
import drarozo.plugins.directorytable.model.BaseFileModel;

import org.apache.commons.vfs.FileObject;

/**
 * Plugin which displays the contents of a directory in a table.
 *
 * @see DirectoryTablePanel
 */
public class DirectoryTablePlugIn extends PlugIn {

    /** Parameter name for a filter regular expression. */
    public static final String TABLE_FILTER = "TableFilter";

    /**
     * Constructs a new DirectoryTablePlugin.
     *
     * @param container
     *            The plugin container.
     * @param name
     *            The name of this plugin, also the name of its setting file.
     * @param arguments
     *            The string used to initialize plugin parameters.
     * @throws PlugInException
     *             Thrown if this PlugIn initialization failed.
     */
    public DirectoryTablePlugIn(AppModel container, String name, String arguments)
            throws PlugInException {
        super(container, name, arguments);
    }

    /**
     * Returns an array of the selected files in this panel.
     *
     * @param defaultIfNoSelection
     *            If true and there are no selected files, return the current
     *            directory.
     *
     * @return An array of the selected files as FileObjects.
     */
    public FileObject[] getSelectedFiles(boolean defaultIfNoSelection) {
        int[] selectedRows = null;

        // Check the UI, if there are selected rows
        DirectoryTablePanel panel = (DirectoryTablePanel) getPanel();
        selectedRows = panel.getSelectedRows();

        // If there are selected rows, create the file object for each row's
        // file.
        if (selectedRows != null && selectedRows.length != 0) {
            // Checks the row count so that stale row indices from a selection are not looked up in
            // an empty model.
            if (((BaseFileModel) panel.getTable().getModel()).getRowCount() != 0) {
                FileObject[] files = new FileObject[selectedRows.length];
                for (int i = 0; i < selectedRows.length; i++) {
                    // Selected row numbers index the table's model directly. The model is expected
                    // to be a BaseFileModel.
                    files[i] = ((BaseFileModel) panel.getTable().getModel())
                            .getFile(selectedRows[i]);
                }
                return files;
            }
        }

        // Nothing selected, return the current location if defaultIfNoSelection
        // is true.
        if (defaultIfNoSelection) {
            return super.getSelectedFiles(defaultIfNoSelection);
        } else {
            return new FileObject[0];
        }
    }

}
