/*
 * Filters the file table or thumbnail grid by a name pattern typed into a text field. Both paths,
 * the field's action event through perform and each document edit through the DocumentListener
 * methods, turn empty text into null and wrap text lacking '*' in '*' on both sides. They store
 * the result as the plug-in's TableFilter parameter, then call searchText, which reads it back and
 * hands it to whichever panel model is shown.
 */
package drarozo.plugins.directorytable.actions;

import drarozo.plugins.ViewPanel;
import drarozo.plugins.directorytable.DirectoryTablePanel;
import drarozo.plugins.directorytable.model.FilteredFileModel;
import drarozo.plugins.viewers.ThumbnailFileTableModel;
import drarozo.plugins.viewers.ThumbnailsPanel;

import java.awt.event.ActionEvent;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * An action that filters the current file table or thumbnails view
 * by the entered search text.
 * 
 */
public class SearchTextFieldAction extends drarozo.actions.CommanderAction 
implements DocumentListener {
    /**
     * creates the action with the default key description
     */
    public SearchTextFieldAction(drarozo.model.BaseModel model) {
        this(model, "Default=FindNext");
    }

    public SearchTextFieldAction(drarozo.model.BaseModel model, String keysDesc) {
        super(model);
        init(keysDesc);
    }

    /**
     * main action method
     */
    protected boolean perform(ActionEvent e) {
        getModel().getBoolParam("SearchFromLeft2Right");
        if (e.getSource() instanceof JTextField)
        {
            JTextField source= (JTextField) e.getSource();
             String newSearchString= source.getText();
            // As in updateFilter: empty text clears the filter, and text without '*' is wrapped.
            if (newSearchString.equals("")) newSearchString= null;
            else if (newSearchString.indexOf("*")==-1) newSearchString= "*"+newSearchString+"*";
            // Selecting the whole text lets the next typed query replace it.
            source.selectAll();
            // The filter is stored under TableFilter, and searchText reads it back from the
            // plug-in.
            getPlugIn(e).setParam("TableFilter", newSearchString);
        }
        // searchText also runs when the event did not come from a text field, reapplying the
        // stored filter.
        searchText();
        return true;
    }

    public void searchText()
    {
        // The parameter is null after empty text and is passed to setFilter as it is.
        String param= getPlugIn().getParam("TableFilter");
        ViewPanel currentPanel= getPlugIn().getPanel();
        if (currentPanel instanceof DirectoryTablePanel) {
	        DirectoryTablePanel panel= (DirectoryTablePanel) currentPanel;
	        // The cast assumes this panel's table model is a FilteredFileModel; panels of other
	        // types are left unfiltered.
	        FilteredFileModel dataModel= (FilteredFileModel) panel.getTable().getModel();
	        dataModel.setFilter(param);
        } else if (currentPanel instanceof ThumbnailsPanel) {
            ThumbnailsPanel panel= (ThumbnailsPanel) currentPanel;
            ThumbnailFileTableModel tableModel = panel.getTableModel();
            tableModel.setFilter(param);
        }
    }

    /**
     * Every kind of document change recomputes the filter from the full current text.
     */
    public void changedUpdate(DocumentEvent e) {
        updateFilter(e);
    }

    public void removeUpdate(DocumentEvent e) {
        updateFilter(e);
    }

    public void insertUpdate(DocumentEvent e) {
        updateFilter(e);
    }

    private void updateFilter(DocumentEvent e) {
        try {
            // The whole document is read rather than the change alone, so the filter follows what
            // the field shows: typing "jp" gives "*jp*", while "*.jpg" is kept as typed.
            String s= e.getDocument().getText(0, e.getDocument().getLength());
            String newFilterStr= null;
            if (s.equals("")) newFilterStr= null;
            else {
                if (s.indexOf("*")!=-1) newFilterStr=s;
                else newFilterStr= "*"+s+"*";
            }

            getPlugIn().setParam("TableFilter", newFilterStr);
            searchText();
        } catch (Exception ex) {
            // Exceptions are only printed and not passed back to the document that fired the
            // event.
            ex.printStackTrace();
        }
    }

}
