/*
 * Runnable that copies the action panel's tree selection into the configuration tree panel's tree.
 * Row numbers are read from sourceTree and applied unchanged to the target tree, so both trees
 * must list the same rows for the right nodes to open.
 */
package drarozo.ui;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

final class ActionTreeRestorer
    implements Runnable
{
    private final ConfigurationTreePanel treePanel;
    private final JTree sourceTree;
    private final ConfigurationActionPanel actionPanel;

    ActionTreeRestorer(ConfigurationActionPanel actionPanel, ConfigurationTreePanel treePanel, JTree sourceTree)
    {
        this.actionPanel = actionPanel;
        this.treePanel = treePanel;
        this.sourceTree = sourceTree;
    }

    // Expands the rows along the selected path in the target tree and selects the last one.
    public final void run() {
        int[] rows = new int[actionPanel.getTree().getTree().getSelectionPath().getPathCount()];
        JTree tree = treePanel.getTree().getTree();
        TreePath path = actionPanel.getTree().getTree().getSelectionPath();
        for (int i = 0; i < rows.length; i++)
        {
            // Filled from the end while walking up to the root, so rows[0] is the root's row and
            // the last entry is the selected node's; a path of count 3 yields [root, parent,
            // leaf].
            rows[rows.length - 1 - i] = sourceTree.getRowForPath(path);
            path = path.getParentPath();
        }

        for (int i = 0; i < rows.length; i++)
        {
            tree.expandRow(rows[i]);
        }

        tree.clearSelection();
        tree.addSelectionRow(rows[rows.length - 1]);
    }
}
