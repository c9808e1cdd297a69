package drarozo.actions;

import static org.junit.Assert.assertTrue;

import drarozo.ProgramFixture;
import drarozo.UiDriver;
import drarozo.plugins.ViewPanel;
import drarozo.plugins.directorytable.DirectoryTablePanel;
import drarozo.plugins.directorytable.model.BaseFileModel;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.concurrent.Callable;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;

/**
 * Drives the started program for the action tests: runs actions as a menu or a panel popup does,
 * and answers their dialogs from the test thread.
 */
final class Ui extends UiDriver
{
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
        later(() -> {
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
        later(() -> action(name).actionPerformed(e));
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
        press((Component) in(panel, "").getSource());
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

    /** Waits until the condition holds on the event thread. */
    static void until(String what, Callable<Boolean> condition) throws Exception
    {
        waitFor(what, () -> call(condition));
    }

    /** The current location of the panel's plug-in as a local path. */
    static String where(ViewPanel panel)
    {
        return panel.getPlugIn().getCurrentLocation().getName().getPath();
    }
}
