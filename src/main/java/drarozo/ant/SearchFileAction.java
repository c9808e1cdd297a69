package drarozo.ant;

import drarozo.actions.CommanderAction;
import drarozo.model.BaseModel;
import drarozo.plugins.directorytable.DirectoryTablePanel;
import drarozo.plugins.directorytable.model.FileTableModel;
import drarozo.ui.MultiInputPanel;
import drarozo.ui.WindowUtils;

import java.awt.event.ActionEvent;
import java.io.File;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.Selectors;
import org.apache.tools.ant.DirectoryScanner;

public class SearchFileAction extends CommanderAction {
	// ==================================== Constants ====================================
	public static final String DIRECTORY="Directory";
	public static final String PATTERN="Pattern";
	// =================================== Variables =====================================
	/**
	 * The files found by the last search.
	 */
	private String foundFiles[];
	// ================================== Constructors ===================================
	public SearchFileAction(BaseModel model, String actionCommand) {
		super(model);
		init(actionCommand);
	}
	// ================================= Public Methods ==================================
	// ------------------------------------ Action ---------------------------------------
	protected boolean perform(ActionEvent event) throws java.io.IOException {
		getValue(DIRECTORY);
		getValue(PATTERN);
		InputField field=new InputField("Search Files", "pattern", "text", "**/*");
		final MultiInputPanel panel=new MultiInputPanel(getModel(), "Search Files", field);
		WindowUtils.createDialog(panel, getModel().getMainFrame(), true);
		if( panel.isCancelled() == true )
			return false;
		String pattern=panel.getValue("pattern");
		FileObject sourceDirectory=getPlugIn().getCurrentLocation();
		// DirectoryScanner needs a local path, so VFS replicates the current location and all
		// below it to local disk first.
		File localDirectory=sourceDirectory.getFileSystem().replicateFile(sourceDirectory, Selectors.SELECT_ALL);
		DirectoryScanner scanner=new DirectoryScanner();
		scanner.setBasedir(localDirectory.getAbsolutePath());
		scanner.setCaseSensitive(false);
		// The single include pattern uses Ant syntax; with case sensitivity off, *.TXT also
		// matches notes.txt.
		scanner.setIncludes(new String[]{pattern});
		scanner.scan();
		// The scanner reports paths relative to its base directory, such as sub/a.txt, so
		// resolveFile on the original location in the loop below reaches the same file on the
		// source file system.
		foundFiles=scanner.getIncludedFiles();
		FileObject[] selectedFiles=new FileObject[foundFiles.length];
		for( int i=0; i < foundFiles.length; i++ ) {
			selectedFiles[i]=sourceDirectory.resolveFile(foundFiles[i]);
		}
		FileTableModel tableModel=new FileTableModel(sourceDirectory, selectedFiles);
		((DirectoryTablePanel)getPlugIn().getPanel()).getUpdater().setSource(tableModel);
		return true;
	}
	// -------------------------------------- Variables ------------------------------------
	/**
	 * Get the value of the <tt>found files</tt> variable.
	 */
	public String[] getFoundFiles() {
		// Null until perform has completed a scan; a cancelled dialog keeps the previous result.
		return foundFiles;
	}
}
// End of file
