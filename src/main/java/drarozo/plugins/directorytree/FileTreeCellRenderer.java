/*
 * Draws each tree node with its file's base name, or the full URI for a file system root, plus a
 * per-file text color and icon from shared providers. The standard renderer first applies
 * selection state, then this class overrides text, color and icon.
 */
package drarozo.plugins.directorytree;

import drarozo.model.BaseModel;
import drarozo.plugins.FileColorManager;
import drarozo.plugins.IconCache;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.apache.commons.vfs.FileObject;

/**
 * The <code>FileTreeCellRenderer</code> handles the cell rendering
 * on behalf of the JTree.
 */
public final class FileTreeCellRenderer extends DefaultTreeCellRenderer
{
	private FileColorManager colorProvider;
	private IconCache iconProvider;

	/**
	 * Creates a new <code>FileTreeCellRenderer</code>.
	 */
	public FileTreeCellRenderer(BaseModel context)
	{
		colorProvider = FileColorManager.getInstance(context,false);

		iconProvider = IconCache.getInstance(false,null);
	}

	/**
	 * Renderer the jtree cell.<br>
	 * Sets the cell's image and textual contents.
	 */
	public final Component getTreeCellRendererComponent(JTree jtree, Object oValue, boolean isSelected, boolean expanded, boolean leaf, int row,
														boolean focus)
	{
		super.getTreeCellRendererComponent(jtree,oValue,isSelected,expanded,leaf,row,focus);
		setOpaque(false);
		setBackground( null );  		

		// Every node value must be a FileObject, as FileTreeModel supplies.
		FileObject f = (FileObject)oValue;

		if (f.getName().getURI().equals(f.getName().getRootURI()))
			setText(f.getName().getURI());

		else
			setText(f.getName().getBaseName());

		// Selected or focused cells keep the default selection color, so the highlight stays
		// readable.
		if (!isSelected && !focus)
			setForeground(colorProvider.getColor(f));

		Icon icon;
		
		// With no cached icon, the superclass's icon stays.
		if ( (icon = iconProvider.iconFor(f)) != null )
			setIcon( icon );

		return this;
	}
}
