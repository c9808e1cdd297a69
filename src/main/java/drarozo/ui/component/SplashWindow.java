package drarozo.ui.component;

import drarozo.DraroZo;
import drarozo.model.Resource;
import drarozo.ui.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.border.LineBorder;

/**
 * Window showing the splash image in the middle of the screen while the main window is built.
 * The caller disposes it.
 */
public class SplashWindow extends JWindow {
   public SplashWindow(String imageName, Frame owner) {
      super(owner);
      // A missing image leaves an empty label.
      JLabel imageLabel = new JLabel(Resource.getImageIcon(imageName, DraroZo.class));
      imageLabel.setBorder(new LineBorder(java.awt.Color.black));
      this.getContentPane().add(imageLabel, BorderLayout.CENTER);
      this.pack();
      WindowUtils.centerWindow(this, null);
      this.setVisible(true);
   }
}
