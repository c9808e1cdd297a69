package drarozo.actions;

import drarozo.model.BaseModel;
import drarozo.ui.MainFrame;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the panel layout and the settings to <SettingFile>.ini, then ends the program. A cloned
 * main window is only closed while another one is still shown; an applet keeps its JVM.
 */
public class ExitAction extends CommanderAction
{
    public ExitAction(BaseModel model)
    {
        this(model, "");
    }

    public ExitAction(BaseModel model, String args)
    {
        super(model);
        init(args);
    }

    protected boolean perform(ActionEvent e) throws IOException
    {
        // The layout goes into the settings first, so the file written below holds it.
        getGlobalModel().getGui().getPanelContainer().saveLayout();
        final File iniFile = new File(getGlobalModel().getParam("SettingFile") + ".ini").getAbsoluteFile();
        final FileOutputStream out = new FileOutputStream(iniFile);
        getGlobalModel().getRsc().getProperties().store(out, "");
        out.close();

        if (getGlobalModel().getRsc().isApplet())
        {
            return true;
        }
        // Each shown main window counts once; the last one ends the program.
        MainFrame.shownCount--;
        if (MainFrame.shownCount > 0)
        {
            getGlobalModel().getMainFrame().dispose();
            return true;
        }
        System.exit(0);
        return true;
    }
}
