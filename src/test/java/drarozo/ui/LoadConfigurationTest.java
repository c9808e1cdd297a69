package drarozo.ui;

import static drarozo.UiDriver.*;
import static org.junit.Assert.*;

import drarozo.ProgramFixture;
import drarozo.model.AppModel;

import javax.swing.JDialog;
import javax.swing.JList;

import org.junit.Test;

/**
 * Loading another settings file of the working folder (its own program, as it swaps the settings).
 */
public class LoadConfigurationTest
{
    @Test
    public void loadConfigurationSwitchesTheSettingFileAndTitle() throws Exception
    {
        AppModel model = start().getModel();
        menu("Generic>LoadPreferences");
        JDialog dialog = waitFor(JDialog.class);
        JList names = find(dialog, JList.class);
        ProgramFixture.onEdt(() -> names.setSelectedValue("Explorer", false));
        press(dialog, "OK");
        waitClosed(names);
        ProgramFixture.idle();
        assertEquals("Explorer", model.getParam("SettingFile"));
        assertTrue(model.getMainFrame().getTitle(), model.getMainFrame().getTitle().contains("Explorer"));
    }
}
