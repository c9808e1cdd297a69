/*
 * These tests drive navigation actions against the second panel and read its location through
 * Ui.where. They use three sibling folders, sub1 to sub3, under a nav folder in home. goTo sets a
 * panel's location directly on the event thread without running any action, and the macro and
 * panel tests also use it for setup. The panels keep their state from test to test, so each test
 * first moves the table to a known folder or home.
 */
package drarozo.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import drarozo.ProgramFixture;
import drarozo.misc.VectorMap;
import drarozo.model.FileUtils2;
import drarozo.plugins.ViewPanel;
import drarozo.ui.MultiInputPanel;
import drarozo.ui.component.ToolBarComboBox;

import java.awt.Component;
import java.io.File;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JMenu;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Navigation actions run from the started program on folders made here: Go To and the Location
 * forms, sibling navigation, the location lists and bookmarks.
 */
public class NavigationActionsTest
{
    /**
     * Parent of the working folder; Up from nav and Home are both expected to land here.
     */
    static String home;
    static File nav;

    @BeforeClass
    public static void startProgram() throws Exception
    {
        Ui.gui = ProgramFixture.start();
        home = new File(".").getAbsoluteFile().getParent();
        nav = new File(home, "nav");
        // Three siblings give Next and Previous neighbours on both sides of sub2; mkdirs does
        // nothing when they exist.
        new File(nav, "sub1").mkdirs();
        new File(nav, "sub2").mkdirs();
        new File(nav, "sub3").mkdirs();
    }

