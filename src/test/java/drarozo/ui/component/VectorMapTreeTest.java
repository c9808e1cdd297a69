package drarozo.ui.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import drarozo.misc.Property;
import drarozo.misc.VectorMap;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * The tree gives back the map as edited, and names its selection as the map's keys.
 */
public class VectorMapTreeTest
{
    @Test
    public void rebuildsTheEditedMapAndNamesTheSelection()
    {
        VectorMap map = new VectorMap("Action", true);
        VectorMap files = new VectorMap("Files", "Action", true);
        files.addElement("Copy=drarozo.actions.AntAction Target=copy");
        map.addElement(files);
        VectorMapTree tree = new VectorMapTree(map, true);
        JTree jtree = tree.getJTree();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) jtree.getModel().getRoot();
        DefaultMutableTreeNode filesNode = (DefaultMutableTreeNode) root.getChildAt(0);
        DefaultMutableTreeNode copy = (DefaultMutableTreeNode) filesNode.getChildAt(0);
        assertEquals("Copy", ((Property) copy.getUserObject()).getKey());

        // A category added as text and a leaf under it, as the configuration panel does
        DefaultMutableTreeNode extra = new DefaultMutableTreeNode("Extra", true);
        extra.add(new DefaultMutableTreeNode(new Property("Run=drarozo.actions.SimpleAction"), false));
        root.add(extra);
        tree.reload(root);
        jtree.setSelectionPaths(new TreePath[] {new TreePath(copy.getPath()), new TreePath(extra.getFirstLeaf().getPath())});
        assertArrayEquals(new String[] {"Files>Copy", "Extra>Run"}, tree.getSelectedValues());

        VectorMap result = tree.getMap();
        assertEquals("drarozo.actions.AntAction Target=copy", result.getValueForFullName("Files>Copy"));
        assertEquals("drarozo.actions.SimpleAction", result.getValueForFullName("Extra>Run"));
        assertEquals("Action>Extra", ((VectorMap) result.elementAt(1)).getFullName());
    }
}
