/*
 * Shows a month calendar. buildContent lays out previous and next buttons around a month label,
 * above a 7-by-7 grid of weekday headers and 42 day cells. updateCalendar then fills the grid for
 * whatever month the calendar field holds, so the labels must exist before it runs. The
 * package-level static methods expose the calendar, the month lengths and the selected day, and
 * let other classes change the selection and redraw; the button and cell listeners receive this
 * panel.
 */
package drarozo.ui.component;

import drarozo.model.BaseModel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JDateChooser extends LVPanel {
   private static final String[] dayNames = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
   private static final String[] monthNames = new String[]{"JANUARY ", "FEBRUARY ", "MARCH ", "APRIL ", "MAY ", "JUNE ", "JULY ", "AUGUST ", "SEPTEMBER ", "OCTOBER ", "NOVEMBER ", "DECEMBER "};
   /**
    * February's entry is rewritten to 28 or 29 on each update, which is why the array belongs to
    * the instance.
    */
   private int[] daysInMonth = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
   /**
    * The shown month and year are read from this calendar, while the year and month fields keep
    * today's values.
    */
   private GregorianCalendar calendar;
   private int year;
   private int month;
   private int today;
   /**
    * The day of month drawn with the selection background; it starts as today.
    */
   private int selectedDay;
   private JButton previousButton;
   private JButton nextButton;
   private JLabel[] dayHeaders = new JLabel[7];
   /**
    * Six rows of seven cells are enough for a 31-day month that starts on Saturday, which needs
    * offset 6 plus 31 days, or 37 cells.
    */
   private JLabel[] dayCells = new JLabel[42];
   private JLabel monthLabel;

   public JDateChooser(BaseModel model) {
      super(model, "Calender");
      this.calendar = new GregorianCalendar();
      // These record today's date for the red highlight.
      this.year = this.calendar.get(Calendar.YEAR);
      this.month = this.calendar.get(Calendar.MONTH);
      this.today = this.calendar.get(Calendar.DAY_OF_MONTH);
      this.selectedDay = this.today;
   }

   public final void buildContent() {
      this.setLayout(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridy = 0;
      constraints.gridx = 0;
      constraints.insets = new Insets(2, 2, 2, 2);
      // A weight of 1 shares spare width among the three header cells.
      constraints.weightx = 1.0D;
      constraints.anchor = GridBagConstraints.WEST;
      this.previousButton = new JButton("<");
      this.previousButton.setOpaque(false);
      this.previousButton.addActionListener(new PreviousMonthListener(this));
      this.add(this.previousButton, constraints);
      ++constraints.gridx;
      constraints.anchor = GridBagConstraints.CENTER;
      // Spaces give the month label some width before the first update.
      this.monthLabel = new JLabel("           ", SwingConstants.CENTER);
      this.add(this.monthLabel, constraints);
      ++constraints.gridx;
      constraints.anchor = GridBagConstraints.EAST;
      this.nextButton = new JButton(">");
      this.nextButton.setOpaque(false);
      this.nextButton.addActionListener(new NextMonthListener(this));
      this.add(this.nextButton, constraints);
      DayLabelListener dayListener = new DayLabelListener(this);
      constraints.gridx = 0;
      ++constraints.gridy;
      // The day grid spans all three header columns in the second row.
      constraints.gridwidth = 3;
      constraints.anchor = GridBagConstraints.CENTER;
      // The grid has one row of weekday headers plus six rows of days, and a GridLayout fills its
      // cells in the order they are added.
      JPanel dayPanel = new JPanel(new GridLayout(7, 7, 1, 1));

      int i;
      for(i = 0; i < dayNames.length; ++i) {
         this.dayHeaders[i] = new JLabel(dayNames[i], SwingConstants.CENTER);
         dayPanel.add(this.dayHeaders[i]);
      }

      // All cells share one mouse listener, which must tell from the event which label was
      // clicked.
      for(i = 0; i < this.dayCells.length; ++i) {
         this.dayCells[i] = new JLabel("  ", SwingConstants.CENTER);
         this.dayCells[i].setOpaque(true);
         this.dayCells[i].addMouseListener(dayListener);
         dayPanel.add(this.dayCells[i]);
      }

      // The grid is filled before it is added; this works because every label exists once the
      // loops finish.
      this.updateCalendar();
      this.add(dayPanel, constraints);
   }

   private void updateCalendar() {
      int shownMonth = this.calendar.get(Calendar.MONTH);
      int shownYear = this.calendar.get(Calendar.YEAR);
      if (this.calendar.isLeapYear(shownYear)) {
         this.daysInMonth[1] = 29;
      } else {
         this.daysInMonth[1] = 28;
      }

      this.monthLabel.setText(monthNames[shownMonth] + Integer.toString(shownYear));
      // Move to the 1st only to read its weekday (1 = Sunday), then restore the selected day.
      this.calendar.set(Calendar.DAY_OF_MONTH, 1);
      int firstDayOfWeek = this.calendar.get(Calendar.DAY_OF_WEEK);
      // selectedDay is assumed to be a valid day in the shown month, or the lenient calendar would
      // roll over.
      this.calendar.set(Calendar.DAY_OF_MONTH, this.selectedDay);
      int day = 1;

      for(int cell = 0; cell < 42; ++cell) {
         // Cells before the offset firstDayOfWeek - 1 and after the month's last day stay blank.
         // For example, a 30-day month starting on Tuesday (DAY_OF_WEEK 3) fills cells 2 through
         // 31.
         if (cell >= firstDayOfWeek - 1 && cell < this.daysInMonth[shownMonth] + firstDayOfWeek - 1) {
            this.dayCells[cell].setText(Integer.toString(day));
            // Red marks today only when the shown month and year match those recorded at
            // construction.
            if (day == this.today && shownMonth == this.month && shownYear == this.year) {
               this.dayCells[cell].setForeground(Color.RED);
            } else {
               this.dayCells[cell].setForeground(Color.BLACK);
            }

            // The selected day keeps its number across months, so the same day number is
            // highlighted in each month shown.
            if (day == this.selectedDay) {
               this.dayCells[cell].setBackground(new Color(10526880));
            } else {
               this.dayCells[cell].setBackground(Color.WHITE);
            }

            ++day;
         } else {
            this.dayCells[cell].setText("  ");
            this.dayCells[cell].setBackground(new Color(14737632));
         }
      }

   }

   static GregorianCalendar getCalendar(JDateChooser chooser) {
      return chooser.calendar;
   }

   static int getSelectedDay(JDateChooser chooser) {
      return chooser.selectedDay;
   }

   static int[] getDaysInMonth(JDateChooser chooser) {
      return chooser.daysInMonth;
   }

   /**
    * Returns the value it assigns; the grid changes only after refreshCalendar.
    */
   static int setSelectedDay(JDateChooser chooser, int selectedDay) {
      return chooser.selectedDay = selectedDay;
   }

   static void refreshCalendar(JDateChooser chooser) {
      chooser.updateCalendar();
   }
}
