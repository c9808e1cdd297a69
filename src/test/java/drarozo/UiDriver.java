package drarozo;

import drarozo.ui.DraroZoGUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives the windows of the started program from the test thread: finds components, presses
 * buttons, answers dialogs and waits. What opens a modal dialog runs later on the event thread, so
 * the test never blocks on it. The drivers of the areas extend it, so their tests reach these
 * methods through them.
 */
public class UiDriver
{
    /** The GUI of the last start. */
    public static DraroZoGUI gui;

    public static DraroZoGUI start(String... args) throws Exception
    {
        return gui = ProgramFixture.start(args);
    }

    /** The first component of the type under c (c included) that passes the test, depth first. */
    public static <T> T find(Component c, Class<T> type, Predicate<Component> test)
    {
        if (type.isInstance(c) && test.test(c))
            return type.cast(c);
        Component[] children = (c instanceof Container) ? ((Container) c).getComponents() : new Component[0];
        for (int i = 0; i < children.length; i++)
        {
            T found = find(children[i], type, test);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The first component of the type under c with that name. */
    public static <T> T find(Component c, Class<T> type, String name)
    {
        return find(c, type, x -> name.equals(x.getName()));
    }

    public static <T> T find(Component c, Class<T> type)
    {
        return find(c, type, x -> true);
    }

    /** The first button under c whose action command or text is command. */
    public static AbstractButton button(Component c, String command)
    {
        AbstractButton b = find(c, AbstractButton.class, x -> command.equals(((AbstractButton) x).getActionCommand())
            || command.equals(((AbstractButton) x).getText()));
        if (b == null)
            throw new AssertionError("no button " + command);
        return b;
    }

    /** Presses the button of the action command or text on the event thread, and waits for it. */
    public static void press(Component c, String command) throws Exception
    {
        ProgramFixture.onEdt(() -> button(c, command).doClick(0));
        ProgramFixture.idle();
    }

    /** Presses the button later, for buttons that open a modal dialog. */
    public static void pressLater(Component c, String command) throws Exception
    {
        AbstractButton b = call(() -> button(c, command));
        later(() -> b.doClick(0));
    }

    /** A mouse press on c, which makes the panel holding it the active one. */
    public static void press(Component c) throws Exception
    {
        ProgramFixture.onEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
            0, 1, 1, 1, false, MouseEvent.BUTTON1)));
    }

    /** Runs r later on the event thread, for what opens a modal dialog. */
    public static void later(Runnable r)
    {
        SwingUtilities.invokeLater(r);
    }

    /** Runs the action later on the event thread, as a button does. */
    public static void later(Action action)
    {
        later(() -> action.actionPerformed(new ActionEvent(gui, ActionEvent.ACTION_PERFORMED, "")));
    }

    /** Clicks the main menu entry of the named action later, as the user does. */
    public static void menu(String actionName) throws Exception
    {
        JMenuItem item = menuItem(actionName);
        if (item == null)
            throw new AssertionError(actionName + " is in no menu");
        later(() -> item.doClick(0));
    }

    /** The main menu entry of the named action, or null. */
    public static JMenuItem menuItem(String actionName) throws Exception
    {
        Action action = gui.getModel().getActions().getAction(actionName);
        return call(() -> item(gui.getModel().getMainFrame().getJMenuBar().getSubElements(), action));
    }

    private static JMenuItem item(MenuElement[] elements, Action action)
    {
        for (int i = 0; i < elements.length; i++)
        {
            JMenuItem found = (elements[i] instanceof JMenu) ? item(((JMenu) elements[i]).getPopupMenu().getSubElements(), action)
                : (elements[i] instanceof JMenuItem && ((JMenuItem) elements[i]).getAction() == action) ? (JMenuItem) elements[i] : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /** Computes the value on the event thread. */
    public static <T> T call(Callable<T> callable) throws Exception
    {
        Object[] result = new Object[1];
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

    /**
     * Waits up to 30 s until the condition gives neither null nor false, and returns what it gave.
     * A condition that throws is not met yet; the last exception is the cause of the time-out.
     */
    public static <T> T waitFor(String what, Callable<T> condition) throws Exception
    {
        Exception last = null;
        for (int i = 0; i < 600; i++)
        {
            try
            {
                T value = condition.call();
                if (value != null && !Boolean.FALSE.equals(value))
                    return value;
            }
            catch (Exception e)
            {
                last = e;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what, last);
    }

    /** The showing component of the type in a showing window other than not that passes the test, the latest window first, or null. */
    public static <T extends Component> T showing(Class<T> type, Window not, Predicate<Component> test) throws Exception
    {
        return call(() -> {
            Window[] windows = Window.getWindows();
            for (int i = windows.length - 1; i >= 0; i--)
            {
                T c = (windows[i].isShowing() && windows[i] != not) ? find(windows[i], type, x -> x.isShowing() && test.test(x)) : null;
                if (c != null)
                    return c;
            }
            return null;
        });
    }

    /** Waits for a showing component of the type in a showing window other than not. */
    public static <T extends Component> T waitFor(Class<T> type, Window not) throws Exception
    {
        return waitFor("a " + type.getSimpleName(), () -> showing(type, not, x -> true));
    }

    public static <T extends Component> T waitFor(Class<T> type) throws Exception
    {
        return waitFor(type, null);
    }

    /** Waits for a showing dialog with the title. */
    public static JDialog dialog(String title) throws Exception
    {
        return waitFor("dialog " + title, () -> showing(JDialog.class, null, d -> title.equals(((JDialog) d).getTitle())));
    }

    /** The window c is or is in. */
    public static Window window(Component c)
    {
        return (c instanceof Window) ? (Window) c : SwingUtilities.getWindowAncestor(c);
    }

    /** Waits until the window holding c is closed. */
    public static void waitClosed(Component c) throws Exception
    {
        Window w = window(c);
        waitFor("the window to close", () -> w == null || !w.isShowing());
    }

    /** Disposes the window holding c. */
    public static void close(Component c) throws Exception
    {
        ProgramFixture.onEdt(() -> window(c).dispose());
    }

    /** Waits for the showing dialog with the title and answers it as fill does. */
    public static void answer(String title, String button, String... namesAndValues) throws Exception
    {
        fill(dialog(title), button, namesAndValues);
    }

    /**
     * Sets the fields under root named in the name/value pairs (a text, the radio button of the
     * action command, a box for true or false) and presses the button, on the event thread.
     */
    public static void fill(Component root, String button, String... namesAndValues) throws Exception
    {
        ProgramFixture.onEdt(() -> {
            for (int i = 0; i < namesAndValues.length; i += 2)
            {
                String name = namesAndValues[i], value = namesAndValues[i + 1];
                // Visits every component: all those of the name are set.
                find(root, Component.class, c -> {
                    if (c instanceof JTextComponent && name.equals(c.getName()))
                        ((JTextComponent) c).setText(value);
                    else if (c instanceof JRadioButton && name.equals(c.getName()))
                        ((JRadioButton) c).setSelected(((JRadioButton) c).isSelected() || value.equals(((JRadioButton) c).getActionCommand()));
                    else if (c instanceof AbstractButton && name.equals(c.getName()))
                        ((AbstractButton) c).setSelected(Boolean.valueOf(value).booleanValue());
                    return false;
                });
            }
            button(root, button).doClick();
        });
        ProgramFixture.idle();
    }
}
