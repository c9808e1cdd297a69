package drarozo.ui;

import drarozo.ant.InputField;
import drarozo.misc.Property;
import drarozo.misc.StringUtils;
import drarozo.model.ActionRegistry;
import drarozo.model.BaseModel;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree over all the actions (predefined and custom). It picks actions for menus, toolbars and
 * lists: OK records the selected names, e.g. "Generic>Exit". When editable it also edits them:
 * "AddPrograms" adds programs as actions, "Execute" runs the selected action, and OK saves the
 * changed actions as custom actions.
 */
public class ConfigurationActionPanel extends ConfigurationTreePanel {
    public ConfigurationActionPanel(BaseModel model, boolean editable) {
        super(model, model.getGlobalModel().getActions().getAllActionParams(), editable);
    }

    public void buildContent() {
        super.buildContent();
        // The button column exists only when the panel is editable.
        if(buttonPanel != null) {
            buttonPanel.add(createButton("AddPrograms"));
            buttonPanel.add(createButton("Execute"));
        }
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        // Every button but OK, Cancel and Execute may change the actions.
        if(buttonPanel != null && !command.equals("OK") && !command.equals("Cancel") && !command.equals("Execute")) {
            changed = true;
        }
        super.actionPerformed(e);
    }

    protected void onAccept() {
        if(changed) {
            ActionRegistry actions = getModel().getGlobalModel().getActions();
            actions.saveCustomActions(getMap());
            actions.reload();
        }
    }

    /**
     * Asks for program files, then for the category they go in (the selected one is offered).
     * Each program becomes an action running it through the cmdline target in the current
     * folder, named after the file.
     */
    protected void addPrograms(DefaultMutableTreeNode node) {
        InputField field = new InputField("Programs", "programs", "files");
        MultiInputPanel panel = MultiInputPanel.showInput(getModel(), "AddPrograms", field);
        if(panel.isCancelled()) return;
        Vector programs = StringUtils.split(panel.getValue("programs").trim(), " ");

        ConfigurationTreePanel dialog = new ConfigurationTreePanel(getModel(), getMap(), false);
        // Runs once the modal dialog below is showing.
        SwingUtilities.invokeLater(new ActionTreeRestorer(this, dialog, getTree().getJTree()));
        JFrame mainFrame = getModel().getGlobalModel().getMainFrame();
        WindowUtils.createDialog(dialog, mainFrame, true);
        if(dialog.isCancelled() || dialog.getSelectedValue() == null) return;

        DefaultMutableTreeNode category = findNode(dialog.getSelectedValue());
        for(Enumeration en = programs.elements(); en.hasMoreElements(); ) {
            String program = ((String)en.nextElement()).trim();
            if(program.equals("")) continue;
            String name = new File(program).getName();
            if(name.lastIndexOf('.') > 0) {
                name = name.substring(0, name.lastIndexOf('.'));
            }
            insertNode(category, name + "=drarozo.ant.AntAction Target=cmdline,Default=" + name + ",command=" + program, false);
        }
        getTree().getJTree().setSelectionPath(new TreePath(category.getPath()));
    }

    /**
     * Runs the selected action as it is defined in the tree, saved or not.
     */
    protected void execute(ActionEvent e) {
        TreePath path = getTree().getJTree().getSelectionPath();
        Object object = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
        if(!(object instanceof Property)) return;
        try {
            getModel().getGlobalModel().getActions().createAction(((Property)object).getValue()).actionPerformed(e);
        } catch(Exception ex) {
            WindowUtils.showError(ex, getModel());
        }
    }

    /**
     * The node at a full name relative to the root, e.g. "Generic>Exit".
     */
    private DefaultMutableTreeNode findNode(String fullName) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().getJTree().getModel().getRoot();
        Vector names = StringUtils.split(fullName, ">");
        for(Enumeration en = names.elements(); en.hasMoreElements(); ) {
            String name = (String)en.nextElement();
            for(int i = 0; i < node.getChildCount(); i++) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(i);
                if(child.getUserObject().toString().equals(name)) {
                    node = child;
                    break;
                }
            }
        }
        return node;
    }

    private boolean changed;
}
