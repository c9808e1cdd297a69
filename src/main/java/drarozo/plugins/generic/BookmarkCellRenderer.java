/*
 * Draws bookmark tree nodes with the default tree look. When a node holds a String, its label is
 * replaced by ParserUtil.toVisibleURL of that string; other user objects keep the default text.
 */
package drarozo.plugins.generic;

import drarozo.misc.ParserUtil;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

final class BookmarkCellRenderer extends DefaultTreeCellRenderer {

	BookmarkCellRenderer(BookmarkPanel bookmarkPanel) {
		super();
	}

	public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// The cast requires every node in the tree to be a DefaultMutableTreeNode.
		Object o = ((DefaultMutableTreeNode)value).getUserObject();
		if (o instanceof String) {
			setText(ParserUtil.toVisibleURL((String)o));
		}
		return this;
	}

}
