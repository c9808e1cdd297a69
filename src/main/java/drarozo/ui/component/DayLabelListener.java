/*
 * Applies a click on a day label of a JDateChooser: the label's text becomes the day of month in
 * the chooser's calendar and the selected day, and then the chooser redraws.
 */
package drarozo.ui.component;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;

import javax.swing.JLabel;

final class DayLabelListener extends MouseAdapter
{
  private final JDateChooser chooser;

  DayLabelListener(JDateChooser jDateChooser)
  {
    chooser = jDateChooser;
  }

  public final void mouseClicked(MouseEvent event)
  {
    JLabel label = (JLabel) event.getSource();
    String chosenDay = label.getText();

    try
      {
        // Labels whose text is not a number, such as blank cells, throw here and the click is
        // ignored.
        int day = Integer.parseInt(chosenDay);
        JDateChooser.getCalendar(chooser).set(Calendar.DAY_OF_MONTH, day);
        JDateChooser.setSelectedDay(chooser, day);
        JDateChooser.refreshCalendar(chooser);
      }
    catch (NumberFormatException nfe)
      {
      }
  }

}
