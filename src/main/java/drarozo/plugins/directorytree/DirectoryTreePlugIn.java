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
	public DirectoryTreePlugIn(AppModel ctx, String name, String namespace) throws PlugInException
	{
		super(ctx,name,namespace);
	}

	/**
	 * Return the files currently selected by the user.
	 */
	public FileObject[] getSelectedFiles( boolean all )
	{
		DirectoryTreePanel panel = (DirectoryTreePanel)getPanel();
		TreePath[] sel = panel.getTree().getSelectionPaths();

		// With no tree selection, "all" defers to the base class. Otherwise an empty array is
		// returned, never null.
		if ((sel == null) || (sel.length == 0))
		{
			if (all)
				return super.getSelectedFiles(all);

			else
				return new FileObject[ 0 ];
		}

		FileObject[] names = new FileObject[sel.length];

		// Tree nodes are the FileObjects themselves, because FileTreeModel hands out FileObjects
		// as nodes.
		for (int i = 0; i < sel.length; i++)
			names[i] = (FileObject)sel[i].getLastPathComponent();

		return names;
	}
}
