package drarozo.plugins.shells;

import drarozo.model.FileUtils2;
import drarozo.plugins.PlugIn;
import drarozo.ui.WindowUtils;

import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;

import org.apache.commons.vfs.FileObject;

import drarozo.actions.CommanderAction;

/**
 * Will execute the last line in the terminal and thus
 * append a new \n on the cli.
 * 
 *
 */
public class ExecutionAction extends CommanderAction {

	/**
	 * Earlier commands, newest at index 0, each held once.
	 */
	private DefaultListModel history;
	
	/**
	 * Create a new execution action
	 * 
	 * @param plugIn The plug-in to use
	 * @param param The params to use
	 */
	public ExecutionAction(PlugIn plugIn, String param) {
		super(plugIn);
		this.history = new DefaultListModel();
		this.init(param);
	}
	
	/**
	 * @see drarozo.actions.CommanderAction#perform(java.awt.event.ActionEvent)
	 */
	protected boolean perform(ActionEvent ev) {	
		ShellPlugIn plugIn = (ShellPlugIn) this.getPlugIn();		
		String command = plugIn.getTerminal().getLastLine();
		// The newline is added before the command runs, so output starts on a fresh line. An empty
		// line gets it too.
		plugIn.getTerminal().appendText("\n");
		
		if (command.equals(""))
			return false;
		
		if (command.length()==2 && command.charAt(1)==':')
			this.cd("file:///"+command.toUpperCase()+"/");
		else
			if (command.startsWith("cd "))
				this.cd(command.substring(3));
			else
				if (command.equals("cls"))
					plugIn.getTerminal().clearScreen();		
				else									
					plugIn.getInterpreter().execute(command);
		
		// Running a command again moves it to the top instead of adding a second entry.
		this.history.removeElement(command);
		this.history.add(0,command);
		return true;		
	}

	/**
	 * Changes the current directory
	 * 
	 * @param location The relative path to the new location.
	 */
	public void cd(String location) {
		// Tries the location relative to the current directory first, then as a URI. If neither
		// exists, the location stays the same.
		FileObject file = this.getPlugIn().getCurrentLocation();		
		try {
			FileObject out = file.resolveFile(location);
			if (out.exists())
				this.getPlugIn().setNewLocation(out);						
			else {
				out = FileUtils2.resolveUri(location, this.getPlugIn());
				if (out.exists())
					this.getPlugIn().setNewLocation(out);		
			}
		} catch (Exception e) {
			WindowUtils.showError(e,this.getModel());
		} 
	}
	
	/**
	 * Return the list of previous commands (newest on top)
	 * @return The command history
	 */
	public DefaultListModel getExecHistoric() {
		return this.history;
	}
	
}
