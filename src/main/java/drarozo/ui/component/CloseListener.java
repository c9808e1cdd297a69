package drarozo.ui.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the close button of the about panel.
 */
final class CloseListener implements ActionListener {
   private final AboutPanel panel;

   CloseListener(AboutPanel panel) {
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent event) {
      this.panel.close();
   }
}
