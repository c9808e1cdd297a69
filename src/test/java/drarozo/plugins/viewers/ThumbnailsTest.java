/*
 * Drives a thumbnails panel beside an image viewer in a program that is started once and shared by
 * the tests through static fields. start builds a temporary folder with three decodable images,
 * one png that cannot be decoded and a text file. It starts the program on that folder and waits
 * until three thumbnails are loaded. The tests read the grid through its JTable, run actions and
 * key bindings on the event thread and answer the dialogs those actions open. Tests that stop or
 * clear the loading wait for it to finish again, and the rebuild test restarts the shared program
 * when it ends.
 */
package drarozo.plugins.viewers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import drarozo.ProgramFixture;
import drarozo.UiDriver;
import drarozo.model.AppModel;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.VFS;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The thumbnails panel through the started program, beside an image viewer: background loading,
 * stop and restart, sort, filter, and the dynamic click that shows an image beside.
 */
public class ThumbnailsTest
{
	/**
	 * The folder the panel shows; each run of start replaces it with a new temporary folder.
	 */
	private static File dir;
	private static AppModel model;
	private static ThumbnailsPanel panel;
	private static JTable table;

	/**
	 * Runs before the tests, and again at the end of
	 * aRebuiltGridTakesItsColumnsFromTheViewportWidth; each run makes a new folder and program and
	 * rebinds all four static fields.
	 */
	@BeforeClass
	public static void start() throws Exception
	{
		dir = Files.createTempDirectory("thumbs").toFile();
		// b is the largest file; 0.png cannot be decoded; c.txt is left out.
		image("a.png",20);
		image("b.png",300);
		image("c.gif",40);
		// Plain text under a png name: the grid still lists it (see names), while waitLoaded
		// expects only three loaded files.
		Files.write(new File(dir,"0.png").toPath(),"not an image".getBytes());
		Files.write(new File(dir,"c.txt").toPath(),"text".getBytes());
		// Two panels in Main: the thumbnails at index 0 on dir, and at index 1 an image viewer
		// that starts on a.png, which the click test later expects to show c.gif.
		model = ProgramFixture.start("-Panel>Main>0=Thumbnails Location=" + dir,
			"-Panel>Main>1=ImageViewer Location=" + new File(dir,"a.png")).getModel();
		panel = UiDriver.waitFor(ThumbnailsPanel.class);
		table = panel.getImageTable();
		// The tests read thumbnails only after the background loader has finished the images.
		waitLoaded();
	}

	@Test
	public void loadsTheImagesOfTheFolderInAGrid() throws Exception
	{
		ThumbnailFileTableModel grid = panel.getTableModel();
		// c.txt is absent, so only the image files make up the grid, and the digit name sorts
		// before the letters.
		assertEquals("0.png,a.png,b.png,c.gif",names());
		// Reads one column past the end of the last row; the model answers null there instead of
		// throwing.
		assertNull(grid.getValueAt(grid.getRowCount() - 1,grid.getColumnCount()));
	}

