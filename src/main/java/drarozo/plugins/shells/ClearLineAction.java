package drarozo.plugins.shells;

import drarozo.actions.CommanderAction;
import drarozo.plugins.PlugIn;

import java.awt.event.ActionEvent;

final class ClearLineAction extends CommanderAction {

	private final ShellPanel panel;
	
	/**
	 * Create a new clear action
	 * 
	 * @param plugIn The plug-in to use
	 * @param param The params to use
	 */
	public ClearLineAction(ShellPanel panel, PlugIn plugIn, String param) {
		super(plugIn);
		this.panel = panel;
		this.init(param);
	}	
	
	/**
	 * @see drarozo.actions.CommanderAction#perform(ActionEvent)
	 */
	protected final boolean perform(ActionEvent ev) {
		// Overwriting with an empty string removes what was typed on the last line and keeps the
		// prompt above it.
		this.panel.appendText("",true);
		return true;
	}
}
