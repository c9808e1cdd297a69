package drarozo.ui.component;

import drarozo.misc.Property;
import drarozo.misc.VectorMap;

import java.util.Enumeration;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 ** A scrollable tree showing a vector map.<br>
 ** Category nodes hold their VectorMap (or, once added or renamed, a String) and allow children;
 ** leaves hold a String, or a Property in property maps.
 *****/
public final class VectorMapTree
    extends JScrollPane
{
    /** The shown map. */
    private VectorMap map;

    /** The tree of the map. */
    private JTree tree;

    /** Constructs a tree of the given vector map.
     *  @param map       A vector map.
     *  @param editable  Whether the owner changes the nodes (they are changed through reload).
     */
    public VectorMapTree(VectorMap map, boolean editable)
    {
        this.map = map;
        tree = new JTree(new DefaultTreeModel(createNode(map), true));
        setViewportView(tree);
    }

    /** Builds the node of a map and of its elements. */
    private DefaultMutableTreeNode createNode(VectorMap map)
    {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(map, true);
        for (int i = 0; i < map.size(); i++)
        {
            Object obj = map.elementAt(i);
            if (obj instanceof VectorMap)
                node.add(createNode((VectorMap)obj));
            else if (map.isProperty())
                node.add(new DefaultMutableTreeNode(new Property(obj.toString()), false));
            else
                node.add(new DefaultMutableTreeNode(obj, false));
        }
        return node;
    }

    /** Rebuilds a vector map from a category node and its children. */
    private VectorMap createMap(DefaultMutableTreeNode node, String name, String parent)
    {
        VectorMap result = new VectorMap(name, parent, map.isProperty());
        for (Enumeration enu = node.children(); enu.hasMoreElements();)
        {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)enu.nextElement();
            Object obj = child.getUserObject();
            if (child.getAllowsChildren())
                result.addElement(createMap(child, obj.toString(), result.getFullName()));
            else if (obj instanceof Property)
                result.addElement(((Property)obj).getKey() + "=" + ((Property)obj).getValue());
            else
                result.addElement(obj);
        }
        return result;
    }

    /** @return A vector map of the tree as it is now, with the name and parent of the shown map. */
    public VectorMap getMap()
    {
        return createMap((DefaultMutableTreeNode)tree.getModel().getRoot(), map.getName(), map.getParent());
    }

    public JTree getTree()
    {
        return tree;
    }

    public JTree getJTree()
    {
        return tree;
    }

    /** Shows the changes made below the given node. */
    public void reload(DefaultMutableTreeNode node)
    {
        ((DefaultTreeModel)tree.getModel()).reload(node);
    }

    /** @return The full names, relative to the map, of the selected nodes (none: an empty array). */
    public String[] getSelectedValues()
    {
        TreePath[] paths = tree.getSelectionPaths();
        if (paths == null)
            return new String[0];
        String[] values = new String[paths.length];
        for (int i = 0; i < paths.length; i++)
            values[i] = toFullName(paths[i]);
        return values;
    }

    /** @return The full name, relative to the map, of the selected node, or null. */
    public String getSelectedPath()
    {
        TreePath path = tree.getSelectionPath();
        return (path == null) ? null : toFullName(path);
    }

    /** Joins the names below the root with '&gt;'; a Property gives its key. */
    private String toFullName(TreePath path)
    {
        StringBuffer name = new StringBuffer();
        for (int i = 1; i < path.getPathCount(); i++)
        {
            if (i > 1)
                name.append('>');
            name.append(((DefaultMutableTreeNode)path.getPathComponent(i)).getUserObject().toString());
        }
        return name.toString();
    }
}
