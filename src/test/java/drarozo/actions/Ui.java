package drarozo.actions;

import static org.junit.Assert.assertTrue;

import drarozo.ProgramFixture;
import drarozo.plugins.ViewPanel;
import drarozo.plugins.directorytable.DirectoryTablePanel;
import drarozo.plugins.directorytable.model.BaseFileModel;
import drarozo.ui.DraroZoGUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives the started program for the action tests: runs actions as a menu or a panel popup does,
 * and answers their dialogs from the test thread.
 */
final class Ui
{
    static DraroZoGUI gui;

    /** The action as Actions.txt names it. */
    static CommanderAction action(String name)
    {
        return gui.getModel().getActions().getAction(name);
    }

    /** An event as a popup of the panel sends it. */
    static ActionEvent in(ViewPanel panel, String command) throws Exception
    {
        // A panel gets its content from a loader thread.
        for (int i = 0; i < 300 && panel.getComponentCount() == 0; i++)
            Thread.sleep(50);
        return new ActionEvent(panel.getComponent(0), ActionEvent.ACTION_PERFORMED, command);
    }

    /**
     * Runs the action on the event thread and waits for it. An error dialog it shows fails the
     * test with the dialog's message.
     */
    static void run(final String name, final ActionEvent e) throws Exception
    {
        final boolean[] done = new boolean[1];
        SwingUtilities.invokeLater(() -> {
            try
            {
                action(name).actionPerformed(e);
            }
            finally
            {
                done[0] = true;
            }
        });
        for (int i = 0; i < 400 && !done[0]; i++)
        {
            Window[] windows = Window.getWindows();
            for (int j = 0; j < windows.length; j++)
            {
                JOptionPane pane = windows[j].isShowing() ? find(windows[j], JOptionPane.class) : null;
                if (pane != null)
                {
                    windows[j].dispose();
                    Object message = pane.getMessage();
                    throw new AssertionError(name + " failed: "
                        + ((message instanceof JLabel) ? ((JLabel) message).getText() : message));
                }
            }
            Thread.sleep(50);
        }
        assertTrue(name + " did not end", done[0]);
        ProgramFixture.idle();
    }

    /** Starts the action on the event thread without waiting, for actions that open a dialog. */
    static void start(final String name, final ActionEvent e)
    {
        SwingUtilities.invokeLater(() -> action(name).actionPerformed(e));
    }

    /** Waits up to 15 s for a showing window that holds a component of the type. */
    static <T extends Component> T await(Class<T> type) throws Exception
    {
        return await(type, null);
    }

    /** Waits up to 15 s for a showing window other than not that holds a component of the type. */
    static <T extends Component> T await(Class<T> type, Window not) throws Exception
    {
        for (int i = 0; i < 300; i++)
        {
            Window[] windows = Window.getWindows();
            for (int j = 0; j < windows.length; j++)
            {
                T c = (windows[j].isShowing() && windows[j] != not) ? find(windows[j], type) : null;
                if (c != null)
                    return c;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window shows a " + type.getName());
    }

    static <T extends Component> T find(Component c, Class<T> type)
    {
        if (type.isInstance(c))
            return type.cast(c);
        Component[] children = (c instanceof Container) ? ((Container) c).getComponents() : new Component[0];
        for (int i = 0; i < children.length; i++)
        {
            T found = find(children[i], type);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Clicks the button of the action command (e.g. "OK") inside root. */
    static void press(final Component root, final String command) throws Exception
    {
        ProgramFixture.onEdt(() -> button(root, command).doClick());
        ProgramFixture.idle();
    }

    private static AbstractButton button(Component c, String command)
    {
        if (c instanceof AbstractButton && command.equals(((AbstractButton) c).getActionCommand()))
            return (AbstractButton) c;
        Component[] children = (c instanceof Container) ? ((Container) c).getComponents() : new Component[0];
        for (int i = 0; i < children.length; i++)
        {
            AbstractButton b = button(children[i], command);
            if (b != null)
                return b;
        }
        if (c instanceof Window)
            throw new AssertionError("no button " + command);
        return null;
    }

    /** Selects the tree row or list entry shown as text inside root. */
    static void choose(final Component root, final String text) throws Exception
    {
        ProgramFixture.onEdt(() -> {
            JTree tree = find(root, JTree.class);
            if (tree == null)
            {
                find(root, JList.class).setSelectedValue(text, true);
                return;
            }
            for (int r = 0; r < tree.getRowCount(); r++)
                if (tree.getPathForRow(r).getLastPathComponent().toString().equals(text))
                    tree.setSelectionRow(r);
        });
    }

    /** Types into the text field named name inside root. */
    static void type(final Component root, final String name, final String text) throws Exception
    {
        ProgramFixture.onEdt(() -> field(root, name).setText(text));
    }

    private static JTextComponent field(Component c, String name)
    {
        if (c instanceof JTextComponent && name.equals(c.getName()))
            return (JTextComponent) c;
        Component[] children = (c instanceof Container) ? ((Container) c).getComponents() : new Component[0];
        for (int i = 0; i < children.length; i++)
        {
            JTextComponent f = field(children[i], name);
            if (f != null)
                return f;
        }
        return null;
    }

    /** The n-th panel of the selected tab. */
    static ViewPanel panel(int n)
    {
        return gui.getPanelContainer().getPanelInTab(n);
    }

    /** Selects the rows of the named files in a directory table. */
    static void select(final ViewPanel table, final String... names) throws Exception
    {
        ProgramFixture.onEdt(() -> {
            JTable t = ((DirectoryTablePanel) table).getTable();
            t.clearSelection();
            for (int r = 0; r < t.getRowCount(); r++)
                for (int i = 0; i < names.length; i++)
                    if (((BaseFileModel) t.getModel()).getFile(r) != null
                        && ((BaseFileModel) t.getModel()).getFile(r).getName().getBaseName().equals(names[i]))
                        t.addRowSelectionInterval(r, r);
        });
    }

    /** A click into the panel, which makes it the active one. */
    static void click(final ViewPanel panel) throws Exception
    {
        final Component c = (Component) in(panel, "").getSource();
        ProgramFixture.onEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED,
            System.currentTimeMillis(), 0, 1, 1, 1, false)));
    }

    /** True when the directory table lists the named file. */
    static boolean listed(ViewPanel table, String name)
    {
        JTable t = ((DirectoryTablePanel) table).getTable();
        for (int r = 0; r < t.getRowCount(); r++)
            if (((BaseFileModel) t.getModel()).getFile(r) != null
                && ((BaseFileModel) t.getModel()).getFile(r).getName().getBaseName().equals(name))
                return true;
        return false;
    }

    /** Waits up to 15 s until the condition holds. */
    static void until(String what, Callable<Boolean> condition) throws Exception
    {
        for (int i = 0; i < 300; i++)
        {
            final Boolean[] ok = new Boolean[1];
            ProgramFixture.onEdt(() -> {
                try
                {
                    ok[0] = condition.call();
                }
                catch (Exception e)
                {
                    ok[0] = Boolean.FALSE;
                }
            });
            if (ok[0].booleanValue())
                return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out: " + what);
    }

    /** The current location of the panel's plug-in as a local path. */
    static String where(ViewPanel panel)
    {
        return panel.getPlugIn().getCurrentLocation().getName().getPath();
    }

    /** Disposes the window holding c. */
    static void close(final JComponent c) throws Exception
    {
        ProgramFixture.onEdt(() -> SwingUtilities.getWindowAncestor(c).dispose());
    }
}
