/*
 * Test helper that builds a sample folder on disk, steers the panels of a running program and
 * reads back its tables, selections, headers, status text and popup menus. Most steps run their
 * Swing work on the event thread through ProgramFixture.onEdt and then wait for it with
 * ProgramFixture.idle or a polled condition, so callers read settled state. go shows a folder and
 * waits until the table lists it, and run and later invoke named actions from the program model
 * after making a panel active. The shared gui handle must be set by the test before any helper is
 * used.
 */
package drarozo.plugins.directorytable;

import static org.junit.Assert.assertEquals;

import drarozo.ProgramFixture;
import drarozo.UiDriver;
import drarozo.plugins.PanelContainer;
import drarozo.plugins.PlugIn;
import drarozo.plugins.ViewPanel;
import drarozo.plugins.directorytable.model.BaseFileModel;
import drarozo.plugins.directorytable.ui.StatusBar;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.VFS;

/**
 * Drives the started program for the table and tree tests: finds panels, runs actions, answers
 * dialogs and reads the tables.
 */
public final class TableDriver extends UiDriver
{
    /** A folder with sub/ (d.txt, e.xml), b.txt (1 B), a.xml (targets hello and bye), arc.zip. */
    public static File folder(String name) throws Exception
    {
        // Made absolute so the path later handed to VFS is a full one; mkdirs and the writes
        // overwrite what exists, so a folder name can be reused.
        File dir = new File(name).getAbsoluteFile();
        new File(dir, "sub").mkdirs();
        write(new File(dir, "sub/d.txt"), "hello");
        write(new File(dir, "sub/e.xml"), "<project/>");
        write(new File(dir, "b.txt"), "1");
        write(new File(dir, "a.xml"), "<project default='hello'><target name='hello'/><target name='bye'/></project>");
        // The archive holds one entry, inner.txt, so trees can be checked for browsing into it.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "arc.zip")));
        zip.putNextEntry(new ZipEntry("inner.txt"));
        zip.write("inside".getBytes());
        zip.close();
        return dir;
    }

    public static PanelContainer container()
    {
        return gui.getPanelContainer();
    }

    public static ViewPanel panel(int i)
    {
        return container().getPanelInTab(i);
    }

    public static PlugIn plugIn(int i)
    {
        return panel(i).getPlugIn();
    }

    public static JTable table(int i)
    {
        // The cast requires panel i to be a DirectoryTablePanel.
        return ((DirectoryTablePanel) panel(i)).getTable();
    }

    /** Makes panel i the active one, as a mouse press in it does. */
    public static void activate(final int i) throws Exception
    {
        press(panel(i));
    }

    /** Shows the folder in panel i and waits for its listing. */
    public static void go(final int i, File dir) throws Exception
    {
        final FileObject file = VFS.getManager().resolveFile(dir.getPath());
        ProgramFixture.onEdt(new Runnable() { public void run() { plugIn(i).setNewLocation(file); } });
        // Both parts are needed: a table still showing the previous folder has rows, so the check
        // also requires row 0's parent to be the new folder, e.g. going from few to many only
        // passes once row 0 lies in many.
        waitFor(new Callable<Boolean>() { public Boolean call() throws Exception {
            return table(i).getRowCount() > 0 && file.getName().equals(((BaseFileModel) table(i).getModel()).getFile(0).getParent().getName());
        } });
        activate(i);
    }

    /** Runs the named action with panel i active. */
    public static void run(int i, final String action) throws Exception
    {
        activate(i);
        ProgramFixture.onEdt(new Runnable() { public void run() {
            // The action gets a null event, and the name must be registered or getAction gives
            // nothing to call.
            gui.getModel().getActions().getAction(action).actionPerformed(null);
        } });
        // Lets the events the action queued be handled before the caller checks results.
        ProgramFixture.idle();
    }

    /** Starts the named action later, for actions that open a modal dialog. */
    public static void later(int i, final String action) throws Exception
    {
        activate(i);
        // Queued instead of run through onEdt so the caller's thread stays free to answer the
        // modal dialog the action opens.
        later(new Runnable() { public void run() {
            gui.getModel().getActions().getAction(action).actionPerformed(null);
        } });
    }

    /** Fills the showing dialog that holds a field named as the first name, presses OK and waits for it to close. */
    public static void confirm(final String... namesAndValues) throws Exception
    {
        // namesAndValues must have at least one element; its first entry both picks the dialog, by
        // a component of that name, and labels the wait.
        JDialog dialog = waitFor(namesAndValues[0], () -> showing(JDialog.class, null, d -> find(d, Component.class, namesAndValues[0]) != null));
        fill(dialog, "OK", namesAndValues);
        waitClosed(dialog);
        Thread.sleep(300);
        ProgramFixture.idle();
    }

    /** The base names of the rows of panel i, in view order. */
    public static List<String> names(final int i) throws Exception
    {
        // A Vector is used because it is filled on the event thread and read afterwards on the
        // caller's thread.
        final List<String> names = new Vector<String>();
        ProgramFixture.onEdt(new Runnable() { public void run() {
            BaseFileModel model = (BaseFileModel) table(i).getModel();
            for (int r = 0; r < model.getRowCount(); r++)
                names.add(model.getFile(r).getName().getBaseName());
        } });
        return names;
    }

