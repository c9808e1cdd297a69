/*
 * On every timer tick writes the current time into the action's Default and Name values and the
 * date into both descriptions, so bound buttons show a running clock with the date as tooltip.
 */
package drarozo.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

final class TimerTickListener implements ActionListener
{
	
	private final TimerAction timerAction;
	
	TimerTickListener(TimerAction action)
	{
		this.timerAction = action;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		final Date currentDate = new Date();
		String time = timerAction.timeFormat.format(currentDate);
		String date = timerAction.dateFormat.format(currentDate);

		// These strings are the values of Action.DEFAULT, NAME, SHORT_DESCRIPTION and
		// LONG_DESCRIPTION.
		timerAction.putValue("Default", time);
		timerAction.putValue("Name", time);
		timerAction.putValue("ShortDescription", date);
		timerAction.putValue("LongDescription", date);
	}
	
}
