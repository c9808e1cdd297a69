/*
 * Exercises the directory table inside the running program, with two table panels at the user's
 * home; the second has AutoRefresh=200. Most tests move a panel to a fixture folder from
 * folder(name) with go, then act through menu actions (run directly, or later and confirm for
 * dialog ones), header clicks, keys or the transfer handler. They then check the listed names, the
 * selection, the status text or the headers. The expected listings show each fixture holding sub,
 * a.xml, arc.zip and b.txt, and sub also holds d.txt and e.xml. The panels and the program
 * parameters are shared, so tests that change columns, widths or the filter restore them in
 * finally.
 */
package drarozo.plugins.directorytable;

import static drarozo.plugins.directorytable.TableDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import drarozo.ProgramFixture;
import drarozo.plugins.ImageViewport;
import drarozo.plugins.PopupMenuHandler;
import drarozo.ui.component.ToolBarFilterField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.TransferHandler;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.VFS;

import drarozo.plugins.directorytable.model.FileTableModel;
import drarozo.plugins.directorytable.model.SortedFileModel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The directory table, run in the started program on two tables: panel 0 and panel 1.
 */
public class DirectoryTableTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        gui = ProgramFixture.start("-Panel>Main>0=DirectoryTable <user.home>",
                                   "-Panel>Main>1=DirectoryTable Location=<user.home>,AutoRefresh=200");
        // Blocks until panel 1 exists and is initialised, so no test acts on a half-built table.
        waitFor(new Callable<Boolean>() { public Boolean call() { return panel(1) != null && panel(1).isInitialized(); } });
    }

    @Test
    public void listsOpensFoldersAndArchivesAndRefreshes() throws Exception
    {
        File dir = folder("list");
        go(0, dir);
        // sorted by name (SortedColumn=+0), folders first
        assertEquals(Arrays.asList("sub", "a.xml", "arc.zip", "b.txt"), names(0));
        // The new file is only listed after Refresh.
        write(new File(dir, "c.txt"), "");
        run(0, "DirectoryTable>Refresh");
        waitForNames(0, "sub", "a.xml", "arc.zip", "b.txt", "c.txt");
        // Enter opens the selected folder
        select(0, "sub");
        ProgramFixture.onEdt(new Runnable() { public void run() {
            // Enter is dispatched as a key press on the event thread while "sub" is selected.
            table(0).dispatchEvent(new KeyEvent(table(0), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        } });
        waitForNames(0, "d.txt", "e.xml");
        // a double-click on an archive opens it as a folder
        go(0, dir);
        doubleClick(0, "arc.zip");
        waitForNames(0, "inner.txt");
        // The scheme "zip" shows that the listing now comes from inside the archive.
        assertEquals("zip", plugIn(0).getCurrentLocation().getName().getScheme());
        // AutoRefresh of panel 1 picks up a new file by itself
        File other = folder("auto");
        go(1, other);
        // Lets panel 1 list the folder first, so new.txt can only appear through an automatic
        // refresh.
        Thread.sleep(100);
        write(new File(other, "new.txt"), "");
        waitForNames(1, "sub", "a.xml", "arc.zip", "b.txt", "new.txt");
    }

    @Test
    public void sortsByHeaderClicks() throws Exception
    {
        go(0, folder("sort"));
        // A plain click on the column 0 header turns the ascending name sort into a descending
        // one, stored as -0; the folder stays first.
        click(0, 0, 0);
        assertEquals("-0", plugIn(0).getParam("SortedColumn"));
        assertEquals(Arrays.asList("sub", "b.txt", "arc.zip", "a.xml"), names(0));
        click(0, 0, 0);
        // A second plain click gives "0", with no sign.
        assertEquals("0", plugIn(0).getParam("SortedColumn"));
        // by size: b.txt (1 B) < a.xml < arc.zip, the folder stays first
        click(0, 2, 0);
        assertEquals("+2", plugIn(0).getParam("SortedColumn"));
        assertEquals(Arrays.asList("sub", "b.txt", "a.xml", "arc.zip"), names(0));
        // Ctrl sorts in place (descending now): the folder has the smallest size and ends last
        click(0, 2, InputEvent.CTRL_MASK);
        assertEquals(Arrays.asList("arc.zip", "a.xml", "b.txt", "sub"), names(0));
        // Shift forces a descending sort
        click(0, 0, InputEvent.SHIFT_MASK);
        assertEquals("-0", plugIn(0).getParam("SortedColumn"));
        assertEquals(Arrays.asList("sub", "b.txt", "arc.zip", "a.xml"), names(0));
        click(0, 0, 0);
        click(0, 0, 0);
        // From -0, two plain clicks return to +0.
        assertEquals("+0", plugIn(0).getParam("SortedColumn"));
    }

    @Test
    public void filtersAsYouTypeAndByPattern() throws Exception
    {
        File dir = folder("filter");
        go(0, dir);
        final ToolBarFilterField field = find(panel(0), ToolBarFilterField.class);
        // "a" keeps the names containing it; sub and b.txt go.
        setText(field, "a");
        assertEquals(Arrays.asList("a.xml", "arc.zip"), names(0));
        // the filter stays right after a sort and after a reload with KeepColumnsSorted
        click(0, 0, 0);
        assertEquals(Arrays.asList("arc.zip", "a.xml"), names(0));
        write(new File(dir, "zz.txt"), "");
        write(new File(dir, "ab.txt"), "");
        run(0, "DirectoryTable>Refresh");
        // After the reload the filter still drops zz.txt and keeps ab.txt, and the descending
        // order holds.
        waitForNames(0, "arc.zip", "ab.txt", "a.xml");
        setText(field, "");
        click(0, 0, 0);
        click(0, 0, 0);
        // Clearing the filter and two header clicks bring back every row in ascending order.
        waitForNames(0, "sub", "a.xml", "ab.txt", "arc.zip", "b.txt", "zz.txt");
        // a pattern filter through the Filter action, removed by ClearFilter
        later(0, "DirectoryTable>Filter");
        // Pairs of key and value for the dialog's fields.
        confirm("table.selection", "*.txt");
        assertEquals(Arrays.asList("ab.txt", "b.txt", "zz.txt"), names(0));
        // a reload keeps the pattern on the re-sorted rows; c.txt shows that the reload is done
        write(new File(dir, "c.txt"), "");
        run(0, "DirectoryTable>Refresh");
        waitForNames(0, "ab.txt", "b.txt", "c.txt", "zz.txt");
        run(0, "DirectoryTable>ClearFilter");
        // 7 = sub, a.xml, ab.txt, arc.zip, b.txt, c.txt and zz.txt.
        assertEquals(7, names(0).size());
    }

    @Test
    public void searchesByNameSubfoldersAndAntPattern() throws Exception
    {
        go(0, folder("search"));
        later(0, "DirectoryTable>Search");
        confirm("search.name", "*", "search.subdirs", "false");
        // the base folder itself is no result
        assertEquals(Arrays.asList("sub", "a.xml", "arc.zip", "b.txt"), names(0));
        later(0, "DirectoryTable>Search");
        // Name, content and subfolders together: only d.txt, inside sub, is a .txt file containing
        // "hello".
        confirm("search.name", "*.txt", "search.content", "hello", "search.subdirs", "true");
        assertEquals(Arrays.asList("d.txt"), names(0));
        later(0, "DirectoryTable>SearchPattern");
        // ** crosses folders, so a.xml at the top and e.xml in sub both match.
        confirm("pattern", "**/*.xml");
        assertEquals(Arrays.asList("a.xml", "e.xml"), names(0));
    }

    @Test
    public void selectsByPatternAllClearAndInvertWithStatusBar() throws Exception
    {
        File dir = folder("select");
        write(new File(dir, "c.txt"), "22");
        go(0, dir);
        later(0, "DirectoryTable>Select");
        confirm("table.selection", "*.txt");
        assertEquals(Arrays.asList("b.txt", "c.txt"), selected(0));
        // Two of the five rows are .txt files, which the status text reports.
        assertTrue(status(0), status(0).contains(" selected in 2 files."));
        run(0, "DirectoryTable>InvertSelection");
        assertEquals(Arrays.asList("sub", "a.xml", "arc.zip"), selected(0));
        run(0, "DirectoryTable>SelectAll");
        assertEquals(5, selected(0).size());
        run(0, "DirectoryTable>ClearSelection");
        assertEquals(0, selected(0).size());
        // The content count of 5 includes the folder sub.
        assertTrue(status(0), status(0).startsWith("Content: 5 files."));
    }

    @Test
    public void copiesThroughClipboardAndDragAndMovesOnDrop() throws Exception
    {
        File from = folder("from");
        // Relative to the working directory, with keep.txt in place so the final listing shows
        // what was added.
        final File to = new File("to").getAbsoluteFile();
        to.mkdirs();
        write(new File(to, "keep.txt"), "");
        go(0, from);
        go(1, to);
        select(0, "b.txt");
        run(0, "DirectoryTable>Copy");
        run(1, "DirectoryTable>Paste");
        waitFor(exists(new File(to, "b.txt")));
        // a drag from table 0 dropped on table 1 copies
        select(0, "a.xml");
        // A private clipboard carries table 0's export to table 1's import, the data path a drag
        // takes.
        final Clipboard clip = new Clipboard("drag");
        ProgramFixture.onEdt(new Runnable() { public void run() {
            table(0).getTransferHandler().exportToClipboard(table(0), clip, TransferHandler.COPY);
            table(1).getTransferHandler().importData(table(1), clip.getContents(null));
        } });
        waitFor(exists(new File(to, "a.xml")));
        assertTrue(new File(from, "a.xml").exists());
        // a drop that does not copy moves
        final List files = new Vector(Arrays.asList(new FileObject[] { VFS.getManager().toFileObject(new File(from, "arc.zip")) }));
        ProgramFixture.onEdt(new Runnable() { public void run() {
            // false asks for no copy, so the file is moved and vanishes from the source.
            try { panel(1).drop(files, false); } catch (Exception e) { throw new RuntimeException(e); }
        } });
        waitFor(exists(new File(to, "arc.zip")));
        waitFor(new Callable<Boolean>() { public Boolean call() { return !new File("from/arc.zip").exists(); } });
        waitForNames(1, "a.xml", "arc.zip", "b.txt", "keep.txt");
    }

    @Test
    public void shiftDeleteForceDeletes() throws Exception
    {
        File dir = folder("delete");
        go(0, dir);
        select(0, "b.txt");
        ProgramFixture.onEdt(new Runnable() { public void run() {
            // Shift with Delete on the event thread removes b.txt.
            table(0).dispatchEvent(new KeyEvent(table(0), KeyEvent.KEY_PRESSED, 0, InputEvent.SHIFT_MASK, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
        } });
        waitFor(exists(new File(dir, "b.txt"), false));
        waitForNames(0, "sub", "a.xml", "arc.zip");
    }

    @Test
    public void choosesColumnsFromTheTableMenu() throws Exception
    {
        go(0, folder("columns"));
        // Four columns are shown by default.
        assertEquals(4, table(0).getColumnCount());
        final JMenuItem size = (JMenuItem) item(item(item(gui.getModel().getMainFrame().getJMenuBar(), "Table"), "Show Columns"), "Size");
        assertTrue(size.isSelected());
        ProgramFixture.onEdt(new Runnable() { public void run() { size.doClick(); } });
        // ShowColumns lists the shown column indices joined by "_": Size (2) is dropped from
        // 0_1_2_3, leaving 0_1_3.
        assertEquals("0_1_3", gui.getModel().getParam("ShowColumns"));
        assertEquals(Arrays.asList("Name", "Ext", "Date"), headers(0));
        // Fetched again from the menu bar for the second toggle, which adds Size back at the end.
        final JMenuItem size2 = (JMenuItem) item(item(item(gui.getModel().getMainFrame().getJMenuBar(), "Table"), "Show Columns"), "Size");
        ProgramFixture.onEdt(new Runnable() { public void run() { size2.doClick(); } });
        assertEquals(Arrays.asList("Name", "Ext", "Date", "Size"), headers(0));
    }

    @Test
    public void showsPopupMenusAndRunTargets() throws Exception
    {
        go(0, folder("popup"));
        // no selection: the file menu, on no file
        assertTrue(popup(table(0)).contains("Selection"));
        select(0, "sub");
        List items = popup(table(0));
        // A selected folder offers Zip... but no Selection entry.
        assertTrue(items.toString(), items.contains("Zip...") && !items.contains("Selection"));
        select(0, "a.xml");
        items = popup(table(0));
        assertTrue(items.toString(), items.contains("Selection") && items.contains("Run targets"));
        // lastPopup holds the popup that popup() opened last.
        JMenu targets = (JMenu) item(lastPopup, "Run targets");
        // The submenu lists the targets hello and bye.
        assertTrue(texts(targets.getPopupMenu()).containsAll(Arrays.asList("hello", "bye")));
        assertTrue(popup(panel(0)).contains("Remove Panel"));
    }

    @Test
    public void coloursFilesByTheFileColorMap() throws Exception
    {
        go(0, folder("colour"));
        final Color[] colours = new Color[2];
        ProgramFixture.onEdt(new Runnable() { public void run() {
            // With the folder first, row 1 is a.xml and row 3 is b.txt; only a.xml is expected in
            // the map's colour.
            colours[0] = table(0).prepareRenderer(table(0).getCellRenderer(1, 0), 1, 0).getForeground();
            colours[1] = table(0).prepareRenderer(table(0).getCellRenderer(3, 0), 3, 0).getForeground();
        } });
        assertEquals(new Color(0x0000C0), colours[0]);
        assertFalse(new Color(0x0000C0).equals(colours[1]));
    }

    @Test
    public void showsTheColumnsSetAndKeepsTheFilterCleared() throws Exception
    {
        File dir = folder("showcolumns");
        go(0, dir);
        ToolBarFilterField field = find(panel(0), ToolBarFilterField.class);
        // The filter stays set while the columns change.
        setText(field, "a");
        try
        {
            // 0_1_3 hides Size.
            setColumns("0_1_3");
            assertEquals(Arrays.asList("Name", "Ext", "Date"), headers(0));
            // the filter cleared after the change stays cleared on the next reload
            setText(field, "");
            write(new File(dir, "z.txt"), "");
            run(0, "DirectoryTable>Refresh");
            waitForNames(0, "sub", "a.xml", "arc.zip", "b.txt", "z.txt");
            // another list of the same length
            setColumns("0_1_2_3");
            setColumns("0_1_2_4");
            // Index 4 is the Description column.
            assertEquals(Arrays.asList("Name", "Ext", "Size", "Description"), headers(0));
        }
        finally
        {
            // Restored whatever failed, since both the filter and the column parameter are shared
            // with later tests.
            setText(field, "");
            setColumns("0_1_2_3");
        }
    }

    static void setColumns(final String columns) throws Exception
    {
        // The parameter is set on the event thread, and idle waits until the table has been
        // rebuilt before the headers are read.
        ProgramFixture.onEdt(new Runnable() { public void run() { gui.getModel().setParam("ShowColumns", columns); } });
        ProgramFixture.idle();
    }

    @Test
    public void keepsColumnsWidthWithFewerSavedWidthsThanColumns() throws Exception
    {
        ProgramFixture.onEdt(new Runnable() { public void run() {
            plugIn(0).setParam("KeepColumnsWidth", "true");
            // Two saved widths for four columns.
            plugIn(0).setParam("ColumnsWidth", "45_10");
        } });
        try
        {
            go(0, folder("widths"));
            // The table still ends with four widths, one per column.
            assertEquals(4, plugIn(0).getParam("ColumnsWidth").split("_").length);
            // An empty saved list also yields four.
            ProgramFixture.onEdt(new Runnable() { public void run() { plugIn(0).setParam("ColumnsWidth", ""); } });
            go(0, folder("widths2"));
            assertEquals(4, plugIn(0).getParam("ColumnsWidth").split("_").length);
        }
        finally
        {
            // The saved defaults are put back for the other tests.
            ProgramFixture.onEdt(new Runnable() { public void run() {
                plugIn(0).setParam("KeepColumnsWidth", "false");
                plugIn(0).setParam("ColumnsWidth", "45_10_20_25");
            } });
        }
    }

    @Test
    public void coloursTheFocusedRowByItsOwnFile() throws Exception
    {
        go(0, folder("focus"));
        final Color[] colours = new Color[2];
        ProgramFixture.onEdt(new Runnable() { public void run() {
            JTable t = table(0);
            // a.xml has a colour rule; the focused, unselected folder row has none
            colours[0] = t.getCellRenderer(1, 0).getTableCellRendererComponent(t, t.getValueAt(1, 0), false, false, 1, 0).getForeground();
            // Row 0 is the folder sub, rendered focused (hasFocus true) and unselected.
            Component c = t.getCellRenderer(0, 0).getTableCellRendererComponent(t, t.getValueAt(0, 0), false, true, 0, 0);
            colours[1] = c.getForeground();
        } });
        assertEquals(new Color(0x0000C0), colours[0]);
        // Without a rule, the focused row keeps the table's own foreground.
        assertEquals(table(0).getForeground(), colours[1]);
    }

    @Test
    public void enterInTheFilterFieldFiltersAsTyping() throws Exception
    {
        go(0, folder("enter"));
        final ToolBarFilterField field = find(panel(0), ToolBarFilterField.class);
        setText(field, "b");
        activate(0);
        ProgramFixture.onEdt(new Runnable() { public void run() {
            // The action is fired with the field as its source, as Enter in the field does.
            gui.getModel().getActions().getAction("DirectoryTable>SearchTextField").actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, ""));
        } });
        try
        {
            // sub stays because it contains "b", as b.txt does.
            assertEquals(Arrays.asList("sub", "b.txt"), names(0));
        }
        finally
        {
            setText(field, "");
        }
    }

    @Test
    public void searchesFilesChangedAfterATimeOfToday() throws Exception
    {
        File dir = folder("aftertime");
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        noon.set(Calendar.SECOND, 0);
        noon.set(Calendar.MILLISECOND, 0);
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++)
            files[i].setLastModified(noon.getTimeInMillis() - 3600000);
        // 3600000 ms is one hour: every file gets a time an hour before today's noon, and b.txt an
        // hour after it.
        new File(dir, "b.txt").setLastModified(noon.getTimeInMillis() + 3600000);
        go(0, dir);
        later(0, "DirectoryTable>Search");
        // The search date is noon as a long time string, so only files changed after it today are
        // found.
        confirm("search.name", "*", "search.date", DateFormat.getTimeInstance(DateFormat.LONG).format(noon.getTime()), "search.subdirs", "false");
        // Only b.txt, changed after noon, is found.
        assertEquals(Arrays.asList("b.txt"), names(0));
    }

    @Test
    public void sortsOnlyTheRowsOfAFilteredSortedModel() throws Exception
    {
        // Built without the GUI, straight over the fixture folder.
        SortedFileModel model = new SortedFileModel(new FileTableModel(VFS.getManager().toFileObject(folder("sortfiltered"))));
        model.setFilter("*a*");
        // false sorts descending and takes only the two rows "*a*" left: arc.zip, then a.xml.
        model.sortByColumn(0, false);
        List<String> names = new Vector<String>();
        for (int r = 0; r < model.getRowCount(); r++)
            names.add(model.getFile(r).getName().getBaseName());
        assertEquals(Arrays.asList("arc.zip", "a.xml"), names);
    }

    @Test
    public void selectsByPatternWithTheExtColumnHidden() throws Exception
    {
        go(0, folder("selecthidden"));
        // 0_2_3 hides Ext (1); "*.txt" must still match on the full name.
        setColumns("0_2_3");
        try
        {
            later(0, "DirectoryTable>Select");
            confirm("table.selection", "*.txt");
            assertEquals(Arrays.asList("b.txt"), selected(0));
        }
        finally
        {
            setColumns("0_1_2_3");
        }
    }

    @Test
    public void popupHandlerMadeDisabledShowsNoPopup() throws Exception
    {
        final JComponent viewport = (JComponent) table(0).getParent();
        final PopupMenuHandler[] handler = new PopupMenuHandler[1];
        ProgramFixture.onEdt(new Runnable() { public void run() {
            // The handler is made with false and attached to the table's viewport.
            handler[0] = new PopupMenuHandler(plugIn(0), viewport, "File", false);
            // A button-3 press flagged as a popup trigger, which would otherwise open the menu.
            viewport.dispatchEvent(new MouseEvent(viewport, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_MASK, 1, 1, 1, true, MouseEvent.BUTTON3));
        } });
        try
        {
            assertNull(showing(JPopupMenu.class, null, x -> true));
        }
        finally
        {
            // Disposed on the event thread whatever the assertion gave.
            ProgramFixture.onEdt(new Runnable() { public void run() { handler[0].dispose(); } });
        }
    }

    /** A JPEG image of one colour. */
    static byte[] jpeg(Color colour) throws Exception
    {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, 8, 8);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", bytes);
        return bytes.toByteArray();
    }

    /** Paints a 16 x 16 viewport with the background image (tinted unless brightness is 0) and gives the colour in its second tile. */
    static Color paintBackground(File image, final float brightness) throws Exception
    {
        final FileObject file = VFS.getManager().resolveFile(image.getPath());
        final Color[] colour = new Color[1];
        Thread painter = new Thread() { public void run() {
            // Brightness 0 picks the constructor without a tint.
            ImageViewport viewport = (brightness == 0) ? new ImageViewport(file) : new ImageViewport(file, brightness);
            viewport.setSize(16, 16);
            BufferedImage canvas = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            // Painted straight into an off-screen image rather than onto the screen.
            viewport.paintComponent(canvas.getGraphics());
            // (12, 12) lies in the tile covering 8 to 15 on both axes, beyond the first 8 × 8 copy
            // of the image.
            colour[0] = new Color(canvas.getRGB(12, 12));
        } };
        // A daemon thread cannot keep the JVM alive if painting never ends; waitFor bounds the
        // wait.
        painter.setDaemon(true);
        painter.start();
        return waitFor("the background painted", () -> colour[0]);
    }

    @Test
    public void backgroundImagesFromAZipTintedOrUndecodable() throws Exception
    {
        File dir = new File("background").getAbsoluteFile();
        // mkdirs creates both background and zipped.
        new File(dir, "zipped").mkdirs();
        // A folder with no .jpg file takes one from a zip inside it.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "zipped/images.zip")));
        zip.putNextEntry(new ZipEntry("red.jpg"));
        zip.write(jpeg(new Color(200, 30, 30)));
        zip.close();
        Color c = paintBackground(new File(dir, "zipped"), 0);
        // JPEG is lossy, so each channel is checked against a range rather than the exact red.
        assertTrue(c.toString(), c.getRed() > 150 && c.getGreen() < 80 && c.getBlue() < 80);
        // Full brightness makes every pixel white.
        FileOutputStream out = new FileOutputStream(new File(dir, "dark.jpg"));
        out.write(jpeg(new Color(40, 80, 120)));
        out.close();
        // The colour is dark, yet brightness 100 still turns the pixel white.
        assertEquals(Color.WHITE, paintBackground(new File(dir, "dark.jpg"), 100));
        // A file that is no image is not drawn, and painting ends.
        write(new File(dir, "bad.jpg"), "not an image");
        // Returning at all shows that painting ended and set a colour, even though the file does
        // not decode.
        paintBackground(new File(dir, "bad.jpg"), 0);
    }
}
