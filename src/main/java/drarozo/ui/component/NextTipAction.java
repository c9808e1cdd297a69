package drarozo.ui.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the nextTip result for the panel to showTip, so each action event displays the tip
 * nextTip selects.
 */
final class NextTipAction implements ActionListener {
   private final TipOfTheDayPanel panel;

   NextTipAction(TipOfTheDayPanel panel) {
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent event) {
      TipOfTheDayPanel.showTip(this.panel, TipOfTheDayPanel.nextTip(this.panel));
   }
}
