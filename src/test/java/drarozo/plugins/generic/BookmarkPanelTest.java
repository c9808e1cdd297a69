package drarozo.plugins.generic;

import static org.junit.Assert.assertEquals;

import drarozo.ProgramFixture;
import drarozo.UiDriver;
import drarozo.plugins.ViewPanel;
import drarozo.ui.DraroZoGUI;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * A bookmark picked in the bookmarks panel opens in the neighbour panel.
 */
public class BookmarkPanelTest
{
    @Test
    public void opensThePickedBookmarkInTheNeighbourPanel() throws Exception
    {
        // Loaded before the window opens: a first use on the event thread can deadlock with the toolkit thread
        Class.forName("java.awt.event.MouseEvent");
        File first = Files.createTempDirectory("first").toFile();
        File marked = Files.createTempDirectory("marked").toFile();
        DraroZoGUI gui = ProgramFixture.start("-Panel>Main>0=DirectoryTable " + first.getPath(),
                                              "-Panel>Main>1=Bookmarks Map=TestMarks",
                                              "-TestMarks>0=Group", "-TestMarks>Group>0=" + marked.getPath());
        final ViewPanel table = gui.getPanelContainer().getPanelInTab(0);
        final JTree tree = UiDriver.find(gui.getPanelContainer().getPanelInTab(1), JTree.class);
        ProgramFixture.onEdt(new Runnable() { public void run() {
            // Clicks on the tree leave the focus with the table, as the panel is not focusable.
            tree.dispatchEvent(new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
            TreeModel model = tree.getModel();
            Object group = model.getChild(model.getRoot(), 0);
            tree.setSelectionPath(new TreePath(new Object[] {model.getRoot(), group, model.getChild(group, 0)}));
        }});
        for (int i = 0; i < 100 && !marked.equals(location(table)); i++)
        {
            Thread.sleep(50);
            ProgramFixture.idle();
        }
        assertEquals(marked, location(table));
    }

    private static File location(ViewPanel panel) throws Exception
    {
        return new File(panel.getPlugIn().getURLLocation().toURI());
    }
}
