package drarozo.actions;

import drarozo.misc.VectorProperties;
import drarozo.model.BaseModel;
import drarozo.ui.WindowUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Chooses one of the settings files of the working directory, makes it the SettingFile and
 * reloads the settings, the actions and the panels. The counterpart of SavePreferencesAction.
 */
public class LoadPreferencesAction extends CommanderAction {

    public LoadPreferencesAction(BaseModel model) {
        this(model, "Default=Load Configuration...");
    }

    public LoadPreferencesAction(BaseModel model, String args) {
        super(model);
        init(args);
    }

    protected boolean perform(ActionEvent event) throws IOException {
        String values[] = new File(System.getProperty("user.dir")).list(new IniFileFilter(this));
        if (values == null) {
            values = new String[0];
        }
        // Listed without the extension, e.g. "Work.ini" as "Work".
        String names[] = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            names[i] = values[i].substring(0, values[i].length() - 4);
        }

        String oldSettingFile = getGlobalModel().getParam("SettingFile");
        LoadConfigurationPanel panel = new LoadConfigurationPanel(this, getModel(), names, oldSettingFile);
        WindowUtils.createDialog(panel, getGlobalModel().getMainFrame(), true);
        if (panel.isCancelled() || panel.getSelectedName() == null) {
            return false;
        }
        String settingFile = panel.getSelectedName();

        // DraroZo.ini is read through the resources but written to the working directory.
        VectorProperties props = new VectorProperties();
        InputStream in = getModel().getRsc().openStream("DraroZo.ini");
        props.load(in);
        in.close();
        props.setProperty("SettingFile", settingFile);
        FileOutputStream out = new FileOutputStream("DraroZo.ini");
        props.store(out, "");
        out.close();

        // The chosen file replaces the settings; the title follows the "SettingFile" event.
        getGlobalModel().getRsc().loadSettings(settingFile + ".ini", null);
        getGlobalModel().getRsc().getProperties().setParam("SettingFile", settingFile);
        getGlobalModel().getPropSupport().firePropertyChange("SettingFile", oldSettingFile, settingFile);

        getGlobalModel().getActions().reload();
        getGlobalModel().getGui().getPanelContainer().reloadPanels();
        return true;
    }

}
