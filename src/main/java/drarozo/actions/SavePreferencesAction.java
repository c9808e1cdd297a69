/*
 * Saves the current configuration to an .ini file, taken from FileName or chosen in a save dialog.
 * It records that file's name, without extension, as SettingFile in two places: DraroZo.ini in the
 * working directory, and the saved properties themselves.
 */
package drarozo.actions;

import drarozo.misc.VectorProperties;
import drarozo.model.BaseModel;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JFileChooser;

public class SavePreferencesAction extends CommanderAction {
    public static final String FILE_NAME = "FileName";


    public SavePreferencesAction(BaseModel model) {
        this(model, "Default=Save Configuration...");
    }

    public SavePreferencesAction(BaseModel model, String args) {
        super(model);
        init(args);
    }

    protected boolean perform(ActionEvent event) throws IOException {
        String fileName = (String) getValue(FILE_NAME);
        if (fileName == null) {
            fileName = getFileName();
            if (fileName == null) {
                // A cancelled dialog ends here with false and writes nothing.
                return false;
            }
        }

        getGlobalModel().getGui().getPanelContainer().saveLayout();

        // updating DraroZo.ini
        String settingFile = fileName.substring(0, fileName.length() - 4);
        VectorProperties props = new VectorProperties();


        // DraroZo.ini is read through the resources but written to the working directory.
        InputStream in = getModel().getRsc().openStream("DraroZo.ini");
        props.load(in);
        in.close();


        props.setProperty("SettingFile", settingFile);
        FileOutputStream out = new FileOutputStream("DraroZo.ini");
        props.store(out, "");
        out.close();

        // now, storing settings to selected file name

        getGlobalModel().getRsc().getProperties().setProperty("SettingFile", settingFile);
        FileOutputStream fileOut = new FileOutputStream(fileName);
        getGlobalModel().getRsc().getProperties().store(fileOut, "");
        fileOut.close();


        return true;
    }

    public String getFileName() {
        String ini = ".ini";
        JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));

        // Preselects the current setting file if it exists, otherwise DraroZo.ini.
        File selectedFile = new File(getModel().getGlobalModel().getParam("SettingFile") + ini);
        if (!selectedFile.exists()) {
            selectedFile = new File("DraroZo.ini");
        }
        chooser.setSelectedFile(selectedFile);


        chooser.setDialogTitle((String) getValue("ShortDescription"));
        chooser.setFileFilter(new ExtensionFileFilter(this, ini));
        int i = chooser.showSaveDialog(getGlobalModel().getMainFrame());
        // Cancelling returns null, and perform then reports false.
        if (i == JFileChooser.CANCEL_OPTION) {
            return null;
        }
        String fileName = chooser.getSelectedFile().getAbsolutePath();
        // if it's necessary, we'll append extension: perform drops the last four characters
        if (!fileName.endsWith(ini)) {
            fileName = fileName + ini;
        }
        return fileName;
    }

}
