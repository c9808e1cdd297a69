/*
 * Extends the tree editor for the installed-panels map so that adding or renaming an entry also
 * prepares a matching ".ini" file under the lib directory. A new entry is built through three
 * prompts: a panel name (default is the selected node's text plus "_1"), a pick from a read-only
 * copy of the same tree, and a plug-in file name whose default is the picked entry's value. The
 * entry is stored as "name=file". The picked entry's ini is copied to the new file name unless
 * that target already exists. Editing an entry that contains "=" copies the ini the same way and
 * then runs ChangeParametersAction with the new plug-in file name.
 */
package drarozo.ui;

import drarozo.actions.ChangeParametersAction;
import drarozo.ant.InputField;
import drarozo.model.BaseModel;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.tools.ant.util.FileUtils;

public class ConfigurationInstalledPanels extends ConfigurationTreePanel {
    public ConfigurationInstalledPanels(BaseModel model, boolean editable) {
        // The tree edits the installed-panels map held by the global model.
        super(model, model.getGlobalModel().getInstalledPanels(), editable);
    }

    public final void addItems(DefaultMutableTreeNode node) {
        ConfigurationTreePanel dialog = null;

        // A selection must exist here; the base actionPerformed calls addItems only when the tree
        // has a selection path.
        String name = getTree().getJTree().getSelectionPath().getLastPathComponent().toString();

        InputField field = new InputField("Panel Name", "panelName", "text", name +"_1");
        MultiInputPanel panel = MultiInputPanel.showInput(getModel(), "Enter the name of the panel", field);
        if(panel.isCancelled()) return;

        String prefix = panel.getValue("panelName") + "=";

        dialog = new ConfigurationTreePanel(getModel(), getMap(), false);
        JTree tree = getTree().getJTree();
        // Queued with invokeLater instead of run directly, so it runs later on the event thread,
        // after this handler has gone on to create the dialog below.
        SwingUtilities.invokeLater(new InstalledTreeRestorer(this, dialog, tree));
        JFrame mainFrame = getModel().getGlobalModel().getMainFrame();
        WindowUtils.createDialog(dialog, mainFrame, true);
        if(dialog.isCancelled()) return;

        // The picked entry's value is used twice: as the default file name and as the ini that
        // gets copied.
        String initValue = dialog.getMap().getValueForFullName(dialog.getSelectedValue());
        field = new InputField("Enter the file name of the plug-in", "newValue", "text", initValue);
        panel = MultiInputPanel.showInput(getModel(), "Plug-in file", field);
        if(panel.isCancelled()) return;

        String newValue = prefix + panel.getValue("newValue");
        if(newValue == null) return;

        // Both ini paths resolve against the working directory, and an existing target is never
        // overwritten; a failed copy is only printed, and the node is still inserted.
        File oldFile = new File("lib" + File.separator + initValue + ".ini").getAbsoluteFile();
        File newFile = new File("lib" + File.separator + panel.getValue("newValue") + ".ini").getAbsoluteFile();
        if(!newFile.exists()) {
            try {
                FileUtils.getFileUtils().copyFile(oldFile, newFile);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        // Inserted as a leaf, so in a property map the "name=file" text becomes a Property.
        insertNode(node, newValue, false);
    }

    protected final String editValue(String oldValue) {
        String result = super.editValue(oldValue);
        // Only results containing "=" count; anything else returns null, and the base class then
        // leaves the node unchanged.
        if(result != null && result.indexOf("=") != -1) {
            // Example: old "Main=base" edited to "Main=custom" gives oldName "base" and newName
            // "custom", so lib/base.ini is copied to lib/custom.ini if the first exists and the
            // second does not.
            String oldName = oldValue.substring(oldValue.indexOf("=") + 1);
            String newName = result.substring(result.indexOf("=") + 1);
            if(!newName.equals(oldName)) {
                File oldFile = new File("lib" + File.separator + oldName + ".ini").getAbsoluteFile();
                File newFile = new File("lib" + File.separator + newName + ".ini").getAbsoluteFile();
                if(oldFile.exists() && !newFile.exists()) {
                    try {
                        FileUtils.getFileUtils().copyFile(oldFile, newFile);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Runs even when the file name is unchanged, with a null event because no button
            // triggered it.
            ChangeParametersAction action = new ChangeParametersAction(getModel());
            action.putValue("PlugInFile", newName);
            action.putValue("PlugInProperties", "true");
            action.actionPerformed(null);

            return result;
        }
        return null;
    }
}
