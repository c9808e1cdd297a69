package drarozo.ui.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

final class PreviousMonthListener implements ActionListener
{
  private final JDateChooser chooser;

  PreviousMonthListener(JDateChooser jDateChooser)
  {
    chooser = jDateChooser;
  }

  public final void actionPerformed(ActionEvent evt)
  {
      JDateChooser.getCalendar(chooser).add(Calendar.MONTH, -1);
    int currentMonth = JDateChooser.getCalendar(chooser)
            .get(Calendar.MONTH);
    // A selected day past the new month's length, such as 31 moving back into February, resets
    // to 1.
    if (JDateChooser.getSelectedDay(chooser) > JDateChooser.getDaysInMonth(chooser)[currentMonth])
        JDateChooser.setSelectedDay(chooser, 1);
    JDateChooser.refreshCalendar(chooser);
  }

}
