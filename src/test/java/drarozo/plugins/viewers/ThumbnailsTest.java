package drarozo.plugins.viewers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import drarozo.ProgramFixture;
import drarozo.model.AppModel;

import java.awt.Rectangle;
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
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The thumbnails panel through the started program, beside an image viewer: background loading,
 * stop and restart, sort, filter, and the dynamic click that shows an image beside.
 */
public class ThumbnailsTest
{
	private static File dir;
	private static AppModel model;
	private static ThumbnailsPanel panel;
	private static JTable table;

	@BeforeClass
	public static void start() throws Exception
	{
		dir = Files.createTempDirectory("thumbs").toFile();
		// b is the largest file and the oldest; c is not an image and is left out.
		image("a.png",20,1000);
		image("b.png",300,0);
		image("c.gif",40,2000);
		Files.write(new File(dir,"c.txt").toPath(),"text".getBytes());
		model = ProgramFixture.start("-Panel>Main>0=Thumbnails Location=" + dir,
			"-Panel>Main>1=ImageViewer Location=" + new File(dir,"a.png")).getModel();
		panel = UiDriver.findShowing(ThumbnailsPanel.class);
		table = panel.getImageTable();
		waitLoaded();
	}

	@Test
	public void loadsTheImagesOfTheFolderInAGrid() throws Exception
	{
		ThumbnailFileTableModel grid = panel.getTableModel();
		assertEquals(3,names().split(",").length);
		assertNull(grid.getValueAt(grid.getRowCount() - 1,grid.getColumnCount()));
		assertTrue(ThumbnailsPanel.cacheOf(panel).containsKey(grid.getValueAt(0,0)));
	}

	@Test
	public void escStopsAndCtrlF5RestartsTheLoading() throws Exception
	{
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
				ThumbnailsPanel.cacheOf(panel).clear();
				ThumbnailsPanel.loadedFilesOf(panel).clear();
			}
		});
		key(KeyStroke.getKeyStroke(KeyEvent.VK_F5,InputEvent.CTRL_DOWN_MASK));
		assertNotSame(old,ThumbnailsPanel.loaderOf(panel));
		waitLoaded();
	}

	@Test
	public void sortsBySizeAndFiltersByName() throws Exception
	{
		UiDriver.press(table);
		UiDriver.later(new Runnable()
		{
			public void run()
			{
				model.getActions().getAction("Thumbnails>Sort").actionPerformed(null);
			}
		});
		UiDriver.answer("Sort thumbnails","OK","SortCriteria","Size","ReverseSort","true");
		assertEquals("b.png,c.gif,a.png",names());
		UiDriver.later(new Runnable()
		{
			public void run()
			{
				model.getActions().getAction("Thumbnails>Sort").actionPerformed(null);
			}
		});
		UiDriver.answer("Sort thumbnails","OK","SortCriteria","Date","ReverseSort","false");
		assertEquals("b.png,a.png,c.gif",names());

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
		assertEquals(3,names().split(",").length);
	}

	@Test
	public void aPlainClickOnASelectedThumbnailShowsItBeside() throws Exception
	{
		final ImagePanel viewer = UiDriver.findShowing(ImagePanel.class);
		final int[] cell = find("c.gif");
		final Rectangle r = table.getCellRect(cell[0],cell[1],false);
		UiDriver.press(table);
		ProgramFixture.onEdt(new Runnable()
		{
			public void run()
			{
				table.changeSelection(cell[0],cell[1],false,false);
				// A plain left click as AWT delivers it: getModifiers() is BUTTON1_MASK.
				table.dispatchEvent(new MouseEvent(table,MouseEvent.MOUSE_CLICKED,System.currentTimeMillis(),
					InputEvent.BUTTON1_MASK,r.x + 5,r.y + 5,1,false,MouseEvent.BUTTON1));
			}
		});
		assertEquals("c.gif",viewer.getPlugIn().getCurrentLocation().getName().getBaseName());
		FileObject[] selected = panel.getPlugIn().getSelectedFiles(false);
		assertEquals(1,selected.length);
		assertEquals("c.gif",selected[0].getName().getBaseName());
	}

	private static void image(String name, int size, long age) throws Exception
	{
		File f = new File(dir,name);
		BufferedImage img = new BufferedImage(size,size,BufferedImage.TYPE_INT_RGB);
		for(int i = 0; i < size; i++)
			img.setRGB(i,(i * 7) % size,0xffffff & (i * 9973));
		ImageIO.write(img,name.substring(name.length() - 3),f);
		f.setLastModified(System.currentTimeMillis() - 100000 + age);
	}

	private static void waitLoaded() throws Exception
	{
		UiDriver.waitFor("3 thumbnails",new Callable<Boolean>()
		{
			public Boolean call()
			{
				return new HashSet(ThumbnailsPanel.loadedFilesOf(panel)).size() == 3;
			}
		});
	}

	private static void key(KeyStroke k) throws Exception
	{
		final KeyStroke stroke = k;
		ProgramFixture.onEdt(new Runnable()
		{
			public void run()
			{
				panel.getActionForKeyStroke(stroke).actionPerformed(null);
			}
		});
	}

	/** The names in grid order, row by row, without the empty cells. */
	private static String names()
	{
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
		throw new AssertionError(name);
	}
}