	@Test
	public void escStopsAndCtrlF5RestartsTheLoading() throws Exception
	{
		// Kept so the test can wait for this thread to end and then check that Ctrl+F5 installed a
		// different loader.
		final ThumbnailLoader old = ThumbnailsPanel.loaderOf(panel);
		key(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0));
		UiDriver.waitFor("loader end",new Callable<Boolean>()
		{
			public Boolean call()
			{
				return !old.isAlive();
			}
		});
		ProgramFixture.onEdt(new Runnable()
		{
			public void run()
			{
				// Without clearing the cache and the loaded list, waitLoaded could find three
				// files already recorded and pass without any new load.
				ThumbnailsPanel.cacheOf(panel).clear();
				ThumbnailsPanel.loadedFilesOf(panel).clear();
			}
		});
		key(KeyStroke.getKeyStroke(KeyEvent.VK_F5,InputEvent.CTRL_DOWN_MASK));
		// The new loader is in place as soon as the key action returns on the event thread.
		assertNotSame(old,ThumbnailsPanel.loaderOf(panel));
		waitLoaded();
	}

	@Test
	public void aThinImageGetsAThumbnailOfOnePixelHeight() throws Exception
	{
		File thin = new File(Files.createTempDirectory("thin").toFile(),"thin.png");
		// Fitting 800x3 to a width of 100 scales by 1/8, which makes the height 3/8 = 0.375
		// pixels; the panel is expected to keep at least one pixel, giving 100x1.
		ImageIO.write(new BufferedImage(800,3,BufferedImage.TYPE_INT_RGB),"png",thin);
		// Fitted to the width of 100, its height would round down to none.
		FileObject fo = VFS.getManager().toFileObject(thin);
		ThumbnailInfo info = panel.loadThumbnail(fo);
		// Removed again so this file from another folder stays out of the shared cache and out of
		// the loaded list that waitLoaded counts.
		ThumbnailsPanel.cacheOf(panel).remove(fo);
		ThumbnailsPanel.loadedFilesOf(panel).remove(fo);
		assertEquals("100x1",info.image.getWidth() + "x" + info.image.getHeight());
	}

	@Test
	public void sortsBySizeAndFiltersByName() throws Exception
	{
		UiDriver.press(table);
		action("Thumbnails>Sort");
		// Fills the dialog's fields by name and presses OK; reverse size order puts the 300-pixel
		// image first and the short text file last.
		UiDriver.answer("Sort thumbnails","OK","SortCriteria","Size","ReverseSort","true");
		assertEquals("b.png,c.gif,a.png,0.png",names());
		action("Thumbnails>Sort");
		UiDriver.answer("Sort thumbnails","OK","SortCriteria","Name","ReverseSort","false");
		assertEquals("0.png,a.png,b.png,c.gif",names());

		// Setting the text on the event thread is enough to refilter the grid; no key or Enter is
		// sent.
		final JTextField filter = UiDriver.find(panel,JTextField.class);
		ProgramFixture.onEdt(new Runnable()
		{
			public void run()
			{
				filter.setText("c");
			}
		});
		assertEquals("c.gif",names());
		ProgramFixture.onEdt(new Runnable()
		{
			public void run()
			{
				filter.setText("");
			}
		});
		// An empty filter brings back all four images.
		assertEquals(4,names().split(",").length);

		// The Filter action of the tables filters the thumbnails too.
		action("DirectoryTable>Filter");
		UiDriver.answer("Selection","OK","table.selection","a*");
		assertEquals("a.png",names());
		action("DirectoryTable>ClearFilter");
		assertEquals(4,names().split(",").length);

		// Select by pattern picks the matching thumbnails.
		action("DirectoryTable>Select");
		UiDriver.answer("Selection","OK","table.selection","b*");
		// Only b.png matches the pattern b*, so exactly one file is selected.
		FileObject[] selected = panel.getPlugIn().getSelectedFiles(false);
		assertEquals(1,selected.length);
		assertEquals("b.png",selected[0].getName().getBaseName());
	}

	@Test
	public void aPlainClickOnASelectedThumbnailShowsItBeside() throws Exception
	{
		final ImagePanel viewer = UiDriver.waitFor(ImagePanel.class);
		// Finds c.gif's row and column; the click lands 5 pixels inside that cell.
		final int[] cell = find("c.gif");
		final Rectangle r = table.getCellRect(cell[0],cell[1],false);
		UiDriver.press(table);
		ProgramFixture.onEdt(new Runnable()
		{
			public void run()
			{
				// The cell is selected first, so the click hits a thumbnail that is already
				// selected.
				table.changeSelection(cell[0],cell[1],false,false);
				// A plain left click as AWT delivers it: getModifiers() is BUTTON1_MASK.
				table.dispatchEvent(new MouseEvent(table,MouseEvent.MOUSE_CLICKED,System.currentTimeMillis(),
					InputEvent.BUTTON1_MASK,r.x + 5,r.y + 5,1,false,MouseEvent.BUTTON1));
			}
		});
		// The viewer, which started on a.png, now shows the clicked c.gif.
		assertEquals("c.gif",viewer.getPlugIn().getCurrentLocation().getName().getBaseName());
		// File actions get the selected thumbnails.
		action("Generic>CopyFileNames");
		// Only the selected thumbnail, c.gif, reaches the clipboard.
		assertEquals("c.gif",Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}

	@Test
	public void aRebuiltGridTakesItsColumnsFromTheViewportWidth() throws Exception
	{
		// A grid alone in the window; adding a panel rebuilds every panel, and the new grid is
		// made before its viewport has a size.
		final AppModel alone = ProgramFixture.start("-Panel>0=Grid","-Panel>Grid>0=Thumbnails Location=" + dir).getModel();
		// Kept so the rebuilt grid can be told apart from it.
		final ThumbnailsPanel old = UiDriver.waitFor(ThumbnailsPanel.class);
		ProgramFixture.onEdt(() -> alone.getGui().getPanelContainer().reloadPanels());
		// Waits for a showing panel other than the old one that has more than one column, with the
		// column count equal to the viewport width divided by the thumbnail width plus a 10-pixel
		// gap; for example, a 560-pixel viewport with 100-pixel thumbnails gives 560 / 110 = 5
		// columns.
		UiDriver.waitFor("the rebuilt grid as wide as its viewport",() -> UiDriver.showing(ThumbnailsPanel.class,null,p -> {
			ThumbnailsPanel t = (ThumbnailsPanel)p;
			return t != old && t.getTableModel() != null && t.getTableModel().getColumnCount() > 1
				&& t.getTableModel().getColumnCount() == t.getScrollImage().getViewport().getWidth() / (t.getThumbnailWidth() + 10);
		}));
		// Restarts the shared program so that dir, model, panel and table point at a freshly
		// started instance again.
		start();
	}

	private static void image(String name, int size) throws Exception
	{
		File f = new File(dir,name);
		// A square of the given side with one pixel set per column, at row 7i mod size in colour
		// 9973i masked to 24 bits.
		BufferedImage img = new BufferedImage(size,size,BufferedImage.TYPE_INT_RGB);
		for(int i = 0; i < size; i++)
			img.setRGB(i,(i * 7) % size,0xffffff & (i * 9973));
		// The format name is the last three characters of the file name, png or gif.
		ImageIO.write(img,name.substring(name.length() - 3),f);
	}

	private static void waitLoaded() throws Exception
	{
		// The file that cannot be decoded does not stop the others.
		UiDriver.waitFor("3 thumbnails",new Callable<Boolean>()
		{
			public Boolean call()
			{
				// A HashSet counts a file recorded twice only once; three matches the three
				// decodable images.
				return new HashSet(ThumbnailsPanel.loadedFilesOf(panel)).size() == 3;
			}
		});
	}

	/** Runs the action later on the event thread, then waits for the thread to be idle. */
	private static void action(final String name) throws Exception
	{
		// Queued rather than run and waited for, because actions such as Sort open a dialog that
		// the caller answers afterwards; idle then waits until the queued events are processed.
		UiDriver.later(new Runnable()
		{
			public void run()
			{
				model.getActions().getAction(name).actionPerformed(null);
			}
		});
		ProgramFixture.idle();
	}

	private static void key(KeyStroke k) throws Exception
	{
		final KeyStroke stroke = k;
		ProgramFixture.onEdt(new Runnable()
		{
			public void run()
			{
				// Runs the action bound to the stroke directly instead of sending a key event; it
				// throws a NullPointerException if no action is bound.
				panel.getActionForKeyStroke(stroke).actionPerformed(null);
			}
		});
	}

	/** The names in grid order, row by row, without the empty cells. */
	private static String names()
	{
		// Row by row and left to right, skipping the null cells at the end of the grid.
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < table.getRowCount(); i++)
			for(int j = 0; j < table.getColumnCount(); j++)
				if(table.getValueAt(i,j) != null)
					sb.append(sb.length() == 0 ? "" : ",").append(((FileObject)table.getValueAt(i,j)).getName().getBaseName());
		return sb.toString();
	}

	private static int[] find(String name)
	{
		for(int i = 0; i < table.getRowCount(); i++)
			for(int j = 0; j < table.getColumnCount(); j++)
				if(table.getValueAt(i,j) != null
					&& name.equals(((FileObject)table.getValueAt(i,j)).getName().getBaseName()))
					return new int[] {i,j};
		// The name is in no cell, so the test fails with the name as its message.
		throw new AssertionError(name);
	}
}
