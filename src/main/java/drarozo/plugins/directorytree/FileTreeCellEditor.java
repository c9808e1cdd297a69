package drarozo.plugins.directorytree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;

import org.apache.commons.vfs.FileObject;

/**
 * The <code>FileTreeCellEditor</code> handles the cell editing
 * on behalf of the JTree.
 */
public final class FileTreeCellEditor extends DefaultTreeCellEditor
{
	public FileTreeCellEditor(JTree jtree, FileTreeCellRenderer renderer)
	{
		super(jtree,renderer);
	}

	/**
	 * Gets the component for editing, using the file's base
	 * name as the edited value.
	 */
	public final Component getTreeCellEditorComponent(JTree jtree, Object oValue, boolean isSelected, boolean expanded, boolean leaf, int row)
	{
		// edit the file's base name instead of the file object
		if (oValue instanceof FileObject)
		{
			FileObject fo = (FileObject)oValue;
			// The editor shows the base name, so the edited text, not a FileObject, reaches
			// valueForPathChanged as newvalue.
			oValue = fo.getName().getBaseName();
		}

		return super.getTreeCellEditorComponent(jtree,oValue,isSelected,expanded,leaf,row);
	}
}
