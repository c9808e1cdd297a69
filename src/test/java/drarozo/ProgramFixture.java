package drarozo;

import drarozo.ui.DraroZoGUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Starts the program as the README does, in an emptied working folder, and hands its GUI to the
 * tests.
 */
public final class ProgramFixture
{
    private static Thread watchdog;

    /**
     * Closes the windows of an earlier start, empties the working folder, runs
     * ACLauncher.main(args) and waits for the main window.
     */
    public static DraroZoGUI start(String... args) throws Exception
    {
        if (watchdog == null)
        {
            // A test that hangs, say on a modal dialog, ends its JVM instead of the whole build.
            watchdog = new Thread()
            {
                public void run()
                {
                    try
                    {
                        Thread.sleep(240000);
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                    System.err.println("Test JVM still running after 240 s: halted");
                    Runtime.getRuntime().halt(1);
                }
            };
            watchdog.setDaemon(true);
            watchdog.start();
        }
        Frame[] shown = Frame.getFrames();
        for (int i = 0; i < shown.length; i++)
            shown[i].dispose();
        File[] old = new File(".").getAbsoluteFile().listFiles();
        for (int i = 0; old != null && i < old.length; i++)
            delete(old[i]);
        // MouseEvent is initialised here: its first use on the event thread can deadlock with the
        // X toolkit thread.
        Class.forName("java.awt.event.MouseEvent");
        // Surefire sets "basedir", which Ant would take as the base folder of every build file.
        System.clearProperty("basedir");
        ACLauncher.main(args);
        for (int i = 0; i < 300; i++)
        {
            Frame[] frames = Frame.getFrames();
            for (int j = 0; j < frames.length; j++)
            {
                DraroZoGUI gui = find(frames[j]);
                if (gui != null && frames[j].isShowing())
                {
                    idle();
                    return gui;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the main window did not open");
    }

    /**
     * Runs r on the event thread and waits for it; its exceptions are thrown here.
     */
    public static void onEdt(Runnable r) throws Exception
    {
        try
        {
            SwingUtilities.invokeAndWait(r);
        }
        catch (java.lang.reflect.InvocationTargetException e)
        {
            Throwable t = e.getCause();
            if (t instanceof Exception)
                throw (Exception) t;
            throw (Error) t;
        }
    }

    /**
     * Waits until the event thread has run what was queued before this call, twice.
     */
    public static void idle() throws Exception
    {
        onEdt(new Runnable() { public void run() {} });
        onEdt(new Runnable() { public void run() {} });
    }

    private static DraroZoGUI find(Component c)
    {
        if (c instanceof DraroZoGUI)
            return (DraroZoGUI) c;
        if (c instanceof Container)
        {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++)
            {
                DraroZoGUI gui = find(children[i]);
                if (gui != null)
                    return gui;
            }
        }
        return null;
    }

    private static void delete(File f)
    {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++)
            delete(children[i]);
        f.delete();
    }
}
