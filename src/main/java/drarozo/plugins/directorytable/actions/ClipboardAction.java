/*
 * Cut and copy place the plug-in's selected files on the system clipboard. Paste passes the
 * clipboard contents to the directory table's transfer handler, the same import path a drop uses.
 * The command is read from the "Default" value that init sets from the constructor string.
 */
package drarozo.plugins.directorytable.actions;

import drarozo.actions.CommanderAction;
import drarozo.misc.FileObjectTransferable;
import drarozo.model.BaseModel;
import drarozo.plugins.directorytable.DirectoryTablePanel;

import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.JTable;
import javax.swing.TransferHandler;

import org.apache.commons.vfs.FileObject;

/**
* Cuts, copies and pastes the current selection through the system Clipboard
*/

public class ClipboardAction extends CommanderAction {
  public static final String CUT_ACTION = "Cut";
	public static final String COPY_ACTION = "Copy";
  public static final String PASTE_ACTION = "Paste";

  public ClipboardAction(BaseModel model, String s) {
    super(model);

    init(s);
  }

	protected boolean perform(ActionEvent e) {
    boolean cut = getValue("Default").equals(CUT_ACTION);
    boolean copy = getValue("Default").equals(COPY_ACTION);
	  boolean paste = getValue("Default").equals(PASTE_ACTION);

		// Cut takes the same path as copy, and no files are removed here.
		if (cut | copy) {
      // Simulate drag and drop

      FileObject[] files = getPlugIn().getSelectedFiles(false);
      FileObjectTransferable selection = new FileObjectTransferable(files);

      // Passing a null owner means no lostOwnership callback arrives when another program replaces
      // the contents.
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
    }

		if (paste) {
      JTable table = ((DirectoryTablePanel)getPlugIn().getPanel()).getTable();

			// Simulate drop

			TransferHandler transferHandler = table.getTransferHandler();

			Transferable transferable = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(table);

			transferHandler.importData(table, transferable);  	
    }

	  // If the command matches none of the three constants, nothing happens and false is returned.
	  return cut | copy | paste;
	}
}
