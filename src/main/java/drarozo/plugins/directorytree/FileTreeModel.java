package drarozo.plugins.directorytree;

import drarozo.misc.WildcardMatcher;
import drarozo.model.FileUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileType;

/**
 * The <code>FileTreeModel</code> implements the <code>TreeModel</code> for a
 * VFS file jtree structure.
 */
public final class FileTreeModel implements TreeModel
{
	private ArrayList listeners = new ArrayList();
	private FileObject root;
	private WildcardMatcher nameFilter;

	/**
	 * Create a new <code>FileTreeModel</code>.
	 *
	 * @param root The topmost <code>FileObject</code> of the tree.
	 * @param filter The visible file selection filter.
	 */
	public FileTreeModel(FileObject root, WildcardMatcher filter)
	{
		this.root = root;
		nameFilter = filter;
	}

	/**
	 * Return the jtree's root.
	 */
	public final Object getRoot()
	{
		return root;
	}

	/**
	 * Return a specific child <code>Object</code> of parent.
	 *
	 * @param parent The parent directory.
	 * @param index The child index.
	 * @return The child at the position.
	 */
	public final Object getChild(Object parent, int index)
	{
		// Each call lists and sorts the directory again, so an index matches getChildCount only
		// while the directory contents stay unchanged.
		return getVisibleChildren((FileObject)parent)[index];
	}

	/**
	 * Return the number of children (files and
	 * subdirectories).
	 *
	 * @param parent The parent directory.
	 * @return The number of children.
	 */
	public final int getChildCount(Object parent)
	{
		return getVisibleChildren((FileObject)parent).length;
	}

	/**
	 * Checks whether a node is a leaf node, i.e.
	 * it cannot contain children.
	 *
	 * @param node The <code>FileObject</code> to test.
	 * @return Whether the node is a leaf.
	 */
	public final boolean isLeaf(Object node)
	{
		FileObject fo = (FileObject)node;
		// Archives count as non-leaf nodes, so they get an expand handle like folders.
		return !FileUtils2.isFolder(fo) && FileUtils2.getArchiveType(fo) == null;
	}

	/**
	 * Called when the path's last path element was edited
	 * to newvalue. Resolves the new name in the parent
	 * directory and notifies the listeners.
	 *
	 * @param path The edited file.
	 * @param newvalue The new file name.
	 */
	public final void valueForPathChanged(TreePath path, Object newvalue)
	{
		try
		{
			Object o = path.getLastPathComponent();

			// only act if the name has changed
			if (!o.equals(newvalue))
			{
				FileObject fo = (FileObject)o;
				FileObject foParent = fo.getParent();
				// No file is renamed here. The new name is only resolved in the same parent and
				// reported to listeners as a changed node.
				FileObject newFile = foParent.resolveFile(newvalue.toString());

				// fire events to the jtree
				fireNodesChanged(foParent,new FileObject[]{newFile});
			}
		}

		catch (FileSystemException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Get the index of a specific child in the parent
	 * jtree node.
	 *
	 * @param parent The parent directory.
	 * @param child The child file to find.
	 * @return The child's index.
	 */
	public final int getIndexOfChild(Object parent, Object child)
	{
		FileObject[] children = getVisibleChildren((FileObject)parent);
		int index = -1;

		for (int i = 0; i < children.length; i++)
			if (children[i].equals(child))
			{
				index = i;
				break;
			}

		return index;
	}

	/**
	 * Register another <code>TreeModelListener</code> with
	 * this model.
	 */
	public final void addTreeModelListener(TreeModelListener l)
	{
		listeners.add(l);
	}

	/**
	 * Unregister a previously registered <code>TreeModelListener</code>
	 * from this model.
	 */
	public final void removeTreeModelListener(TreeModelListener l)
	{
		listeners.remove(l);
	}

	/**
	 * Fire event that the nodes in the directory with the
	 * given values have changed.
	 */
	private void fireNodesChanged(FileObject parent, FileObject[] children)
	{
		try
		{
			if (parent.getType() != FileType.FOLDER)
				throw new IllegalArgumentException("Node must be a directory");

			ArrayList al = new ArrayList();
			FileObject[] fos = parent.getChildren();

			// Children that are not found in the parent's listing are skipped, so indices can be
			// shorter than children.
			for (int i = 0; i < children.length; i++)
				for (int j = 0; j < fos.length; j++)
					if (children[i].equals(fos[j]))
					{
						al.add(new Integer(j));
						break;
					}

			int[] indices = new int[al.size()];

			for (int i = 0; i < indices.length; i++)
				indices[i] = ((Integer)al.get(i)).intValue();

			ArrayList path = new ArrayList();
			path.add(parent);

			// The event path must run from the tree root down to parent. For example, with root /
			// and parent /a/b the path is [/, /a, /a/b].
			if (!parent.equals(root))
				addAncestors(parent,path);

			TreeModelEvent tme = new TreeModelEvent(this,path.toArray(),indices,children);
			ArrayList l;

			// notify a copy of the listeners collection
			synchronized (this)
			{
				// Listeners are notified from a copy taken under the lock, so a listener may add
				// or remove listeners while being notified.
				l = (ArrayList)listeners.clone();
			}

			Iterator i = l.iterator();

			while (i.hasNext())
				((TreeModelListener)i.next()).treeNodesChanged(tme);
		}

		catch (FileSystemException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Private helper method that adds all the <code>FileObject</code>s
	 * that lead to the <code>FileObject</code> f in the tree to the
	 * path <code>ArrayList</code>. Note: assumes the tree root is
	 * included in the path collection.
	 */
	private void addAncestors(FileObject f, ArrayList path)
	{
		try
		{
			FileObject parent = f.getParent();
			path.add(0,parent);

			// Recursion stops once the tree root has been prepended, so the path never reaches
			// above the root.
			if (parent.equals(root))
				return;

			addAncestors(parent,path);
		}

		catch (FileSystemException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Get the visible children of a node.
	 */
	private FileObject[] getVisibleChildren(FileObject parent)
	{
		try
		{
			// Archives are listed through their archive root, so their contents appear as
			// children.
			FileObject theRoot = FileUtils2.toArchiveRoot(parent);
			ArrayList alResult = new ArrayList();
			FileObject[] children = theRoot.getChildren();

			for (int i = 0; i < children.length; i++)
			{
				String filename = children[i].getName().getBaseName();

				// Anything whose type can have children is always shown. The name filter only
				// applies to entries that cannot have children.
				if (nameFilter.matches(filename) || children[i].getType().hasChildren())
					alResult.add(children[i]);
			}

			// sort, folders first
			Collections.sort(alResult,new FileNameComparator(this));
			return (FileObject[])alResult.toArray(new FileObject[alResult.size()]);
		}

		catch (FileSystemException e)
		{
			e.printStackTrace();
			// A listing failure shows the node as empty instead of throwing into Swing's tree
			// code.
			return new FileObject[ 0 ];
		}
	}
}
