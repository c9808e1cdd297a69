/*
 * Pauses a MemoryMonitor's graph while its window is minimised or closing, and restarts the graph
 * when the window is restored.
 */
package drarozo.ui.component;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MonitorWindowListener extends WindowAdapter
{
  private final MemoryMonitor monitor;

  MonitorWindowListener(MemoryMonitor monitor)
  {
    this.monitor = monitor;
  }

  public final void windowClosing(WindowEvent e)
  {
    // Closing the window stops the graph; the program goes on.
    monitor.surface.stop();
  }

  public final void windowDeiconified(WindowEvent e)
  {
    monitor.surface.start();
  }

  public final void windowIconified(WindowEvent e)
  {
    monitor.surface.stop();
  }

}
