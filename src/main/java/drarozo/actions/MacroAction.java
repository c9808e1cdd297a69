/*
 * Lists the macro files in the "macros" folder under the working directory and shows their names
 * in a modal MacroPanel dialog. perform reports whether the user confirmed the dialog.
 */
package drarozo.actions;

import drarozo.model.BaseModel;
import drarozo.ui.WindowUtils;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFrame;

public class MacroAction extends CommanderAction {

    public MacroAction(BaseModel model) {
        this(model, "Default=Macro...");
    }

    public MacroAction(BaseModel model, String args) {
        super(model);
        putValue("IconName", "Movie");
        init(args);
    }


    protected boolean perform(ActionEvent event) {
        File f = new File(System.getProperty("user.dir") + File.separator + "macros");
        XmlFileFilter filter = new XmlFileFilter(this);
        // File.list returns null, not an empty array, when the path is not a readable directory,
        // hence the check below.
        String values[] = f.list(filter);
        // no macros folder yet
        if (values == null) {
            values = new String[0];
        }
        String macros[] = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // Drops the last four characters, so "backup.xml" is shown as "backup".
            macros[i] = values[i].substring(0, values[i].length() - 4);
        }

        final MacroPanel macroPanel = new MacroPanel(this, this.getModel(), macros);
        JFrame mainFrame = getModel().getGlobalModel().getMainFrame();
        WindowUtils.createDialog(macroPanel, mainFrame, true);
        // The dialog is modal, so this check runs only after it closes; a cancelled dialog makes
        // perform report false.
        if (!macroPanel.isCancelled()) {
            return true;
        } else {
            return false;
        }
    }


}
