/*
 * Samples the share of the heap in use on a low-priority daemon thread and draws it as a line
 * graph that scrolls left. Sampling starts when the monitor joins a window, unless the controls
 * are shown, and stops when it leaves. The start and stop methods synchronize on the Surface, and
 * stop wakes the waiting thread so it can exit. The sampling thread and the painting code share
 * the sample array under that array's own lock.
 */
package drarozo.ui.component;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Graph of the heap used by the JVM. A click switches between the graph and its controls, where
 * the sampling interval (ms) is set (MonitorToggleListener). The graph pauses while its window is
 * iconified or closed (MonitorWindowListener).
 */
public class MemoryMonitor extends JPanel
{
  /**
   * While true, addNotify does not start the graph.
   */
  boolean controlsShown = false;

  final Surface surface;

  final JPanel controls;

  final JTextField intervalField;

  /**
   * Remembers the window that has the listener, so a second addNotify in the same window does not
   * add another one.
   */
  private Window window;

  public MemoryMonitor()
  {
    setName("Memory Monitor");
    setLayout(new BorderLayout());
    setBorder(new TitledBorder(new EtchedBorder(), "Memory Monitor"));
    surface = new Surface();
    add(surface);
    controls = new JPanel();
    controls.add(new JLabel("Sample Rate"));
    intervalField = new JTextField(String.valueOf(surface.sleepInterval), 5);
    controls.add(intervalField);
    controls.add(new JLabel("ms"));
    addMouseListener(new MonitorToggleListener(this));
  }

  /**
   * Starts the graph once the monitor is in a window, and follows that window.
   */
  public void addNotify()
  {
    super.addNotify();
    Window owner = SwingUtilities.getWindowAncestor(this);
    // A listener is added only for a window not seen before; a previous window keeps its listener.
    if (owner != null && owner != window)
      {
        window = owner;
        window.addWindowListener(new MonitorWindowListener(this));
      }
    if (!controlsShown)
      surface.start();
  }

  public void removeNotify()
  {
    surface.stop();
    super.removeNotify();
  }

  /**
   * The graph: total heap (dark green) and used heap (green) sampled every sleepInterval ms.
   */
  static final class Surface extends JPanel implements Runnable
  {
    /**
     * Milliseconds between samples. The wait in run lasts at least 10 ms, so a value of 0 gives
     * 10.
     */
    long sleepInterval = 1000;

    private Thread thread;

    /**
     * Holds the 400 newest samples, each the used heap divided by the total heap, between 0 and 1.
     */
    private final float[] usedHistory = new float[400];

    private int samples = 0;

    Surface()
    {
      setBackground(Color.black);
      setPreferredSize(new Dimension(240, 140));
    }

    synchronized void start()
    {
      // A running sampler is kept, so repeated calls never start a second thread.
      if (thread != null)
        return;
      thread = new Thread(this, "MemoryMonitor");
      thread.setDaemon(true);
      thread.setPriority(Thread.MIN_PRIORITY);
      thread.start();
    }

    synchronized void stop()
    {
      // Clearing the field is the stop signal, because run loops only while it holds that thread.
      // notifyAll ends the current wait at once instead of after the interval.
      thread = null;
      notifyAll();
    }

    public void run()
    {
      Thread me = Thread.currentThread();
      while (thread == me)
        {
          Runtime runtime = Runtime.getRuntime();
          synchronized (usedHistory)
            {
              if (samples == usedHistory.length)
                {
                  // When the array is full, the oldest sample is dropped by shifting entries 1 to
                  // 399 down to 0 to 398, and the new sample then goes at index 399.
                  System.arraycopy(usedHistory, 1, usedHistory, 0, samples - 1);
                  samples--;
                }
              usedHistory[samples++] = (float) (runtime.totalMemory() - runtime.freeMemory()) / runtime.totalMemory();
            }
          repaint();
          synchronized (this)
            {
              try
                {
                  // The check is repeated under the lock that stop also takes, so a stop that
                  // comes before the wait is not missed.
                  if (thread == me)
                    wait(Math.max(sleepInterval, 10));
                }
              catch (InterruptedException e)
                {
                  break;
                }
            }
        }
    }

    protected void paintComponent(Graphics g)
    {
      super.paintComponent(g);
      Runtime runtime = Runtime.getRuntime();
      long total = runtime.totalMemory();
      long used = total - runtime.freeMemory();
      int w = getWidth();
      int h = getHeight();
      int top = 20;
      // The graph area leaves 20 pixels at the top and 20 at the bottom for the two text lines.
      int graphHeight = h - top - 20;
      g.setColor(Color.green);
      g.drawString((total / 1024) + "K allocated", 4, 14);
      g.drawString((used / 1024) + "K used", 4, h - 6);
      g.setColor(new Color(0, 100, 0));
      g.drawRect(0, top, w - 1, graphHeight);
      g.setColor(Color.green);
      synchronized (usedHistory)
        {
          // The newest sample is at the right edge, one pixel per sample.
          for (int i = 1; i < samples; i++)
            {
              // The newest sample lands at x = w - 1. For example, with w = 240 and 400 samples,
              // the older samples get negative x, so only the last 240 are visible.
              int x = w - samples + i;
              // A usage of 0.5 with graphHeight 100 and top 20 gives y = 20 + 100 - 50 = 70.
              int y1 = top + graphHeight - (int) (usedHistory[i - 1] * graphHeight);
              int y2 = top + graphHeight - (int) (usedHistory[i] * graphHeight);
              g.drawLine(x - 1, y1, x, y2);
            }
        }
    }
  }
}
