/*
 * Starts the program through ProgramFixture with "-Panel" arguments and checks what it built. The
 * first test checks the default files written into the emptied working folder, the main window's
 * title and menus, and a tree and a table panel on the given folder. The second checks that
 * DraroZo.main opens another window with menus. The third builds tab panes nested in tabs, waits
 * until all five panels have loaded, reads their setting files on the event thread, disposes the
 * panels and checks that the layout was saved as given.
 */
package drarozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import drarozo.misc.ParserUtil;
import drarozo.misc.VectorProperties;
import drarozo.plugins.PanelContainer;
import drarozo.plugins.ViewPanel;
import drarozo.plugins.directorytable.DirectoryTablePanel;
import drarozo.plugins.directorytree.DirectoryTreePanel;
import drarozo.ui.DraroZoGUI;

import java.awt.Frame;
import java.io.File;
import java.util.Arrays;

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
        // A fixed folder under the temporary directory, shared with the third test; mkdirs does
        // nothing when it already exists.
        File dir = new File(System.getProperty("java.io.tmpdir"), "drarozo-start");
        dir.mkdirs();
        // Each argument names a panel slot as a ">" path ending in a position, and gives the panel
        // type followed by a space and the folder it opens.
        DraroZoGUI gui = ProgramFixture.start("-Panel>Main>0=DirectoryTree " + dir, "-Panel>Main>1=DirectoryTable " + dir);
        // Relative paths resolve against the working folder ProgramFixture emptied, so this start
        // wrote these files.
        assertTrue(new File("lib/DirectoryTable.ini").exists());
        assertTrue(new File("tasks/copy.xml").exists());
        assertTrue(new File("InstalledPanels.txt").exists());

        JFrame frame = gui.getModel().getMainFrame();
        assertEquals(gui.getName(), frame.getTitle());
        assertTrue(frame.getJMenuBar().getMenuCount() > 0);

        PanelContainer panels = gui.getPanelContainer();
        // The first index is the position within a tab and the second the tab.
        ViewPanel tree = panels.findNthPanel(0, 0);
        ViewPanel table = panels.findNthPanel(1, 0);
        assertTrue(tree instanceof DirectoryTreePanel);
        assertTrue(table instanceof DirectoryTablePanel);
        // toVisibleURL turns the stored location back into a plain path to compare with the
        // folder.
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
        // The test takes the last frame in the list as the one main opened and checks that it is
        // not the first window.
        JFrame second = (JFrame) frames[frames.length - 1];
        assertTrue(second != first && second.isShowing());
        assertTrue(second.getJMenuBar().getMenuCount() > 0);
    }

    @Test
    public void nestedTabPanesAreSearchedSavedAndClosed() throws Exception
    {
        File dir = new File(System.getProperty("java.io.tmpdir"), "drarozo-start");
        dir.mkdirs();
        // A table on the shared folder, and a Bookmarks panel with the option Map=Bookmark.
        String table = "DirectoryTable " + dir, marks = "Bookmarks Map=Bookmark";
        // Tab Outer is a tab pane of its own (A, B); tab Other splits a tab pane (C, D) beside bookmarks.
        DraroZoGUI gui = ProgramFixture.start("-Panel>0=Outer", "-Panel>1=Other",
            "-Panel>Outer>0=Inner", "-Panel>Outer>Inner>0=A", "-Panel>Outer>Inner>1=B",
            "-Panel>Outer>Inner>A>0=" + table, "-Panel>Outer>Inner>B>0=" + marks,
            "-Panel>Other>0=Left", "-Panel>Other>1=" + marks,
            "-Panel>Other>Left>0=C", "-Panel>Other>Left>1=D",
            "-Panel>Other>Left>C>0=" + marks, "-Panel>Other>Left>D>0=" + table);
        final PanelContainer panels = gui.getPanelContainer();
        // The panels, in turn, of tab 0 and of tab 1.
        final int[][] at = {{0, 0}, {1, 0}, {0, 1}, {1, 1}, {2, 1}};
        final String[] found = new String[at.length];
        // Panels load after the window shows; a lookup that throws while they load only counts as
        // not ready yet.
        UiDriver.waitFor("the panels loaded", () -> {
            for (int i = 0; i < at.length; i++)
                if (!panels.findNthPanel(at[i][0], at[i][1]).isInitialized())
                    return false;
            return true;
        });
        // Reading and disposing in one event-thread task makes sure every value is read before the
        // panels go.
        ProgramFixture.onEdt(() -> {
            for (int i = 0; i < at.length; i++)
                found[i] = panels.findNthPanel(at[i][0], at[i][1]).getPlugIn().getSettingFile();
            // The layout is saved as it was given when the program ends.
            panels.dispose();
        });
        // Traced through the layout: A table, B bookmarks, C bookmarks, D table, then the plain
        // Bookmarks in tab 1.
        assertEquals(Arrays.asList("DirectoryTable", "Bookmarks", "Bookmarks", "DirectoryTable", "Bookmarks"), Arrays.asList(found));
        VectorProperties saved = gui.getModel().getRsc().getProperties();
        // The saved keys are the arguments without the leading "-".
        assertTrue(saved.getParam("Panel>Outer>Inner>B>0").startsWith("Bookmarks"));
        assertTrue(saved.getParam("Panel>Other>Left>D>0").startsWith("DirectoryTable"));
        assertTrue(saved.getParam("Panel>Other>1").startsWith("Bookmarks"));
    }
}
