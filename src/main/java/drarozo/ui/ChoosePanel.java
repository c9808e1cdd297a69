package drarozo.ui;

import drarozo.misc.VectorMap;
import drarozo.model.BaseModel;
import drarozo.ui.component.BookmarkTextField;
import drarozo.ui.component.LVPanel;
import drarozo.ui.component.VectorMapTree;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Asks which installed panel to open: a tree of the installed panels, a field for the panel
 * arguments and, in tab mode, a field for the tab name.
 */
public class ChoosePanel extends LVPanel {
    public ChoosePanel(BaseModel model, boolean tabMode) {
        super(model, "ChooseAPanel");
        this.tabMode = tabMode;
    }

    /**
     * The arguments shown in the arguments field. When they are the name of an installed panel,
     * that panel is selected instead.
     */
    public final void setPanelArguments(String arguments) {
        this.panelArguments = arguments;
    }

    public final void buildContent() {
        setLayout(new BorderLayout(5, 5));
        VectorMap panels = getModel().getGlobalModel().getInstalledPanels();
        tree = new VectorMapTree(panels, false);
        tree.setPreferredSize(new Dimension(250, 250));
        add(tree, BorderLayout.CENTER);

        JPanel fieldPanel = new JPanel();
        fieldPanel.setOpaque(false);
        fieldPanel.setLayout(new BoxLayout(fieldPanel, BoxLayout.Y_AXIS));
        argumentsField = new BookmarkTextField(getModel(), "panel.arguments", "");
        if(panelArguments != null) {
            if(panels.getValueForFullName(panelArguments) != null) {
                selectPanel(panelArguments);
            } else {
                argumentsField.setText(panelArguments);
            }
        }
        fieldPanel.add(createLabeledField("Arguments", argumentsField));
        if(tabMode) {
            tabNameField = new BookmarkTextField(getModel(), "panel.tabname", "");
            fieldPanel.add(createLabeledField("TabName", tabNameField));
        }
        fieldPanel.add(createButtonBar(null));
        add(fieldPanel, BorderLayout.SOUTH);
    }

    private void selectPanel(String name) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getTree().getModel().getRoot();
        for(int i = 0; i < root.getChildCount(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)root.getChildAt(i);
            if(node.getUserObject().toString().equals(name)) {
                tree.getTree().setSelectionPath(new TreePath(node.getPath()));
            }
        }
    }

    protected final void onAccept() {
        panelName = tree.getSelectedPath();
        arguments = argumentsField.getText();
        if(tabNameField != null && !tabNameField.getText().equals("")) {
            tabName = tabNameField.getText();
        }
    }

    /**
     * The name of the chosen panel in the installed panels map, or null when none is selected.
     */
    public final String getPanelName() {
        return panelName;
    }

    public final String getArguments() {
        return arguments;
    }

    /**
     * Null unless a tab name was typed in tab mode.
     */
    public final String getTabName() {
        return tabName;
    }

    private boolean tabMode;
    private String panelArguments;
    private VectorMapTree tree;
    private JTextField argumentsField;
    private JTextField tabNameField;
    private String panelName;
    private String arguments;
    private String tabName;
}
