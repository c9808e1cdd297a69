package drarozo.plugins.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import drarozo.ProgramFixture;
import drarozo.model.ActionRegistry;
import drarozo.plugins.ViewPanel;
import drarozo.ui.DraroZoGUI;

import java.awt.Component;
import java.awt.Container;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * The mega toolbar shows a button for each action of its Content map, and its Configure button
 * edits that map.
 */
public class MegaToolbarPanelTest
{
    @Test
    public void showsTheContentButtonsAndConfiguresThem() throws Exception
    {
        DraroZoGUI gui = ProgramFixture.start("-Panel>Main>0=DirectoryTable <user.home>", "-Panel>Main>1=MegaToolbar");
        final ViewPanel panel = gui.getPanelContainer().getPanelInTab(1);
        ActionRegistry actions = gui.getModel().getActions();
        final Action exit = actions.getAction("Generic>Exit");
        for (int i = 0; i < 100 && button(panel, exit) == null; i++)
            Thread.sleep(50);
        ProgramFixture.idle();
        assertNotNull(button(panel, actions.getAction("Files>Copy")));
        assertNotNull(button(panel, actions.getAction("Navigation>Up")));

        // Configure: remove the Exit entry and accept
        final AbstractButton configure = button(panel, actions.getAction("Configuration>ConfigureMegaToolbar"));
        SwingUtilities.invokeLater(new Runnable() { public void run() { configure.doClick(); } });
        JDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++)
        {
            Thread.sleep(50);
            java.awt.Window[] windows = java.awt.Window.getWindows();
            for (int j = 0; j < windows.length; j++)
                if (windows[j] instanceof JDialog && windows[j].isShowing())
                    dialog = (JDialog) windows[j];
        }
        final JDialog configuration = dialog;
        ProgramFixture.onEdt(new Runnable() { public void run() {
            JTree tree = (JTree) find(configuration, JTree.class, null);
            TreeModel model = tree.getModel();
            assertEquals("Generic>Exit", model.getChild(model.getRoot(), 3).toString());
            tree.setSelectionPath(new TreePath(new Object[] {model.getRoot(), model.getChild(model.getRoot(), 3)}));
            ((AbstractButton) find(configuration, AbstractButton.class, "Remove")).doClick();
            ((AbstractButton) find(configuration, AbstractButton.class, "OK")).doClick();
        }});
        ProgramFixture.idle();

        Properties ini = new Properties();
        FileInputStream in = new FileInputStream("lib/MegaToolbar.ini");
        ini.load(in);
        in.close();
        assertEquals("Files,Navigation,Generic>Options", ini.getProperty("Content"));
        assertNull(button(panel, exit));
        assertNotNull(button(panel, actions.getAction("Files>Copy")));
        assertNotNull(button(panel, configure.getAction()));
    }

    private static AbstractButton button(Component c, Action action)
    {
        if (c instanceof AbstractButton && ((AbstractButton) c).getAction() == action)
            return (AbstractButton) c;
        Component[] children = c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (int i = 0; i < children.length; i++)
        {
            AbstractButton found = button(children[i], action);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The first component of the type, or the button with the action command. */
    private static Component find(Component c, Class type, String command)
    {
        if (type.isInstance(c) && (command == null || command.equals(((AbstractButton) c).getActionCommand())))
            return c;
        Component[] children = c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (int i = 0; i < children.length; i++)
            if (find(children[i], type, command) != null)
                return find(children[i], type, command);
        return null;
    }
}
