/*
 * Shows the image files of a folder as a grid of thumbnails in a JTable. setNewLocation collects
 * the folder's files matched by an ExtensionFileSelector for .jpg, .jpeg, .gif and .png,
 * optionally sorts them, clears both caches and calls refresh. refresh starts a fresh
 * ThumbnailLoader and installs a new table model with ThumbnailCellRenderer on every column. The
 * renderer queues uncached cells, the loader calls loadThumbnail off the event thread, and
 * ThumbnailUpdater applies each result on it; the static accessors give those classes the panel's
 * table, cache, loaded-file list and loader.
 */
package drarozo.plugins.viewers;

import drarozo.misc.ExtensionFileSelector;
import drarozo.misc.FileComparator;
import drarozo.model.FileUtils2;
import drarozo.plugins.PlugIn;
import drarozo.plugins.PopupMenuHandler;
import drarozo.plugins.ViewPanel;
import drarozo.plugins.directorytable.TableMouseHandler;

import java.awt.BorderLayout;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileType;

public class ThumbnailsPanel extends ViewPanel
{
	public static final String THUMBNAIL_WIDTH = "ThumbnailWidth";
	public static final String THUMBNAIL_HEIGHT = "ThumbnailHeight";
	/**
	 * Names of plug-in parameters; ThumbnailSort holds a criterion such as Date, prefixed by "-"
	 * for reverse order, as written by SortThumbnailsAction.
	 */
	public static final String THUMBNAIL_SORT = "ThumbnailSort";

	private JTable imageTable;
	private JScrollPane scrollPane;
	private TableCellRenderer cellRenderer;
	private ThumbnailFileTableModel tableModel;
	/**
	 * Files of the current folder in display order; stays null until a folder location is set, and
	 * refresh passes it as is to the table model.
	 */
	private FileObject[] files;
	private int thumbnailWidth;
	private int thumbnailHeight;

	/**
	 * Built thumbnails keyed by file object; the weak keys let an entry go once its file object is
	 * no longer referenced elsewhere.
	 */
	private Map thumbnailCache;
	/**
	 * Files whose thumbnail was built; the renderer checks it besides the cache, so a file is not
	 * queued again after its cache entry is dropped.
	 */
	private List loadedFiles;
	/**
	 * The loader serving the current table model; refresh replaces it and tells the old one to
	 * stop.
	 */
	private ThumbnailLoader loader;

	public ThumbnailsPanel(PlugIn plugIn)
	{
		super(plugIn);
	}

