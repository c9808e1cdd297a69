package drarozo.ui.component;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;

/**
 * A frame that is never shown and delegates its root pane and menu bar to an applet.
 */
public final class AppletFrame extends JFrame
{
  private JApplet applet;
  
  public AppletFrame(JApplet applet)
  {
    this.applet = applet;
  }

  /**
   * Empty, so this frame never appears on screen.
   */
  public final void setVisible(boolean b)
  {
  }

  /**
   * The menu bar and root pane belong to the applet, not to this frame.
   */
  public final void setJMenuBar(JMenuBar mb)
  {
    applet.getRootPane().setJMenuBar(mb);
  }

  public final JRootPane getRootPane()
  {
    return applet.getRootPane();
  }
}
