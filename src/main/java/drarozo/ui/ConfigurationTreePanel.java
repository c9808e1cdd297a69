/*
 * Edits a VectorMap as a tree, with optional buttons to add items, categories and separators,
 * remove nodes and edit nodes. actionPerformed is the hub: for any command other than Cancel,
 * given a selection, it stores the tree's selected values for getSelectedValue, and if the panel
 * is editable it sends the command to the matching helper with the selected node. addItems picks
 * its input from the map's name (an action picker, a location prompt or a text prompt) and passes
 * each result to insertNode. insertNode places the value inside a map node or just after any other
 * node. Subclasses change these steps by overriding addItems, editValue, addPrograms and execute.
 */
package drarozo.ui;

import drarozo.ant.InputField;
import drarozo.misc.Property;
import drarozo.misc.VectorMap;
import drarozo.model.BaseModel;
import drarozo.ui.component.FileTreeCellRenderer;
import drarozo.ui.component.LVPanel;
import drarozo.ui.component.VectorMapTree;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ConfigurationTreePanel extends LVPanel {
    public ConfigurationTreePanel(BaseModel model, VectorMap map, boolean editable) {
        // The map's name is the panel's title, and below it also decides which buttons and add
        // dialogs are used.
        super(model, map.getName());
        this.map = map;
        this.editable = editable;
    }

    public void buildContent() {
        setLayout(new BorderLayout(5, 5));
        tree = new VectorMapTree(map, editable);
        tree.getJTree().setCellRenderer(new FileTreeCellRenderer(getModel()));
        add(tree, BorderLayout.CENTER);
        if(editable) {
            addButton = createButton("Add");
            addCategoryButton = createButton("AddCategory");
            addSeparatorButton = createButton("AddSeparator");
            removeButton = createButton("Remove");
            editButton = createButton("Edit");
            buttonPanel = new JPanel();
            buttonPanel.setOpaque(false);
            buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
            buttonPanel.add(addButton);
            buttonPanel.add(addCategoryButton);
            // Separators are not offered for the "Action" and "Panel" maps.
            if(!map.getName().equals("Action") && !map.getName().equals("Panel")) {
                buttonPanel.add(addSeparatorButton);
            }
            buttonPanel.add(removeButton);
            buttonPanel.add(new JLabel());
            buttonPanel.add(editButton);

            add(buttonPanel, BorderLayout.EAST);
        }
        add(createButtonBar(null), BorderLayout.SOUTH);
    }

    public final VectorMap getMap() {
        // Reads the map through the tree rather than the stored field.
        return tree.getMap();
    }

    public final VectorMapTree getTree() {
        return tree;
    }

    public void addItems(DefaultMutableTreeNode node) {
        String[] result = null;
        // Menu, Toolbar and Content entries are picked from the action list; each picked value
        // becomes its own node.
        if(map.getName().equals("Menu") || map.getName().equals("Toolbar") || map.getName().equals("Content")) {
            ConfigurationTreePanel dialog = new ConfigurationActionPanel(getModel(), true);
            JFrame mainFrame = getModel().getGlobalModel().getMainFrame();
            WindowUtils.createDialog(dialog, mainFrame, true);
            if(dialog.isCancelled()) return;

            // The picker's own actionPerformed fills selectedValues; if its OK is pressed with
            // nothing selected the array is null, and the method returns below.
            result = dialog.selectedValues;
        } else if(map.getName().equals("Action")) {
            // actions are not added from here
            return;
        } else if(map.getName().equals("Bookmark") || map.getName().equals("LocalBookmark")) {
            InputField field = new InputField("Enter the new location", "newLocation", "file");
            MultiInputPanel panel = MultiInputPanel.showInput(getModel(), "Add a location", field);
            if(panel.isCancelled()) return;

            result = new String[1];
            result[0] = panel.getValue("newLocation");
        } else {
            // The default text is the selected node's text; this method is only reached with a
            // selection.
            String initValue = tree.getJTree().getSelectionPath().getLastPathComponent().toString();
            InputField field = new InputField("Enter the new value", "newValue", "text", initValue);
            MultiInputPanel panel = MultiInputPanel.showInput(getModel(), "Add a value", field);
            if(panel.isCancelled()) return;

            result = new String[1];
            result[0] = panel.getValue("newValue");
        }
        if(result == null) return;

        // Every value is inserted relative to the same node, as a leaf.
        for(int i = 0; i < result.length; i++) {
            insertNode(node, result[i], false);
        }
    }

    protected final void insertNode(DefaultMutableTreeNode node, Object value, boolean allowsChildren) {
        DefaultMutableTreeNode newNode = null;
        VectorMap newMap = null;
        // A node holding a VectorMap gets the new node as its last child; any other node gets a
        // sibling right after it in its parent's map.
        if(node.getUserObject() instanceof VectorMap) {
            newMap = (VectorMap)node.getUserObject();
            // Leaves in a property map are stored as a Property parsed from the value's text;
            // categories, and items in other maps, keep the raw value.
            if(allowsChildren || !newMap.isProperty()) {
                newNode = new DefaultMutableTreeNode(value);
            } else {
                newNode = new DefaultMutableTreeNode(new Property(value.toString()));
            }
            // In the shown calls only AddCategory passes true, so only categories can later hold
            // children.
            newNode.setAllowsChildren(allowsChildren);
            node.add(newNode);
            // Reloading the changed parent refreshes the view so the new node appears.
            tree.reload(node);
        } else {
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
            newMap = (VectorMap)parent.getUserObject();
            int index = parent.getIndex(node);
            if(allowsChildren || !newMap.isProperty()) {
                newNode = new DefaultMutableTreeNode(value);
            } else {
                newNode = new DefaultMutableTreeNode(new Property(value.toString()));
            }
            newNode.setAllowsChildren(allowsChildren);
            // Example: a node at index 2 gets the new sibling at index 3.
            parent.insert(newNode, index + 1);
            tree.reload(parent);
        }
    }

    protected void addPrograms(DefaultMutableTreeNode node) {
    }

    protected void execute(ActionEvent e) {
    }

    protected String editValue(String oldValue) {
        InputField field = new InputField("Enter the new value", "newValue", "text", oldValue);
        MultiInputPanel panel = MultiInputPanel.showInput(getModel(), "Edit", field);
        if(panel.isCancelled()) return null;

        return panel.getValue("newValue");
    }

    public final String getSelectedValue() {
        // Null when nothing was selected or the last command cleared the selection; otherwise the
        // first selected value.
        if(selectedValues == null || selectedValues.length == 0) return null;
        return selectedValues[0];
    }

    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        TreePath path = tree.getJTree().getSelectionPath();
        // Warns when a command other than OK or Cancel arrives with no selection; the else branch
        // below then clears selectedValues.
        if(path == null && !e.getActionCommand().equals("Cancel") && !e.getActionCommand().equals("OK")) {
            JOptionPane.showMessageDialog(getModel().getGlobalModel().getMainFrame(), "Please select an element.");
        }
        if(path != null && !e.getActionCommand().equals("Cancel")) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
            // Stored before the editable check, so a read-only picker still reports the choice
            // when OK is pressed.
            selectedValues = tree.getSelectedValues();
            if(!editable) return;
            if(e.getActionCommand().equals("Add")) {
                addItems(node);
            } else if(e.getActionCommand().equals("AddCategory")) {
                InputField field = new InputField("Enter the name category", "category", "text", "New");
                MultiInputPanel panel = MultiInputPanel.showInput(getModel(), "Add a category", field);
                if(!panel.isCancelled()) {
                    insertNode(node, panel.getValue("category"), true);
                }
            } else if(e.getActionCommand().equals("AddSeparator")) {
                insertNode(node, "", false);
            } else if(e.getActionCommand().equals("Remove")) {
                // Every selected node is detached, not only the lead one.
                TreePath[] paths = tree.getJTree().getSelectionPaths();
                for(int i = 0; i < paths.length; i++) {
                    DefaultMutableTreeNode next = (DefaultMutableTreeNode)paths[i].getLastPathComponent();
                    next.removeFromParent();
                }
                DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode)tree.getJTree().getLeadSelectionPath().getLastPathComponent();
                tree.reload(lastNode);
            } else if(e.getActionCommand().equals("Edit")) {
                Object object = node.getUserObject();
                String value = null;
                // A Property is edited as key=value text and then parsed back into a new Property;
                // for example, key "path" with value "lib" is edited as "path=lib".
                if(object instanceof Property) {
                    value = ((Property)object).getKey() + "=" + ((Property)object).getValue();
                } else {
                    value = object.toString();
                }

                value = editValue(value);
                if(value != null) {
                    if(object instanceof Property) {
                        node.setUserObject(new Property(value));
                    } else {
                        // Other nodes store the edited text as is; a null from editValue means
                        // cancelled and leaves the node unchanged.
                        node.setUserObject(value);
                    }
                    tree.reload(node);
                }
            } else if(e.getActionCommand().equals("AddPrograms")) {
                // No buttons are created here for AddPrograms or Execute; both call hooks whose
                // default bodies are empty.
                addPrograms(node);
            } else if(e.getActionCommand().equals("Execute")) {
                execute(e);
            }
        } else {
            // Cancel, or a command with no selection, clears selectedValues so getSelectedValue
            // returns null.
            selectedValues = null;
            return;
        }
    }

    private boolean editable;
    private VectorMap map;
    private VectorMapTree tree;
    private String[] selectedValues;
    protected JPanel buttonPanel;
    private JButton addButton;
    private JButton addCategoryButton;
    private JButton addSeparatorButton;
    private JButton removeButton;
    private JButton editButton;
}
