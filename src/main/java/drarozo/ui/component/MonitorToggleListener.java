/*
 * Swaps a MemoryMonitor between its settings controls and its live graph on each click, pausing
 * the graph while the controls show.
 */
package drarozo.ui.component;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MonitorToggleListener extends MouseAdapter
{

  private final MemoryMonitor monitor;

  MonitorToggleListener(MemoryMonitor monitor)
  {
    this.monitor = monitor;
  }

  public final void mouseClicked(MouseEvent e)
  {
    monitor.removeAll();
    
    // The assignment flips controlsShown and tests the new value.
    if (monitor.controlsShown = !monitor.controlsShown)
      {
        monitor.surface.stop();
        monitor.add(monitor.controls);
      }
    else
      {
        try
          {
            // Leaving the controls applies the typed interval; unparsable text keeps the previous
            // interval.
            monitor.surface.sleepInterval = Long.parseLong(monitor.intervalField.getText().trim());
          }
        catch (Exception exc)
          {
          }
        monitor.surface.start();
        monitor.add(monitor.surface);
      }

    monitor.validate();
    monitor.repaint();
  }

}
