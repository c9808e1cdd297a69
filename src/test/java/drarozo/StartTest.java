package drarozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import drarozo.misc.ParserUtil;
import drarozo.plugins.PanelContainer;
import drarozo.plugins.ViewPanel;
import drarozo.plugins.directorytable.DirectoryTablePanel;
import drarozo.plugins.directorytree.DirectoryTreePanel;
import drarozo.ui.DraroZoGUI;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFrame;

import org.junit.Test;

/**
 * The program starts as the README does, into its main window with both panels on the folder it
 * was given.
 */
public class StartTest
{
    @Test
    public void startsIntoMainWindowWithBothPanels() throws Exception
    {
        File dir = new File(System.getProperty("java.io.tmpdir"), "drarozo-start");
        dir.mkdirs();
        DraroZoGUI gui = ProgramFixture.start("-Panel>Main>0=DirectoryTree " + dir, "-Panel>Main>1=DirectoryTable " + dir);
        assertTrue(new File("lib/DirectoryTable.ini").exists());
        assertTrue(new File("tasks/copy.xml").exists());
        assertTrue(new File("InstalledPanels.txt").exists());

        JFrame frame = gui.getModel().getMainFrame();
        assertEquals(gui.getName(), frame.getTitle());
        assertTrue(frame.getJMenuBar().getMenuCount() > 0);

        PanelContainer panels = gui.getPanelContainer();
        ViewPanel tree = panels.findNthPanel(0, 0);
        ViewPanel table = panels.findNthPanel(1, 0);
        assertTrue(tree instanceof DirectoryTreePanel);
        assertTrue(table instanceof DirectoryTablePanel);
        assertEquals(dir.getPath(), ParserUtil.toVisibleURL(tree.getPlugIn().getCurrentLocation()));
        assertEquals(dir.getPath(), ParserUtil.toVisibleURL(table.getPlugIn().getCurrentLocation()));
    }

    @Test
    public void mainOpensAWindowInAnInstalledFolder() throws Exception
    {
        JFrame first = ProgramFixture.start().getModel().getMainFrame();
        DraroZo.main(new String[0]);
        ProgramFixture.idle();
        Frame[] frames = Frame.getFrames();
        JFrame second = (JFrame) frames[frames.length - 1];
        assertTrue(second != first && second.isShowing());
        assertTrue(second.getJMenuBar().getMenuCount() > 0);
    }
}