    public static List<String> selected(final int i) throws Exception
    {
        // Row r of the model-based name list is paired with row r of the table's selection.
        List<String> names = names(i);
        List<String> selected = new Vector<String>();
        for (int r = 0; r < names.size(); r++)
            if (table(i).isRowSelected(r))
                selected.add(names.get(r));
        return selected;
    }

    public static List<String> headers(int i)
    {
        List<String> headers = new Vector<String>();
        // JTable.getColumnName takes a view index, so headers come in the order shown.
        for (int c = 0; c < table(i).getColumnCount(); c++)
            headers.add(table(i).getColumnName(c));
        return headers;
    }

    public static String status(int i)
    {
        return find(find(panel(i), StatusBar.class), JLabel.class).getText();
    }

    public static void waitForNames(final int i, final String... expected) throws Exception
    {
        try
        {
            // Passes only when the list matches exactly, in order and in count.
            waitFor(new Callable<Boolean>() { public Boolean call() throws Exception { return names(i).equals(Arrays.asList(expected)); } });
        }
        catch (AssertionError e)
        {
            // waitFor signals a timeout with an AssertionError; repeating the check as
            // assertEquals makes the failure show the expected and actual lists.
            assertEquals(Arrays.asList(expected), names(i));
        }
    }

    public static void select(final int i, String name) throws Exception
    {
        // The name must be listed: indexOf gives -1 otherwise, which setRowSelectionInterval
        // rejects.
        final int row = names(i).indexOf(name);
        ProgramFixture.onEdt(new Runnable() { public void run() { table(i).setRowSelectionInterval(row, row); } });
    }

    public static void doubleClick(final int i, String name) throws Exception
    {
        final int row = names(i).indexOf(name);
        ProgramFixture.onEdt(new Runnable() { public void run() {
            Rectangle r = table(i).getCellRect(row, 0, true);
            // A single synthetic click with a count of 2, 2 pixels inside the first cell of the
            // row, dispatched straight to the table without press or release events.
            table(i).dispatchEvent(new MouseEvent(table(i), MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1));
        } });
    }

    /** Clicks the header of model column c of panel i with the modifiers. */
    public static void click(final int i, final int c, final int modifiers) throws Exception
    {
        ProgramFixture.onEdt(new Runnable() { public void run() {
            JTableHeader header = table(i).getTableHeader();
            // The model column is converted to its view position so the click lands on the right
            // header after columns are moved.
            Rectangle r = header.getHeaderRect(table(i).convertColumnIndexToView(c));
            // Modifiers such as InputEvent.CTRL_MASK are passed through, with a click count of 1.
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, modifiers, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
        } });
        ProgramFixture.idle();
    }

    public static void setText(final JTextComponent field, final String text) throws Exception
    {
        ProgramFixture.onEdt(new Runnable() { public void run() { field.setText(text); } });
        ProgramFixture.idle();
    }

    /** Right-clicks the component and returns the texts of the popup menu shown. */
    public static List<String> popup(final Component c) throws Exception
    {
        ProgramFixture.onEdt(new Runnable() { public void run() {
            // A press with popupTrigger true and button 3 at (1, 1) asks the component for its
            // popup.
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_MASK, 1, 1, 1, true, MouseEvent.BUTTON3));
        } });
        lastPopup = waitFor(JPopupMenu.class);
        // Hidden so it does not stay open over later steps; its items can still be read and looked
        // up through lastPopup.
        ProgramFixture.onEdt(new Runnable() { public void run() { lastPopup.setVisible(false); } });
        return texts(lastPopup);
    }

    /**
     * Kept so tests can find items in the most recent popup with item after popup returns.
     */
    public static JPopupMenu lastPopup;

    public static List<String> texts(MenuElement menu)
    {
        List<String> texts = new Vector<String>();
        MenuElement[] items = menu.getSubElements();
        for (int i = 0; i < items.length; i++)
            texts.add(((AbstractButton) items[i]).getText());
        return texts;
    }

    /** The item with the text in a menu bar, menu or popup menu. */
    public static MenuElement item(MenuElement menu, String text)
    {
        // A JMenu's own sub-element is its popup menu, so its items are taken from that popup.
        MenuElement[] items = (menu instanceof JMenu) ? ((JMenu) menu).getPopupMenu().getSubElements() : menu.getSubElements();
        for (int i = 0; i < items.length; i++)
            if (text.equals(((AbstractButton) items[i]).getText()))
                return items[i];
        // The failure message lists the texts that were present.
        throw new AssertionError(text + " not in " + texts(menu instanceof JMenu ? ((JMenu) menu).getPopupMenu() : menu));
    }

    public static Callable<Boolean> exists(File f)
    {
        return exists(f, true);
    }

    public static Callable<Boolean> exists(final File f, final boolean exists)
    {
        // With exists false the condition waits for the file to disappear.
        return new Callable<Boolean>() { public Boolean call() { return f.exists() == exists; } };
    }

    /** Waits for the condition, with the event thread idle. */
    public static void waitFor(Callable<Boolean> condition) throws Exception
    {
        // The event thread is made idle before every check so pending work is done before the
        // condition is read.
        waitFor("the condition", () -> {
            ProgramFixture.idle();
            return condition.call();
        });
    }

    public static void write(File f, String text) throws Exception
    {
        FileOutputStream out = new FileOutputStream(f);
        // Text is encoded with the platform default charset.
        out.write(text.getBytes());
        out.close();
    }
}
