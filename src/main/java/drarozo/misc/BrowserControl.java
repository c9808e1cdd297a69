package drarozo.misc;

import java.applet.Applet;
import java.awt.Desktop;
import java.net.URI;
import java.net.URL;

/**
 * Opens a URL in the web browser: through the applet context when running as an applet, else
 * through the desktop, else with the xdg-open command.
 */
public final class BrowserControl {
  private static Applet applet;

  public static void setApplet(Applet app) {
    applet = app;
  }

  public static void openUrl(String url) {
    try {
      if (applet != null) {
        applet.getAppletContext().showDocument(new URL(url), "_blank");
      } else if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
        Desktop.getDesktop().browse(new URI(url));
      } else {
        Runtime.getRuntime().exec(new String[] {"xdg-open", url});
      }
    } catch (Exception e) {
      throw new RuntimeException("Cannot open " + url + ": " + e.getMessage());
    }
  }
}
