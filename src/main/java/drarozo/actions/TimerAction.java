package drarozo.actions;

import drarozo.model.BaseModel;
import drarozo.ui.WindowUtils;
import drarozo.ui.component.JDateChooser;

import java.awt.event.ActionEvent;
import java.text.DateFormat;

import javax.swing.Timer;

/**
 * The timer updates the name (and description) and therefore updates all components to
 * which the action is listening (i.e. buttons). 
 */
public class TimerAction extends CommanderAction
{
    public static final String WITH_SECONDS = "WithSeconds";
    public static final String CALENDER = "Calender";
    DateFormat timeFormat;
    DateFormat dateFormat;

    public TimerAction(BaseModel model)
    {
        this(model, "");
    }

    /**
     * Possible argument is "WithSeconds" = true 
     */
    public TimerAction(BaseModel model, String argumentString)
    {
        super(model);
        parseArguments(argumentString);
        // With WithSeconds the locale's default time style is used; otherwise SHORT, which shows
        // hours and minutes.
        if (isTrue(WITH_SECONDS))
        {
            timeFormat = DateFormat.getTimeInstance();
        }
        else
        {
            timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        }
        dateFormat = DateFormat.getDateInstance();
        // Names the action and finds its icon until the first tick shows the time.
        init(argumentString);

        TimerTickListener tickListener = new TimerTickListener(this);
        // The clock label updates either way, but clicking opens the date chooser only when
        // "Calender" is true.
        this.setEnabled(isTrue(CALENDER));
        // Ticks every 1000 ms on the event thread. No reference to the timer is kept, so nothing
        // here can stop it.
        final Timer timer = new Timer(1000, tickListener);
        timer.start();
    }

    protected boolean perform(ActionEvent e)
    {
        final JDateChooser dateChooser = new JDateChooser(getModel());
        WindowUtils.createFrame(dateChooser);
        return true;
    }
}
