/*
 * Steps the shell panel's shared history index by a fixed direction and writes the command at that
 * index over the terminal's last line, keeping the index within the list's bounds.
 */
package drarozo.plugins.shells;

import drarozo.actions.CommanderAction;
import drarozo.plugins.PlugIn;

import java.awt.event.ActionEvent;

import javax.swing.ListModel;

final class HistoryNavigationAction extends CommanderAction {

	private ListModel history;
	/**
	 * +1 moves toward older commands, since the newest sits at index 0; a Direction value of -1
	 * moves toward newer ones.
	 */
	private int direction = 1;
	private final ShellPanel panel;
	
	/**
	 * Create a new history navigation action
	 * 
	 * @param plugIn The plug-in to use
	 * @param param The params to use
	 */
	public HistoryNavigationAction(ShellPanel panel, PlugIn plugIn, String param, ListModel model) {
		super(plugIn);
		this.panel = panel;
		this.init(param);
		this.history = model;
		String dir = (String)this.getValue("Direction");
		if (dir!=null)
			this.direction = Integer.parseInt(dir);
	}
	
	/**
	 * @see drarozo.actions.CommanderAction#perform(java.awt.event.ActionEvent)
	 */
	protected final boolean perform(ActionEvent ev) {		
		ShellPanel.setHistoryIndex(this.panel,ShellPanel.getHistoryIndex(this.panel)+this.direction);
		if (ShellPanel.getHistoryIndex(this.panel)<0) {
			ShellPanel.setHistoryIndex(this.panel,0);
			return false;
		} else 
			if (ShellPanel.getHistoryIndex(this.panel)>=this.history.getSize()) {
				// For example, with 3 commands and the index at 2, Up gives 3, which is set back
				// to 2, and nothing is written.
				ShellPanel.setHistoryIndex(this.panel,this.history.getSize()-1);
				return false;
			}	
		this.panel.appendText((String)this.history.getElementAt(ShellPanel.getHistoryIndex(this.panel)),true);
		return true;
	}
}
