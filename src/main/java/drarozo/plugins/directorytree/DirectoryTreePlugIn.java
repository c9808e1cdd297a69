package drarozo.plugins.directorytree;

import drarozo.model.AppModel;
import drarozo.plugins.PlugIn;
import drarozo.plugins.PlugInException;

import javax.swing.tree.TreePath;

import org.apache.commons.vfs.FileObject;

/**
 * This plugin shows a VFS directory tree structure.
 */
public class DirectoryTreePlugIn extends PlugIn
{
	public DirectoryTreePlugIn(AppModel ctx, String name, String arguments) throws PlugInException
	{
		super(ctx,name,arguments);
	}

	/**
	 * Return the files currently selected by the user.
	 */
	public FileObject[] getSelectedFiles( boolean defaultIfNoSelection )
	{
		DirectoryTreePanel panel = (DirectoryTreePanel)getPanel();
		TreePath[] sel = panel.getTree().getSelectionPaths();

		// With no tree selection, defaultIfNoSelection defers to the base class. Otherwise an empty
		// array is returned, never null.
		if ((sel == null) || (sel.length == 0))
		{
			if (defaultIfNoSelection)
				return super.getSelectedFiles(defaultIfNoSelection);

			else
				return new FileObject[ 0 ];
		}

		FileObject[] files = new FileObject[sel.length];

		// Tree nodes are the FileObjects themselves, because FileTreeModel hands out FileObjects
		// as nodes.
		for (int i = 0; i < sel.length; i++)
			files[i] = (FileObject)sel[i].getLastPathComponent();

		return files;
	}
}
