package drarozo.actions;

import drarozo.ant.InputField;
import drarozo.misc.StringUtils;
import drarozo.model.BaseModel;
import drarozo.ui.MultiInputPanel;
import drarozo.ui.WindowUtils;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

/**
 * Chooses among the installed look and feels and the theme packs (*themepack.zip) of the working
 * directory. The choice is applied to every open window and kept as the "LookAndFeel" setting:
 * the class name, or the file of the theme pack.
 */
public class LookAndFeelAction extends CommanderAction {
    public LookAndFeelAction(BaseModel model) {
        this(model, "Default=Look And Feel...");
    }

    public LookAndFeelAction(BaseModel model, String args) {
        super(model);
        init(args);
    }

    protected boolean perform(ActionEvent event) {
        // The names shown, each with its class name or theme pack file.
        Vector names = new Vector();
        Hashtable classNames = new Hashtable();
        Hashtable themePacks = new Hashtable();
        UIManager.LookAndFeelInfo infos[] = UIManager.getInstalledLookAndFeels();
        for (int i = 0; i < infos.length; i++) {
            names.addElement(infos[i].getName());
            classNames.put(infos[i].getName(), infos[i].getClassName());
        }
        String packs[] = new File(System.getProperty("user.dir")).list(new ThemePackFilter(this));
        for (int i = 0; packs != null && i < packs.length; i++) {
            names.addElement(packs[i]);
            themePacks.put(packs[i], new File(packs[i]).getAbsolutePath());
        }

        InputField field = new InputField("Choose a look and feel", "LookAndFeel", "choice",
                UIManager.getLookAndFeel().getName());
        field.setPossibilities(StringUtils.joinVector(names, ","));
        MultiInputPanel panel = MultiInputPanel.showInput(getModel(), "Look And Feel", field);
        if (panel.isCancelled()) {
            return false;
        }
        String name = panel.getValue("LookAndFeel");

        try {
            if (themePacks.get(name) != null) {
                SkinLookAndFeel.setSkin(SkinLookAndFeel.loadThemePack((String) themePacks.get(name)));
                UIManager.setLookAndFeel(new SkinLookAndFeel());
            } else {
                UIManager.setLookAndFeel((String) classNames.get(name));
            }
        } catch (Exception e) {
            WindowUtils.showError(e, getModel());
            return false;
        }

        Window windows[] = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            SwingUtilities.updateComponentTreeUI(windows[i]);
        }
        // A theme pack is kept as its file, which the next start loads again.
        getGlobalModel().setParam("LookAndFeel", (themePacks.get(name) != null) ? (String) themePacks.get(name)
                : UIManager.getLookAndFeel().getClass().getName());
        return true;
    }

}
