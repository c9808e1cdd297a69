package drarozo.plugins.directorytree;

import drarozo.misc.WildcardMatcher;
import drarozo.plugins.PlugIn;
import drarozo.plugins.PopupMenuHandler;
import drarozo.plugins.ViewPanel;
import drarozo.model.FileUtils2;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.vfs.FileObject;

/**
 * This is the panel class for the {@link DirectoryTreePlugIn}.
 */
public class DirectoryTreePanel extends ViewPanel
{
	/**
	 * <code>PlugIn</code> parameter defining the filter for
	 * the plug-in. A filter consists of a list of wildcard filters
	 * separated by the ; character. Only files whose filename
	 * match at least one of the filename patterns are shown.
	 */
	public static final String FILTER                = "Filter";

	/**
	 * <code>PlugIn</code> parameter defining whether to hide
	 * compressed files from the tree. By default, compressed
	 * files are always shown and can be seamlessly navigated
	 * into like directories. If this parameter is set to
	 * <code>true<code/>, then compressed files will not be
	 * shown, and you'll have to navigate to their location
	 * like other directories.
	 */
	public static final String HIDE_COMPRESSED_FILES = "HideCompressedFiles";

	/**
	 * <code>PlugIn</code> parameter defining whether to show
	 * the panel's location as the tree's root. Be aware that
	 * this doesn't restrict the access to the underlying
	 * filesystem.
	 */
	public static final String USE_LOCATION_AS_ROOT  = "UseLocationAsRoot";

	/**
	 * <code>PlugIn</code> parameter defining whether to support
	 * multiple selection in this directory tree. If set to <code>true<code/>,
	 * multiple selection is enabled, and plugins acting on selections
	 * can operate on more than one selected files at a time.
	 */
	public static final String MULTIPLE_SELECTION    = "MultipleSelection";

	private JTree tree;
	private WildcardMatcher fileFilter;
    private PopupMenuHandler popupMenu;
	private FileTreeListener selectionListener;

	/**
	 * Create a new <code>DirectoryTreePanel</code> associated with
	 * the given <code>PlugIn</code>.
	 */
	public DirectoryTreePanel(PlugIn parent)
	{
		super(parent);
	}

	/**
	 * Initialize the <code>DirectoryTreePanel</code>.
	 */
	public void initUI()
	{
		tree = new JTree();
		JScrollPane scrollPane = createScrollPane(tree);
		String filterString = getPlugIn().getParam(FILTER);

		// Unless archives are hidden, one "*.<ext>" pattern per archive extension is appended, so
		// archives pass the filter and can be expanded like folders.
		if (!getPlugIn().getBoolParam(HIDE_COMPRESSED_FILES))
			for (int i = 0; i < FileUtils2.archiveExtensions.length; i++)
				filterString += ";*." + FileUtils2.archiveExtensions[i];

		// The filter must exist before setNewLocation below, because every FileTreeModel it builds
		// takes this matcher.
		fileFilter = new WildcardMatcher(filterString);
		setNewLocation(getPlugIn().getCurrentLocation());
		FileTreeCellRenderer renderer = new FileTreeCellRenderer(getPlugIn());
		FileTreeCellEditor editor = new FileTreeCellEditor(tree,renderer);

		tree.setCellRenderer(renderer);
		tree.setCellEditor(editor);

		if (getPlugIn().getBoolParam(MULTIPLE_SELECTION))
			tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		else
			tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		selectionListener = new FileTreeListener(getPlugIn(),this);
		tree.addTreeSelectionListener(selectionListener);
		tree.addMouseListener(selectionListener);

		popupMenu = new PopupMenuHandler(getPlugIn(),tree,"File",true);
		add(scrollPane,BorderLayout.CENTER);
	}

	/**
	 * Set a new location for the <code>DirectoryTreePanel</code>.
	 */
	public void setNewLocation(FileObject newLocation)
	{
		FileObject root;
		// If true, the location itself is the root and no path walk is needed. Otherwise the
		// filesystem root is shown, and the tree is expanded down to the location.
		boolean expand = getPlugIn().getBoolParam(USE_LOCATION_AS_ROOT);

		try
		{
			if (expand)
				root = newLocation;
			else
				root = newLocation.getFileSystem().getRoot();
		}

		catch (IOException e)
		{
			// If the filesystem root cannot be read, the location becomes the root and the
			// expansion walk below is still attempted.
			root = newLocation;
			expand = false;
		}

		FileTreeModel model = new FileTreeModel(root,fileFilter);

		tree.setModel(model);

		if (!expand)
		{
			try
			{
				if (!expand)
				{
					// While "Expanding" is set, FileTreeListener ignores the selection events that
					// the expand and select calls below fire. It is cleared again after the walk.
					getPlugIn().setParam("Expanding","yes");

					try
					{
						FileObject currentLocation = getPlugIn().getCurrentLocation();
						FileObject fsRoot = currentLocation.getFileSystem().getRoot();
						Vector vTheRoute = new Vector();
						FileObject file = currentLocation;

						// This collects the location and its ancestors, leaf first. For example,
						// /a/b gives [/a/b, /a], and the filesystem root is added after the loop.
						while (file != null && !file.equals(fsRoot))
						{
							vTheRoute.addElement(file);
							file = file.getParent();
						}

						vTheRoute.addElement(fsRoot);

						FileObject[] route;

						if (vTheRoute.size() == 0)
							route = null;
						else
						{
							// The list is reversed so the route runs root first, e.g. [/, /a,
							// /a/b].
							route = new FileObject[vTheRoute.size()];

							for (int i = vTheRoute.size() - 1; i >= 0; i--)
								route[vTheRoute.size() - 1 - i] = (FileObject)vTheRoute.get(i);
						}

						int currentRow = 0;
						FileTreeModel treeModel;

						// A child's row is the parent's row + index + 1 while siblings above it
						// are collapsed. Example: the root is row 0, /a at index 2 is row 3, and
						// /a/b at index 0 is row 4. An index of -1 expands the current row again.
						for (int i = 0; i < route.length - 1; i++)
						{
							treeModel = (FileTreeModel)tree.getModel();
							int index = treeModel.getIndexOfChild(route[i],route[i + 1]);
							tree.expandRow(currentRow + index + 1);
							currentRow += index + 1;
						}

						tree.setSelectionRow(currentRow);
						Rectangle r = tree.getPathBounds(tree.getPathForRow(currentRow));
						// The tree sits directly in the viewport of the scroll pane made in
						// initUI, so scrolling moves the selected row to the top left.
						JViewport vp = (JViewport)tree.getParent();

						if (vp != null && r != null)
							vp.setViewPosition(new Point(r.x,r.y));
					}

					catch (IOException e) { }
				}
			}

			// The flag is cleared even when the walk fails, so later selections are not ignored.
			finally { getPlugIn().setParam("Expanding",null); }
		}

		// The base class is updated only after the tree has been rebuilt for the new location.
		super.setNewLocation(newLocation);
	}

	/**
	 * Get the plugin's <code>JTree</code>.
	 */
	public JTree getTree()
	{
		return tree;
	}

	/**
	 * Clean up internal resources needed by the panel.
	 */
	public void close()
	{
		// Listeners are detached so the tree no longer drives this panel once it is closed.
		tree.removeTreeSelectionListener(selectionListener);
		tree.removeMouseListener(selectionListener);
		popupMenu.dispose();
		super.close();
	}
}
