package drarozo.plugins.directorytable.actions;

import drarozo.actions.CommanderAction;
import drarozo.model.BaseModel;
import drarozo.model.FileUtils2;

import java.awt.event.ActionEvent;
import java.io.IOException;

import org.apache.commons.vfs.FileObject;

/**
* Opens the selected folder or archive, or executes the selection
*/

public class ExecuteAction extends CommanderAction {

  public ExecuteAction(BaseModel model, String s) {
    super(model);

    init(s);
  }

	protected boolean perform(ActionEvent e) throws IOException {
	  FileObject[] files = getPlugIn().getSelectedFiles(false);

		// With nothing selected, the method returns false.
		if (files.length == 0) {
      return false;
    }

		// A single item whose type can hold children opens as a location.
		if (files.length == 1 && files[0].getType().hasChildren()) {
      // Open the folder

	    getModel().getPlugIn().setNewLocation(files[0]);
    } else if (files.length == 1 && FileUtils2.getArchiveType(files[0]) != null) {
			// Check for archive, then go virtual

			FileObject file = FileUtils2.toArchiveRoot(files[0]);

			// The archive root is built before the original file is closed.
			files[0].close();

			// Set a new virtual location

			getModel().getPlugIn().setNewLocation(file);
    } else {
			// Run the general execute action

      CommanderAction action = getModel().getActions().getAction("Files>Execute");

				// Several files, or a single plain file, go to the general execute action with a
				// null event.
				action.actionPerformed(null);
    }

	  return true;
	}
}
