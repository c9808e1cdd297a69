/*
 * Selects, inverts, clears or filters rows in the directory table or thumbnail grid according to
 * flags stored as action values. perform checks CLEAR_SELECTION, INVERT_SELECTION and SELECT_ALL;
 * when none is set it asks for a pattern and stores it under SELECTION_PATTERN, which select
 * reads. With IS_FOR_VIEW set, the pattern becomes the table model's filter instead of a
 * selection.
 */
package drarozo.plugins.directorytable.actions;

import drarozo.ant.InputField;
import drarozo.misc.WildcardMatcher;
import drarozo.plugins.ViewPanel;
import drarozo.plugins.directorytable.DirectoryTablePanel;
import drarozo.plugins.directorytable.DirectoryTablePlugIn;
import drarozo.plugins.directorytable.model.FilteredFileModel;
import drarozo.plugins.viewers.ThumbnailFileTableModel;
import drarozo.plugins.viewers.ThumbnailsPanel;
import drarozo.plugins.viewers.ThumbnailsPlugIn;
import drarozo.ui.MultiInputPanel;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.apache.commons.vfs.FileObject;

/**
 * retrieve the user input to select files in the file panel
 * 
 */
public class SelectionAction extends drarozo.actions.CommanderAction {
    /**
     * Keys under which the pattern and the mode flags are kept with putValue and read with
     * getValue and isTrue.
     */
    public static final String SELECTION_PATTERN= "SelectionPattern";
    public static final String IS_FOR_VIEW= "IsForView";
    public static final String CLEAR_SELECTION= "ClearSelection";
    public static final String INVERT_SELECTION= "InvertSelection";
    public static final String SELECT_ALL= "SelectAll";

    public SelectionAction(drarozo.model.BaseModel model) {
        this(model, "");
    }

    public SelectionAction(drarozo.model.BaseModel model, String keysDesc) {
        super(model);
        init(keysDesc);
    }

    protected boolean perform(ActionEvent e)
    {
        // Only the directory table and thumbnails plug-ins have the table this action works on.
        if (!(getPlugIn() instanceof DirectoryTablePlugIn) &&
        		!(getPlugIn() instanceof ThumbnailsPlugIn)) {
        	JOptionPane.showMessageDialog(getGlobalModel().getMainFrame(), "No folder selected");
        	return false;
        }
        // A pattern is asked for only when no fixed mode is set; in view mode that pattern becomes
        // the filter.
        if (!isTrue(CLEAR_SELECTION) && !isTrue(INVERT_SELECTION) && !isTrue(SELECT_ALL))
        {
            InputField selection= new InputField("Please, enter the selection", "table.selection");
            MultiInputPanel dlg = MultiInputPanel.showInput(getModel(), "Selection", selection);
            if (dlg.isCancelled()) return false;
            putValue(SELECTION_PATTERN, dlg.getValue("table.selection"));
        }
        // Any panel that is not a DirectoryTablePanel is cast to ThumbnailsPanel, relying on the
        // plug-in check above.
        ViewPanel panel= getPlugIn().getPanel();
        JTable table = null;
        if (panel instanceof DirectoryTablePanel) {
            DirectoryTablePanel dtPanel= (DirectoryTablePanel) panel;
            table = dtPanel.getTable();
        } else {
            ThumbnailsPanel thumbnailsPanel= (ThumbnailsPanel) panel;
            table = thumbnailsPanel.getImageTable();
        }
        boolean isForView= isTrue(IS_FOR_VIEW);
        if (!isForView) {
            // The flags are checked in order, so CLEAR_SELECTION wins over INVERT_SELECTION, which
            // wins over SELECT_ALL.
            if (isTrue(CLEAR_SELECTION))
                table.clearSelection();
            else if (isTrue(INVERT_SELECTION))
                invertSelection(table);
            else if (isTrue(SELECT_ALL))
                table.selectAll();
            else {
                // A pattern selection replaces the current selection instead of adding to it.
                table.clearSelection();
                select(table);
            }
        } else {
            String param= (String) getValue(SELECTION_PATTERN);
            // In view mode CLEAR_SELECTION removes the filter by passing null.
            if (isTrue(CLEAR_SELECTION))
                param= null;
            if (panel instanceof DirectoryTablePanel) {
                FilteredFileModel dataModel= (FilteredFileModel) table.getModel();
                dataModel.setFilter(param);
            } else {
                ThumbnailFileTableModel dataModel= (ThumbnailFileTableModel) table.getModel();
                dataModel.setFilter(param);
            }
        }
        return true;
    }

    /**
     * A new WildcardMatcher is built on each call from the given pattern.
     */
    public boolean matchRegEx(String targetString, String regEx) {
        WildcardMatcher wcm= new WildcardMatcher(regEx);
        return wcm.matches(targetString);
    }

    /**
     * Lets a caller set the pattern before perform runs; select and view mode read it.
     */
    public void setSelectionPattern(String selectionPattern) {
        putValue(SELECTION_PATTERN, selectionPattern);
    }

    /**
     * select files in the table.
     */
    public void select(JTable table) {
        // The pattern is read from the stored action value, so perform or setSelectionPattern must
        // have set it first.
        String selection= (String) getValue(SELECTION_PATTERN);
        WildcardMatcher wcm= new WildcardMatcher(selection);
        for (int i= 0; i < table.getRowCount(); i++) {
            // A thumbnail grid holds a file in each cell: a match selects its row and column.
            for (int j= 0; table.getValueAt(i, 0) instanceof FileObject && j < table.getColumnCount(); j++) {
                // Empty cells are null and are skipped.
                FileObject file= (FileObject) table.getValueAt(i, j);
                if (file != null && wcm.matches(file.getName().getBaseName())) {
                    // Selections are only added, so each matching cell's row and column join the
                    // earlier ones.
                    table.addRowSelectionInterval(i, i);
                    table.addColumnSelectionInterval(j, j);
                }
            }
            // Rows already handled as thumbnail cells skip the name match below.
            if (table.getValueAt(i, 0) instanceof FileObject) continue;
            // Model column 0 holds the name and model column 1 the extension, whichever columns
            // are shown. A dot is added only for a non-empty extension: "a" with "txt" gives
            // "a.txt", and "readme" with "" stays "readme".
            String fileName= (String) table.getModel().getValueAt(i, 0);
            if (!table.getModel().getValueAt(i, 1).equals(""))
                fileName+= "."+table.getModel().getValueAt(i, 1);
            // Matching rows are added to the selection, which perform cleared before calling this.
            if (wcm.matches(fileName))
                table.addRowSelectionInterval(i, i);
        }
    }

    /**
     * invert selection for all rows in the table.
     */
    public void invertSelection(JTable table) {
        // Each row is toggled by index; any column selection is left as it is.
        for (int i= 0; i < table.getRowCount(); i++) {
            if (table.isRowSelected(i)) table.removeRowSelectionInterval(i, i);
            else table.addRowSelectionInterval(i, i);
        }
    }
}
