package drarozo.ui.component;

import drarozo.model.BaseModel;
import drarozo.ui.WindowUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JFrame;
import javax.swing.Timer;

/**
 * Take care of the scheduling of the Personal Use Only Reminder window.
 * Once every three hours, the window appears.
 */
public final class ReminderScheduler
    implements ActionListener
{
    private BaseModel app;
    private Calendar calendar;

    public ReminderScheduler(BaseModel app)
    {
        calendar = Calendar.getInstance();
        this.app = app;

        // These checks use only the time at construction; outside the window no timer is ever
        // started.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int month = calendar.get(Calendar.MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int msBetweenReminders = 10800000; // 3 hours (3 * 3600000)

        // check day of week
        if(dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) {
            return;
        }

        // months are 0 based i.e. January is 0
        // no reminder in July or August
        if(month == 6 || month == 7) {
            return;
        }

        // if the time is not between 8am and 5pm
        if(hour <= 7 || hour >= 17) {
            return;
        }

        // A Swing Timer repeats by default, so the dialog appears every three hours from start,
        // with the first one after three hours. It fires on the event thread.
        Timer reminder = new Timer(msBetweenReminders, this);
        reminder.start();

    }

    /**
     * Called by the timer; shows the reminder dialog.
     */
    public final void actionPerformed(ActionEvent event) {
        JFrame mainFrame = app.getMainFrame();
        PersonalUseDialog popup = new PersonalUseDialog(mainFrame);
        popup.pack();

        // Now display the popup in the center of the mainFrame
        WindowUtils.centerWindow(popup, mainFrame);

        popup.setVisible( true );
    }

}
