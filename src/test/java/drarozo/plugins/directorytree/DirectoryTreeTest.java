/*
 * Exercises the directory tree in a started program with tab Main and tab Other, whose tree is
 * rooted at its location with multiple selection and sits beside a table. Tests run in name order
 * because they share the one program and its state: c switches to tab 1 and back, d relies on
 * exactly two tabs still existing, and z opens a third. The helpers act on panel 0 of the selected
 * tab, change the tree on the event thread and wait for idle or a polled condition.
 */
package drarozo.plugins.directorytree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import drarozo.ProgramFixture;
import drarozo.plugins.PlugIn;
import drarozo.plugins.ViewPanel;
import drarozo.plugins.directorytable.TableDriver;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.VFS;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The directory tree: tab Main holds a tree driving a table, tab Other a tree rooted at
 * its location with multiple selection.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DirectoryTreeTest
{
    /**
     * Sample folder made once and shared by every test.
     */
    static File dir;

    @BeforeClass
    public static void start() throws Exception
    {
        // Assigned to TableDriver.gui so the shared helpers act on this program.
        TableDriver.gui = ProgramFixture.start("-Panel>1=Other",
            "-Panel>Other>0=DirectoryTree Location=<user.home>,UseLocationAsRoot=true,MultipleSelection=true",
            "-Panel>Other>1=DirectoryTable <user.home>");
        dir = TableDriver.folder("tree");
        // Waits until both panels of the first tab are initialised before any test runs.
        tab(0);
    }

    @Test
    public void aBrowsesFoldersFirstWithArchivesAndFollowsTheLocation() throws Exception
    {
        go(dir);
        // the tree shows the file system root, expanded down to the location
        assertEquals("file:///", ((FileObject) tree().getModel().getRoot()).getName().getURI());
        assertEquals(dir.getName(), selected().get(0));
        TreeModel model = tree().getModel();
        Object node = tree().getSelectionPath().getLastPathComponent();
        List<String> children = new Vector<String>();
        for (int i = 0; i < model.getChildCount(node); i++)
            children.add(((FileObject) model.getChild(node, i)).getName().getBaseName());
        // Folders come first, then files by name; arc.zip is listed among the files yet is not a
        // leaf.
        assertEquals(Arrays.asList("sub", "a.xml", "arc.zip", "b.txt"), children);
        // Index 2 is arc.zip in the order just checked.
        Object zip = model.getChild(node, 2);
        assertFalse(model.isLeaf(zip));
        assertEquals("inner.txt", ((FileObject) model.getChild(zip, 0)).getName().getBaseName());
        assertTrue(model.isLeaf(model.getChild(node, 3)));
        go(new File(dir, "sub"));
        assertEquals(Arrays.asList("sub"), selected());
    }

    @Test
    public void bSelectionDrivesTheTable() throws Exception
    {
        go(dir);
        // Selects the row right after the selected folder, its first child sub, and the table in
        // panel 1 follows it.
        select(0);
        TableDriver.waitForNames(1, "d.txt", "e.xml");
        assertEquals("sub", TableDriver.plugIn(1).getCurrentLocation().getName().getBaseName());
    }

    @Test
    public void cRerootsOnDoubleClickAndSelectsWithControl() throws Exception
    {
        tab(1);
        go(dir);
        assertEquals(dir.getName(), ((FileObject) tree().getModel().getRoot()).getName().getBaseName());
        // With dir as root, row 0 is dir, row 1 sub, row 2 a.xml and row 3 arc.zip, so the two
        // control clicks select sub and arc.zip.
        click(1, InputEvent.CTRL_MASK, 1);
        click(3, InputEvent.CTRL_MASK, 1);
        assertEquals(Arrays.asList("sub", "arc.zip"), selected());
        assertEquals(2, plugIn().getSelectedFiles(false).length);
        // Reduced to the single row sub before the double click reroots the tree there.
        ProgramFixture.onEdt(new Runnable() { public void run() { tree().setSelectionRow(1); } });
        click(1, 0, 2);
        TableDriver.waitFor(new Callable<Boolean>() { public Boolean call() {
            return "sub".equals(((FileObject) tree().getModel().getRoot()).getName().getBaseName());
        } });
        // Returns to tab Main, which the later tests expect.
        tab(0);
    }

    @Test
    public void dDoubleClickBesideTheRowsWithNoSelectionOpensNothing() throws Exception
    {
        ProgramFixture.onEdt(new Runnable() { public void run() {
            tree().clearSelection();
            Rectangle r = tree().getRowBounds(0);
            Component c = tree();
            // A point 10 pixels right of row 0 hits no path, checked before the double click is
            // sent there.
            assertEquals(null, tree().getPathForLocation(r.x + r.width + 10, r.y + 2));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + r.width + 10, r.y + 2, 2, false, MouseEvent.BUTTON1));
        } });
        ProgramFixture.idle();
        // Still two tabs, so the double click opened nothing.
        assertEquals(2, ((JTabbedPane) TableDriver.container().getRootPanel().getComponent(0)).getTabCount());
    }

    @Test
    public void zOpensAFileInANewTabAndShowsTheTabPopup() throws Exception
    {
        final JTabbedPane tabs = (JTabbedPane) TableDriver.container().getRootPanel().getComponent(0);
        assertTrue(TableDriver.popup(tabs).contains("Remove Panel"));
        go(dir);
        // From the selected dir, +1 is sub and +2 is a.xml, assuming sub is not expanded.
        ProgramFixture.onEdt(new Runnable() { public void run() { tree().setSelectionRow(tree().getMaxSelectionRow() + 2); } });
        assertEquals(Arrays.asList("a.xml"), selected());
        // Double-clicking a file opens it in a new tab; the wait passes at three tabs with one
        // titled a.xml.
        click(tree().getMaxSelectionRow(), 0, 2);
        TableDriver.waitFor(new Callable<Boolean>() { public Boolean call() {
            JTabbedPane now = (JTabbedPane) TableDriver.container().getRootPanel().getComponent(0);
            return now.getTabCount() == 3 && now.indexOfTab("a.xml") != -1;
        } });
    }

    static ViewPanel panel()
    {
        return TableDriver.panel(0);
    }

    static PlugIn plugIn()
    {
        return panel().getPlugIn();
    }

    static JTree tree()
    {
        // The cast requires panel 0 of the selected tab to be a DirectoryTreePanel.
        return ((DirectoryTreePanel) panel()).getTree();
    }

    static void tab(final int i) throws Exception
    {
        ProgramFixture.onEdt(new Runnable() { public void run() {
            ((JTabbedPane) TableDriver.container().getRootPanel().getComponent(0)).setSelectedIndex(i);
        } });
        TableDriver.waitFor(new Callable<Boolean>() { public Boolean call() {
            // Both panels of the selected tab must report initialised, not only the tree.
            return panel() != null && panel().isInitialized() && TableDriver.panel(1).isInitialized();
        } });
    }

    static void go(File f) throws Exception
    {
        final FileObject file = VFS.getManager().resolveFile(f.getPath());
        ProgramFixture.onEdt(new Runnable() { public void run() { plugIn().setNewLocation(file); } });
        ProgramFixture.idle();
    }

    static void select(final int childOfSelection) throws Exception
    {
        ProgramFixture.onEdt(new Runnable() { public void run() {
            // Children of the selected node follow it directly only when it is expanded; with no
            // selection getMaxSelectionRow gives -1, so the row becomes childOfSelection.
            tree().setSelectionRow(tree().getMaxSelectionRow() + 1 + childOfSelection);
        } });
        ProgramFixture.idle();
    }

    static List<String> selected()
    {
        List<String> names = new Vector<String>();
        TreePath[] paths = tree().getSelectionPaths();
        // getSelectionPaths gives null when nothing is selected, which yields an empty list.
        for (int i = 0; paths != null && i < paths.length; i++)
            names.add(((FileObject) paths[i].getLastPathComponent()).getName().getBaseName());
        return names;
    }

    static void click(final int row, final int modifiers, final int count) throws Exception
    {
        ProgramFixture.onEdt(new Runnable() { public void run() {
            Rectangle r = tree().getRowBounds(row);
            Component c = tree();
            // One synthetic click event 2 pixels inside the row, carrying the given modifiers and
            // click count.
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, modifiers, r.x + 2, r.y + 2, count, false, MouseEvent.BUTTON1));
        } });
        ProgramFixture.idle();
    }
}
