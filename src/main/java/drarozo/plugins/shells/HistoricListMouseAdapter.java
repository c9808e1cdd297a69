/*
 * On a double click in the command list, the selected command replaces the terminal's last line;
 * the plug-in and the list are reached through the frame action's static accessors.
 */
package drarozo.plugins.shells;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HistoricListMouseAdapter extends MouseAdapter {

	private final HistoricFrameAction frameAction;
	
	HistoricListMouseAdapter(HistoricFrameAction action) {
		super();
		this.frameAction = action;
	}
	
	/**
	 * @see java.awt.event.MouseAdapter#mouseClicked(MouseEvent)
	 */
	public final void mouseClicked(MouseEvent ev) {
		// A single click is ignored here.
		if (ev.getClickCount() == 2) {
			ShellPlugIn plugIn = (ShellPlugIn) HistoricFrameAction.plugInOf(this.frameAction);
			plugIn.getTerminal().appendText((String)HistoricFrameAction.listOf(this.frameAction).getSelectedValue(),true);											
		}
	}

}
