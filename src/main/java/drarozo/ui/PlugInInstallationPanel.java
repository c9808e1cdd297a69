/*
 * Lets the user pick a plug-in from a repository tree and install it. buildContent loads the
 * plug-in map from PlugInRepository, expands the whole tree and falls back to an empty "PlugIn"
 * tree on IOException. Selecting a leaf fills the description area from the remote properties and
 * enables Install only when there is no local copy or the remote version number is higher. Install
 * passes the selected path to installPlugIn, shows any failure in an error dialog and then brings
 * the holding window to the front.
 */
package drarozo.ui;

import drarozo.misc.VectorMap;
import drarozo.model.BaseModel;
import drarozo.plugins.PlugInRepository;
import drarozo.ui.component.LVPanel;
import drarozo.ui.component.VectorMapTree;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * First step in the PlugIn installation process.
 *
 */
public class PlugInInstallationPanel extends LVPanel implements TreeSelectionListener {
    /**
     * Supplies the plug-in map, the remote and local properties of each entry, and the
     * installation itself.
     */
    private PlugInRepository plugInManager;

    private VectorMap plugInMap;
    private VectorMapTree plugInTree;
    private JTextArea descriptionArea;
    private JButton installButton;

    public PlugInInstallationPanel(BaseModel model, PlugInRepository manager) {
        super(model, "PlugInInstallation");
        plugInManager = manager;
    }

    public final void buildContent() {
        try {
            plugInMap = plugInManager.loadPlugInMap();
            plugInTree = new VectorMapTree(plugInMap, false);

            // getRowCount is read again on every pass, so rows shown by expanding a node are also
            // reached and the whole tree ends up open.
            for (int i = 0; i < plugInTree.getTree().getRowCount(); i++) {
                plugInTree.getTree().expandRow(i);
            }
        } catch (IOException ex) {
            // A map that fails to load gives an empty tree, so the panel still opens.
            plugInMap = new VectorMap("PlugIn");
            plugInTree = new VectorMapTree(plugInMap, false);
        }

        plugInTree.getTree().addTreeSelectionListener(this);

        descriptionArea = new JTextArea(5, 45);

        installButton = createButton("Install");
        // Stays disabled until valueChanged sees a leaf that can be installed.
        installButton.setEnabled(false);

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        addComponent(plugInTree);
        addComponent(new JScrollPane(descriptionArea));
        addComponent(installButton);
    }

    public void actionPerformed(ActionEvent ev) {
        String command = ev.getActionCommand();

        if (command.equals("Install")) {
            // The selected tree path serves as the plug-in URI for the repository.
            String plugInUri = plugInTree.getSelectedPath();

            try {
                plugInManager.installPlugIn(plugInUri);
            } catch (Exception ex) {
                String msg = "Cannot install plug-in '" + plugInUri + "'.";
                WindowUtils.showErrorMessage(msg, ex, getModel());
            }

            // Bring the holding window back to the front.

            Window w = (Window) getClientProperty("window");
            // Runs whether the installation succeeded or failed.
            w.toFront();
        }
    }

    public void valueChanged(TreeSelectionEvent e) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath()
                .getLastPathComponent();

        // Nodes that can have children are categories, not plug-ins, so the details are cleared
        // and Install is disabled.
        if (node.getAllowsChildren()) {
            descriptionArea.setText("");
            installButton.setEnabled(false);

            return;
        }

        String plugInUri = plugInTree.getSelectedPath();
        Properties props = plugInManager.getRemoteProperties(plugInUri);
        Properties installedProps = plugInManager.getLocalProperties(plugInUri);

        // Display PlugIn properties

        String version = props.getProperty("Version");
        String installedVersion = "Not Installed";

        if (installedProps != null) {
            installedVersion = installedProps.getProperty("Version");
        }

        String requiredDraroZoVersion = props.getProperty("ACVersion");

        String description = props.getProperty("Description");
        descriptionArea.setText(description);

        // Append version information at the end

        descriptionArea.append("\nVersion : " + version);
        descriptionArea.append("\nInstalled Version : " + installedVersion);
        descriptionArea.append("\nRequire Ant Commander : " + requiredDraroZoVersion);

        // A plug-in that is not installed locally can always be installed.
        if (installedProps == null) {
            installButton.setEnabled(true);

            return;
        }

        // Stays 0 if the installed version is not a number, so any remote version then counts as
        // newer.
        float instVersion = 0;

        try {
            instVersion = Float.parseFloat(installedVersion);
        } catch (NumberFormatException ex) {
        }

        // The remote Version must parse as a float, otherwise parseFloat throws here.
        float galVersion = Float.parseFloat(version);

        // Enable the "Install" button only if a newer version is
        // installable.

        installButton.setEnabled(instVersion < galVersion);
    }
}
