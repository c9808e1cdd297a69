/*
 * Asks for search criteria in a modal dialog and replaces the directory table's contents with the
 * files under the current location that a FileSearchSelector accepts. perform passes the raw
 * dialog strings to that selector, which parses them itself. The three static accessors let the
 * selector reach this action's model when it shows error dialogs.
 */
package drarozo.plugins.directorytable.actions;

import drarozo.ant.InputField;
import drarozo.actions.CommanderAction;
import drarozo.model.BaseModel;
import drarozo.plugins.directorytable.DirectoryTablePanel;
import drarozo.plugins.directorytable.DirectoryTablePlugIn;
import drarozo.plugins.directorytable.model.FileTableModel;
import drarozo.ui.MultiInputPanel;
import drarozo.ui.WindowUtils;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Asks for search criteria and lists the matching files of the current
 * location in the directory table.
 */
public class SearchFileAction extends CommanderAction {
	/**
	 * Constructor for SearchFileAction.
	 * @param model BaseModel
	 */
	public SearchFileAction(BaseModel model) {
		this(model,""); 
	}
	/**
	 * Constructor for SearchFileAction.
	 * @param model BaseModel
	 * @param keysDesc String
	 */
	public SearchFileAction(BaseModel model,String keysDesc) {
		super(model);
		init(keysDesc);
	}

	protected boolean perform(ActionEvent e) {
		// Only a directory table plug-in has a location and a panel this action can fill; any
		// other plug-in gets a message and the action reports failure.
		if (!(getPlugIn() instanceof DirectoryTablePlugIn)) {
			JOptionPane.showMessageDialog(getModel().getMainFrame(), "No folder selected");
			return false;
		}
		// The keys such as search.name are what dlg.getValue reads back below; the selector turns
		// subdirectories and archives on only when their value is exactly "true".
		InputField nameField = new InputField("Name", "search.name", "text", "*.*");
		InputField dateField = new InputField("Date", "search.date", "text");
		InputField contentField = new InputField("Content", "search.content", "text");
		InputField subdirsField = new InputField("Sub directories", "search.subdirs", "yes_no", "yes");
		InputField zipFilesField = new InputField("Inside Zip files", "search.zipfiles", "yes_no", "no");
		Vector v;
		(v = new Vector<>()).add(nameField);
		v.add(dateField);
		v.add(contentField);
		v.add(subdirsField);
		v.add(zipFilesField);
		MultiInputPanel dlg = new MultiInputPanel (getPlugIn(), "Search files", v);
		WindowUtils.createDialog(dlg, getPlugIn().getMainFrame(), true);
		// Cancelling leaves the table's current contents untouched.
		if (dlg.isCancelled()) return false;
		// The new model is handed to the panel's updater as its source; the cast assumes the
		// directory table plug-in's panel is a DirectoryTablePanel.
		FileTableModel fileTableModel = new FileTableModel(getPlugIn().getCurrentLocation(), new FileSearchSelector(this, dlg.getValue("search.name"), dlg.getValue("search.date"), dlg.getValue("search.content"), dlg.getValue("search.subdirs"), dlg.getValue("search.zipfiles")));
		((DirectoryTablePanel) getPlugIn().getPanel()).getUpdater().setSource(fileTableModel);
		return true;
	}

	/**
	 * Gives the search selector access to the action's model for error dialogs.
	 */
	static BaseModel dateParseModel(SearchFileAction action) {
		return action.getModel();
	}

	static BaseModel accessErrorModel(SearchFileAction action) {
		return action.getModel();
	}

	static BaseModel contentErrorModel(SearchFileAction action) {
		return action.getModel();
	}
}