    /**
     * Moves the panel without an action, resolving the path through the plug-in's file system
     * first.
     */
    static void goTo(final ViewPanel panel, final File f) throws Exception
    {
        ProgramFixture.onEdt(() -> {
            try
            {
                panel.getPlugIn().setNewLocation(FileUtils2.resolveUri(f.getPath(), panel.getPlugIn()));
            }
            catch (Exception e)
            {
                // Checked failures are rethrown unchecked so they leave the lambda.
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void goToUpRootHomeOtherPanelAndReload() throws Exception
    {
        final ViewPanel table = Ui.panel(1);
        // Started without waiting, because GoTo opens a dialog that this thread fills.
        Ui.start("Navigation>GoTo", Ui.in(table, ""));
        MultiInputPanel dialog = Ui.waitFor(MultiInputPanel.class);
        Ui.fill(dialog, "OK", "GotoLocation", nav.getPath());
        // The new location may be set after the dialog closes, so it is polled.
        Ui.until("Go To opens the typed folder", () -> Ui.where(table).equals(nav.getPath()));

        Ui.run("Navigation>Up", Ui.in(table, ""));
        assertEquals(home, Ui.where(table));
        Ui.run("Navigation>Root", Ui.in(table, ""));
        // Root is expected to be the single root "/".
        assertEquals("/", Ui.where(table));
        Ui.run("Navigation>Home", Ui.in(table, ""));
        Ui.until("<user.home> is opened", () -> Ui.where(table).equals(home));

        // The left panel shows sub2, so OtherPanel must copy that location into the table.
        goTo(Ui.panel(0), new File(nav, "sub2"));
        Ui.run("Navigation>OtherPanel", Ui.in(table, ""));
        assertEquals(new File(nav, "sub2").getPath(), Ui.where(table));
        Ui.run("Navigation>Reload", Ui.in(table, ""));
        // Reload keeps the location it reloads.
        assertEquals(new File(nav, "sub2").getPath(), Ui.where(table));
    }

    @Test
    public void nextPreviousAndRewindAmongSiblingFolders() throws Exception
    {
        final ViewPanel table = Ui.panel(1);
        goTo(table, new File(nav, "sub1"));
        Ui.run("Navigation>Next", Ui.in(table, ""));
        // From sub1, Next gives sub2, so siblings are walked in name order.
        assertEquals(new File(nav, "sub2").getPath(), Ui.where(table));
        Ui.run("Navigation>Previous", Ui.in(table, ""));
        assertEquals(new File(nav, "sub1").getPath(), Ui.where(table));
        // Steps longer than the list wrap around, however often.
        Ui.run("Navigation>Rewind", Ui.in(table, ""));
        Ui.run("Navigation>Rewind", Ui.in(table, ""));
        // After two rewinds the exact folder is left open; only staying inside nav is checked.
        assertTrue(Ui.where(table).startsWith(nav.getPath()));
        // No image lies beside the folder, and nothing beside the root: both stay where they are.
        final String before = Ui.where(table);
        Ui.run("Navigation>NextImage", Ui.in(table, ""));
        assertEquals(before, Ui.where(table));
        // The root has no siblings to step to.
        goTo(table, new File("/"));
        Ui.run("Navigation>Next", Ui.in(table, ""));
        assertEquals("/", Ui.where(table));
    }

    @Test
    public void listsOfRootsParentsAndHistoryAndBookmarks() throws Exception
    {
        final ViewPanel table = Ui.panel(1);
        goTo(table, new File(nav, "sub3"));
        ProgramFixture.onEdt(() -> {
            // Entry 0 of Parents is the nearest parent: nav when sub3 is shown.
            VectorMap parents = ((VectorMapAction) Ui.action("Navigation>Parents")).getMap();
            assertEquals(nav.getPath(), parents.elementAt(0));
            assertTrue(((VectorMapAction) Ui.action("Navigation>Roots")).getMap().contains("/"));
        });
        // Choosing an entry of a list opens it.
        Ui.run("Navigation>Parents", Ui.in(table, nav.getPath()));
        Ui.until("the chosen parent is opened", () -> Ui.where(table).equals(nav.getPath()));

        // AddBookmark bookmarks the selected row, sub1, not the folder shown, and the new bookmark
        // comes first.
        Ui.select(table, "sub1");
        Ui.run("Navigation>AddBookmark", Ui.in(table, ""));
        ProgramFixture.onEdt(() -> assertEquals(new File(nav, "sub1").getPath(),
            ((VectorMapAction) Ui.action("Navigation>Bookmarks")).getMap().elementAt(0)));
    }

    /** The main menu's submenu with the text, opened (selected) as the user opens it. */
    static JMenu open(final String text) throws Exception
    {
        // Walks every top-level menu's components; when several submenus carry the text, the last
        // one wins, and none found fails on found.
        return Ui.call(() -> {
            JMenu found = null;
            for (int i = 0; i < Ui.gui.getModel().getMainFrame().getJMenuBar().getMenuCount(); i++)
                for (Component c : Ui.gui.getModel().getMainFrame().getJMenuBar().getMenu(i).getMenuComponents())
                    found = (c instanceof JMenu && text.equals(((JMenu) c).getText())) ? (JMenu) c : found;
            // Selecting and deselecting fires the events an opened menu gets, so its items are
            // filled from the current panel.
            found.setSelected(true);
            found.setSelected(false);
            return found;
        });
    }

    @Test
    public void historicAndParentsMenusFollowTheSelectedPanel() throws Exception
    {
        final ViewPanel table = Ui.panel(1);
        // Makes the table the selected panel, which the Historic and Parents menus follow.
        Ui.click(table);
        goTo(table, new File(nav, "sub1"));
        // The newest location heads the history.
        assertEquals(new File(nav, "sub1").getPath(), open("Historic").getItem(0).getText());
        JMenu parents = open("Parents");
        assertEquals(nav.getPath(), parents.getItem(0).getText());
        // From sub1 the parents are nav, then home.
        assertEquals(home, parents.getItem(1).getText());
        // Choosing an entry opens it in the selected panel, and the history then starts with it.
        Ui.later(() -> parents.getItem(0).doClick(0));
        Ui.until("the chosen parent is opened", () -> Ui.where(table).equals(nav.getPath()));
        assertEquals(nav.getPath(), open("Historic").getItem(0).getText());
    }

    @Test
    public void toolbarBookmarkListShowsANewBookmark() throws Exception
    {
        final ViewPanel table = Ui.panel(1);
        goTo(table, nav);
        // The listing loads on another thread, so select must wait for the row.
        Ui.until("the folder is listed", () -> Ui.listed(table, "sub2"));
        Ui.select(table, "sub2");
        Ui.run("Navigation>AddBookmark", Ui.in(table, ""));
        // The toolbar list is the combo box whose listener is the Bookmarks action.
        final JComboBox list = Ui.find(Ui.gui, ToolBarComboBox.class,
            c -> Arrays.asList(((JComboBox) c).getActionListeners()).contains(Ui.action("Navigation>Bookmarks")));
        // The popup is shown and hidden in separate event-thread runs, as a user opening the list,
        // before its first item is read.
        ProgramFixture.onEdt(() -> list.setPopupVisible(true));
        ProgramFixture.onEdt(() -> {
            list.setPopupVisible(false);
            assertEquals(new File(nav, "sub2").getPath(), list.getItemAt(0));
        });
    }

    @Test
    public void goToALocationThatCannotBeOpenedDropsTheLoadingBorder() throws Exception
    {
        final ViewPanel table = Ui.panel(1);
        File bad = new File(nav, "bad.zip");
        // A .zip name over content that is not a zip, so opening it fails.
        java.nio.file.Files.write(bad.toPath(), "not a zip".getBytes());
        Ui.start("Navigation>GoTo", Ui.in(table, ""));
        // The zip: form with !/ names the archive's root.
        Ui.fill(Ui.waitFor(MultiInputPanel.class), "OK", "GotoLocation", "zip:" + bad.getPath() + "!/");
        // The failure shows an error dialog; closing it lets the load end.
        Ui.close(Ui.waitFor(javax.swing.JOptionPane.class));
        ProgramFixture.idle();
        // A TitledBorder marks a panel still loading.
        assertTrue(Ui.call(() -> !(table.getBorder() instanceof javax.swing.border.TitledBorder)));
    }

    @Test
    public void aFileWithoutAnExtensionSelectsTheFilesWithoutOne() throws Exception
    {
        File dir = new File(nav, "plain");
        new File(dir, "sub").mkdirs();
        // Two names without an extension and one with one; the folder sub must not match either.
        String[] names = { "LICENSE", "README", "a.txt" };
        for (int i = 0; i < names.length; i++)
            new File(dir, names[i]).createNewFile();
        org.apache.commons.vfs.FileObject folder = FileUtils2.resolveUri(dir.getPath(), Ui.panel(1).getPlugIn());
        // The selector is built from README, so it matches files that have no extension.
        org.apache.commons.vfs.FileObject[] found = folder.findFiles(new drarozo.misc.ExtensionFileSelector(folder.resolveFile("README")));
        String[] foundNames = new String[found.length];
        for (int i = 0; i < found.length; i++)
            foundNames[i] = found[i].getName().getBaseName();
        // findFiles gives no fixed order, so the names are sorted before comparing.
        Arrays.sort(foundNames);
        assertEquals("[LICENSE, README]", Arrays.toString(foundNames));
    }
}
