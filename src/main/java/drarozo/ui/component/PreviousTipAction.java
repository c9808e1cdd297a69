package drarozo.ui.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the previousTip result for the panel to showTip, so each action event displays the tip
 * previousTip selects.
 */
final class PreviousTipAction implements ActionListener {
   private final TipOfTheDayPanel panel;

   PreviousTipAction(TipOfTheDayPanel panel) {
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent event) {
      TipOfTheDayPanel.showTip(this.panel, TipOfTheDayPanel.previousTip(this.panel));
   }
}
