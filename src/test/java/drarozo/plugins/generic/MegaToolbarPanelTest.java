package drarozo.plugins.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import drarozo.ProgramFixture;
import drarozo.UiDriver;
import drarozo.model.ActionRegistry;
import drarozo.plugins.ViewPanel;
import drarozo.ui.DraroZoGUI;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JTree;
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
        UiDriver.later(new Runnable() { public void run() { configure.doClick(); } });
        final JDialog configuration = UiDriver.waitFor(JDialog.class);
        ProgramFixture.onEdt(new Runnable() { public void run() {
            JTree tree = UiDriver.find(configuration, JTree.class);
            TreeModel model = tree.getModel();
            assertEquals("Generic>Exit", model.getChild(model.getRoot(), 3).toString());
            tree.setSelectionPath(new TreePath(new Object[] {model.getRoot(), model.getChild(model.getRoot(), 3)}));
            UiDriver.button(configuration, "Remove").doClick();
            UiDriver.button(configuration, "OK").doClick();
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

    @Test
    public void navigationButtonsActOnTheActivePanel() throws Exception
    {
        final DraroZoGUI gui = ProgramFixture.start("-Panel>Main>0=DirectoryTable <user.home>", "-Panel>Main>1=MegaToolbar");
        final ViewPanel table = gui.getPanelContainer().getPanelInTab(0);
        final Action up = gui.getModel().getActions().getAction("Navigation>Up");
        final AbstractButton button = UiDriver.waitFor("the Up button", () -> UiDriver.call(() -> button(gui.getPanelContainer().getPanelInTab(1), up)));
        UiDriver.waitFor("the table's folder", () -> table.getPlugIn().getCurrentLocation());
        UiDriver.later(() -> button.doClick());
        final String parent = new File(".").getAbsoluteFile().getParentFile().getParent();
        UiDriver.waitFor("Up opens the parent folder in the table", () -> table.getPlugIn().getCurrentLocation().getName().getPath().equals(parent));
    }

    private static AbstractButton button(Component c, Action action)
    {
        return UiDriver.find(c, AbstractButton.class, b -> ((AbstractButton) b).getAction() == action);
    }
}
