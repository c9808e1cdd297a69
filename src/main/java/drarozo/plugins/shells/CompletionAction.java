package drarozo.plugins.shells;

import drarozo.actions.CommanderAction;

import java.awt.event.ActionEvent;
import java.io.File;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileType;

/**
 * Will try to auto-complete the terminal input
 * 
 *
 */
public class CompletionAction extends CommanderAction {

	/**
	 * Create a new completion action
	 * 
	 * @param plugIn The plug-in to use
	 * @param param The params to use
	 */
	public CompletionAction(ShellPlugIn plugIn, String param) {
		super(plugIn);
		this.init(param);
	}
	
	/**
	 * @see drarozo.actions.CommanderAction#perform(java.awt.event.ActionEvent)
	 */
	public boolean perform(ActionEvent ev) throws java.io.IOException {	
		ShellPlugIn plugIn = (ShellPlugIn) this.getPlugIn();		
		String command = plugIn.getTerminal().getLastLine();
		String param = command;
		
		// Only the last space-separated word is completed; with no space, the whole line is.
		int index = command.lastIndexOf(' ');
		if (index!=-1)
			param = command.substring(index+1);
	
		FileObject current = this.getPlugIn().getCurrentLocation();
		// A word that does not start with the file system root name is taken as relative and
		// prefixed with the current path.
		boolean start = param.startsWith(current.getFileSystem().getRoot().getName().getBaseName());
		if (!start)
			param = current.getName().getPath()+param;
		// For example, /home/us/do splits into dirName /home/us/ and fileName do. With no slash,
		// dirName is empty.
		index = param.lastIndexOf("/");
		String dirName = param.substring(0, index+1);
		String fileName = param.substring(index+1);
		
		FileObject dir = current.resolveFile(dirName);
		FileObject files[] = dir.findFiles(new CompletionFileSelector(this,fileName));
		// When several names match, only the first one is used.
		if (files.length>0) {
			FileObject file = files[0];
			fileName = file.getName().getBaseName();
			// keep only the part of the name after the typed prefix
			fileName = fileName.substring(param.length()-index-1);
			plugIn.getTerminal().appendText(fileName);
			// Folders get a separator appended so completion can go on inside them.
			if (file.getType() == FileType.FOLDER)
				plugIn.getTerminal().appendText(File.separator);			
		}
		return (files.length>0); 
	}

}
