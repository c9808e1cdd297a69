package drarozo.plugins.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import drarozo.ProgramFixture;
import drarozo.plugins.PanelContainer;
import drarozo.ui.DraroZoGUI;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;

import org.junit.Test;

/**
 * The JPanel panel shows a component of the class named by Type, built with Args when given.
 */
public class JPanelPanelTest
{
    @Test
    public void showsTheComponentOfTheGivenType() throws Exception
    {
        DraroZoGUI gui = ProgramFixture.start("-Panel>Main>0=DirectoryTable <user.home>",
                                              "-Panel>Main>1=JPanel Type=javax.swing.JButton,Args=Press me",
                                              "-Panel>Main>2=JPanel Type=javax.swing.JTree,InScrollPane=true");
        PanelContainer container = gui.getPanelContainer();
        for (int i = 0; i < 100 && (find(container, 1, JButton.class) == null || find(container, 2, JTree.class) == null); i++)
        {
            Thread.sleep(50);
            ProgramFixture.idle();
        }
        assertEquals("Press me", ((JButton) find(container, 1, JButton.class)).getText());
        // Without Args the no-argument constructor is used
        JTree tree = (JTree) find(container, 2, JTree.class);
        assertNotNull(tree);
        assertTrue(tree.getParent().getParent() instanceof JScrollPane);
    }

    private static Object find(PanelContainer container, int index, Class type)
    {
        JPanelPanel panel = (JPanelPanel) container.getPanelInTab(index);
        return type.isInstance(panel.getMainComponent()) ? panel.getMainComponent() : null;
    }
}
