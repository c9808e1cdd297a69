package drarozo.plugins.shells;

import drarozo.model.AppModel;
import drarozo.model.FileUtils2;
import drarozo.plugins.PlugIn;
import drarozo.plugins.PlugInException;
import drarozo.ui.WindowUtils;

import java.io.IOException;

import org.apache.commons.vfs.FileObject;

/**
 * The PlugIn for the shell plug-in.
 * 
 * 
 */
public class ShellPlugIn extends PlugIn {

	/** The parameter of the interpreter class. */
	public static final String INTERPRETER = "Interpreter";
	/** Param for the list of favorite commands */
	public static final String FAVORITES_COMMANDS = "FavoritesCommands";
	
	private ShellInterpreter interpreter;
	
	/**
	 * Creates the shell plug-in; without a location it starts in the user directory.
	 */
	public ShellPlugIn(AppModel model,String id, String params) throws PlugInException {
		super(model,id,params);
		// The Interpreter param names a class that must implement ShellInterpreter, or this cast
		// fails.
		this.interpreter = (ShellInterpreter) createObject(this.getParam(INTERPRETER));
		// Without a Location param, the shell starts in the user directory. If that cannot be
		// resolved, the error is shown and the plug-in is still created.
		if (this.getParam("Location")==null || this.getParam("Location").equals(""))
			try {
				FileObject current = FileUtils2.resolveUri("<user.dir>", this.getPlugIn());
				this.setNewLocation(current);
			} catch (IOException e) {
				WindowUtils.showError(e, model);
			}	
	}
	
	/**
	 * Returns the shell interpreter. 
	 * @return The interpreter used
	 */
	public ShellInterpreter getInterpreter() {
		return this.interpreter;
	}

	/**
	 * Returns the terminal panel of this plug-in.
	 * @return The terminal
	 */
	public Terminal getTerminal() {
		// The panel must implement Terminal, as ShellPanel does; any other panel fails this cast.
		return (Terminal)this.getPanel();
	}
}