	public void initUI()
	{
		// The loader thread fills both while the event thread reads and clears them
		thumbnailCache = Collections.synchronizedMap(new WeakHashMap(20));
		loadedFiles = Collections.synchronizedList(new ArrayList(20));

		imageTable = new JTable();
		imageTable.setCellSelectionEnabled(true);
		cellRenderer = new ThumbnailCellRenderer(this);
		imageTable.setTableHeader(null);
		// Both sizes must be present as integer parameters, or parseInt throws and the panel is
		// not built.
		thumbnailWidth = Integer.parseInt(getPlugIn().getParam(THUMBNAIL_WIDTH));
		thumbnailHeight = Integer.parseInt(getPlugIn().getParam(THUMBNAIL_HEIGHT));
		imageTable.setRowHeight(thumbnailHeight + 25);

		scrollPane = createScrollPane(imageTable);

		// Runs before the resize listener is added and needs the table and both collections
		// created above, since it clears them and calls refresh.
		setNewLocation(getPlugIn().getCurrentLocation());
		// The column count comes from the viewport's width, so the grid is made again when the
		// viewport is resized. It is added after the listener, so its first size is not missed.
		scrollPane.getViewport().addComponentListener(new ResizeListener(this));
		add(scrollPane,BorderLayout.CENTER);

		new PopupMenuHandler(getPlugIn(),imageTable,"File",true);
		imageTable.addMouseListener(new TableMouseHandler(imageTable,getPlugIn()));

		// Escape stops the loader and Ctrl+F5 restarts browsing, each bound both for the whole
		// window and for focus inside this panel.
		StopBrowsingAction stopAction = new StopBrowsingAction(this, "StopBrowsing");
		registerKeyboardAction(stopAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
				0), WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(stopAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
				0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		RestartBrowsingAction restartAction = new RestartBrowsingAction(this, "RestartBrowsing");
		registerKeyboardAction(restartAction, KeyStroke.getKeyStroke(KeyEvent.VK_F5,
				InputEvent.CTRL_DOWN_MASK), WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(restartAction, KeyStroke.getKeyStroke(KeyEvent.VK_F5,
				InputEvent.CTRL_DOWN_MASK), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// With DynamicClick set to 1, a single plain click on a selected cell also shows that file
		// in a neighbouring image panel.
		if("1".equals(getPlugIn().getParam("DynamicClick")))
			imageTable.addMouseListener(new DynamicClickListener(this));
	}

	public void setNewLocation(FileObject fo)
	{
		try
		{
			// A location that is not a folder leaves the file list and grid as they were; only the
			// base location is updated.
			if(fo.getType() == FileType.FOLDER)
			{
				files = fo.findFiles(new ExtensionFileSelector(
					".jpg,.jpeg,.gif,.png"));
				// Without a sort parameter the files keep the order findFiles returned them in.
				if(getPlugIn().getParam(THUMBNAIL_SORT) != null
					&& !getPlugIn().getParam(THUMBNAIL_SORT).equals(""))
				{
					Arrays.sort(files,new FileComparator(getPlugIn()
						.getParam(THUMBNAIL_SORT)));
				}
				// The caches are cleared before refresh so the renderer queues every cell of the
				// new folder afresh.
				thumbnailCache.clear();
				loadedFiles.clear();
				refresh();
			}
		}
		catch(IOException io)
		{
			// A failed listing is only printed; the base location is still moved to fo.
			io.printStackTrace();
		}
		super.setNewLocation(fo);
	}

	public void close()
	{
		thumbnailCache.clear();
		loadedFiles.clear();
		loader.stopped = true;
	}

	public JTable getImageTable()
	{
		return imageTable;
	}

	public JScrollPane getScrollImage()
	{
		return scrollPane;
	}

	public ThumbnailFileTableModel getTableModel()
	{
		return tableModel;
	}

	public int getThumbnailWidth()
	{
		return thumbnailWidth;
	}

	/**
	 * Builds a new grid for the current files. The old loader is told to stop and its queue is
	 * abandoned with it, and a new loader is started. The previous model's sort type is carried
	 * over, and the renderer is set on each column again because setModel recreates the columns
	 * from the new model.
	 */
	public void refresh()
	{
		if(loader != null)
			loader.stopped = true;
		loader = new ThumbnailLoader(this);
		loader.start();

		String oldSortType = tableModel == null ? null : tableModel.getSortType();
		tableModel = new ThumbnailFileTableModel(files,this);
		if(oldSortType != null)
			tableModel.setSortType(oldSortType);
		imageTable.setModel(tableModel);
		Enumeration columns = imageTable.getColumnModel().getColumns();
		while(columns.hasMoreElements())
		{
			TableColumn column = (TableColumn)columns.nextElement();
			column.setCellRenderer(cellRenderer);
		}
	}

	/** This method gets called from another thread
	 */
	final ThumbnailInfo loadThumbnail(FileObject fo) throws IOException
	{
		// Decodes the whole image, scales it to fit within thumbnailWidth by thumbnailHeight
		// keeping its aspect ratio, and records name, formatted size, pixel size and modification
		// date. A 1600 x 1200 image in a 100 x 100 box becomes 100 x 75. The result is put in the
		// cache and the loaded list before returning, and the renderer checks both on later
		// paints.
		BufferedImage original;
		BufferedImage thumbnail;
		InputStream in;

		original = ImageIO.read(in = fo.getContent()
			.getInputStream());
		in.close();
		// A file no reader decodes fails like a read error, so the loader goes on with the next.
		if(original == null)
			throw new IOException("Cannot decode " + fo.getName().getBaseName());
		thumbnail = ZoomAction.getFitScaledInstance(original,
			thumbnailWidth,thumbnailHeight,
			RenderingHints.VALUE_INTERPOLATION_BILINEAR,false);

		ThumbnailInfo info = new ThumbnailInfo(this);
		info.image = thumbnail;
		info.name = fo.getName().getBaseName();
		info.size = FileUtils2.formatSize(fo.getContent().getSize());
		info.dimension = original.getWidth() + " x "
			+ original.getHeight();
		info.date = DateFormat.getInstance().format(new Date(
			fo.getContent().getLastModifiedTime()));

		thumbnailCache.put(fo,info);
		loadedFiles.add(fo);

		return info;
	}

	/** This method gets called from the AWT thread
	 */
	static void applyThumbnail(ThumbnailInfo info, JLabel label)
	{
		// A null info, as for a file listed as loaded whose cache entry has gone, clears the icon
		// but leaves the label's text.
		if(info != null)
		{
			label.setIcon(new ImageIcon(info.image));
			label.setText(info.name);
			label.setToolTipText("<html><body><b>Name:</b> "
				+ info.name + "<br>" +
				"<b>Size:</b> " + info.size + "<br>" +
				"<b>Dimension:</b> " + info.dimension + "<br>" +
				"<b>Date:</b> " + info.date + "<br>" +
				"</body></html>");
		}
		else
			label.setIcon(null);
	}

	/**
	 * Package accessors through which the renderer, loader, updater and listeners reach the
	 * panel's private state.
	 */
	static JTable tableOf(ThumbnailsPanel ctx)
	{
		return ctx.imageTable;
	}

	static Map cacheOf(ThumbnailsPanel ctx)
	{
		return ctx.thumbnailCache;
	}

	static List loadedFilesOf(ThumbnailsPanel ctx)
	{
		return ctx.loadedFiles;
	}

	static ThumbnailLoader loaderOf(ThumbnailsPanel ctx)
	{
		return ctx.loader;
	}

	/**
	 * Replaces the loader without stopping the previous one and returns the new value.
	 */
	static ThumbnailLoader setLoader(ThumbnailsPanel ctx, ThumbnailLoader val)
	{
		return ctx.loader = val;
	}
}
