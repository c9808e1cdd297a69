/*
 * Runs one named action on its own thread, looking the name up in the owner's global action set
 * only when the thread runs; an unknown name does nothing.
 */
package drarozo.actions;

import java.awt.event.ActionEvent;

final class MultiActionThread extends Thread
{
	private final MultiActionAction owner;
	
	private String actionName;
	private ActionEvent event;
	
	public MultiActionThread(final MultiActionAction owner, final String actionName, final ActionEvent e)
	{
		this.owner = owner;
		this.actionName = actionName;
		event = e;
	}

	public final void run()
	{
		CommanderAction action;
		if ((action = owner.getGlobalModel().getActions().getAction(actionName)) != null)
		{
			action.actionPerformed(event);	
		}
	}
}
