package drarozo.ui;

import drarozo.ProgramFixture;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Drives the windows of the started program from the test thread: menu entries are clicked later
 * on the event thread, so modal dialogs never block the test, which finds them and presses their
 * buttons.
 */
public final class UiDriver
{
    public static DraroZoGUI gui;

    public static DraroZoGUI start(String... args) throws Exception
    {
        gui = ProgramFixture.start(args);
        return gui;
    }

    /** Clicks the main menu entry of the named action, as the user does. */
    public static void menu(String actionName) throws Exception
    {
        final JMenuItem item = menuItem(actionName);
        if (item == null)
            throw new AssertionError(actionName + " is in no menu");
        SwingUtilities.invokeLater(() -> item.doClick(0));
    }

    /** The main menu entry of the named action, or null. */
    public static JMenuItem menuItem(String actionName) throws Exception
    {
        final Action action = gui.getModel().getActions().getAction(actionName);
        return call(() -> findItem(gui.getModel().getMainFrame().getJMenuBar().getSubElements(), action));
    }

    private static JMenuItem findItem(javax.swing.MenuElement[] elements, Action action)
    {
        for (int i = 0; i < elements.length; i++)
        {
            if (elements[i] instanceof JMenu)
            {
                JMenuItem found = findItem(((JMenu) elements[i]).getPopupMenu().getSubElements(), action);
                if (found != null)
                    return found;
            }
            else if (elements[i] instanceof JMenuItem && ((JMenuItem) elements[i]).getAction() == action)
                return (JMenuItem) elements[i];
        }
        return null;
    }

    /** Runs the action later on the event thread, as a button does. */
    public static void later(final Action action)
    {
        SwingUtilities.invokeLater(() -> action.actionPerformed(new ActionEvent(gui, ActionEvent.ACTION_PERFORMED, "")));
    }

    /** Waits up to 15 s for a showing window holding a component of the type (or being one). */
    public static <T extends Component> T waitFor(final Class<T> type) throws Exception
    {
        for (int i = 0; i < 150; i++)
        {
            T found = call(() -> {
                Window[] windows = Window.getWindows();
                for (int j = windows.length - 1; j >= 0; j--)
                {
                    T c = windows[j].isShowing() ? find(windows[j], type, null) : null;
                    if (c != null)
                        return c;
                }
                return null;
            });
            if (found != null)
                return found;
            Thread.sleep(100);
        }
        throw new AssertionError("no window shows a " + type.getSimpleName());
    }

    /** Waits up to 15 s until the component's window is closed. */
    public static void waitClosed(Component c) throws Exception
    {
        Window w = SwingUtilities.getWindowAncestor(c);
        for (int i = 0; i < 150 && w != null && w.isShowing(); i++)
            Thread.sleep(100);
        if (w != null && w.isShowing())
            throw new AssertionError("the window is still open");
    }

    /** The first component of the type under c (c included) with that name, or any name for null. */
    public static <T> T find(Component c, Class<T> type, String name)
    {
        if (type.isInstance(c) && (name == null || name.equals(c.getName())))
            return type.cast(c);
        if (c instanceof Container)
        {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++)
            {
                T found = find(children[i], type, name);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Presses the button whose action command or text is given, on the event thread. */
    public static void press(Component c, final String command) throws Exception
    {
        final AbstractButton b = call(() -> button(c, command));
        if (b == null)
            throw new AssertionError("no button " + command);
        ProgramFixture.onEdt(() -> b.doClick(0));
        ProgramFixture.idle();
    }

    /** Presses the button later, for buttons that open a modal dialog. */
    public static void pressLater(Component c, final String command) throws Exception
    {
        final AbstractButton b = call(() -> button(c, command));
        if (b == null)
            throw new AssertionError("no button " + command);
        SwingUtilities.invokeLater(() -> b.doClick(0));
    }

    private static AbstractButton button(Component c, String command)
    {
        if (c instanceof AbstractButton && (command.equals(((AbstractButton) c).getActionCommand()) || command.equals(((AbstractButton) c).getText())))
            return (AbstractButton) c;
        if (c instanceof Container)
        {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++)
            {
                AbstractButton found = button(children[i], command);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Computes the value on the event thread. */
    public static <T> T call(final Callable<T> callable) throws Exception
    {
        final Object[] result = new Object[1];
        ProgramFixture.onEdt(() -> {
            try
            {
                result[0] = callable.call();
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        });
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }
}
