package drarozo.actions;

import drarozo.misc.StringUtils;
import drarozo.misc.VectorMap;
import drarozo.misc.VectorProperties;
import drarozo.model.BaseModel;
import drarozo.plugins.PlugInRepository;
import drarozo.ui.ConfigurationInstalledPanels;
import drarozo.ui.ConfigurationListPanel;
import drarozo.ui.ConfigurationTreePanel;
import drarozo.ui.PlugInInstallationPanel;
import drarozo.ui.WindowUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the configuration dialog for the setting named by "Type": a tree for the maps (Menu,
 * Popup.*, Content, bookmarks, Action ...), a list for the comma-list parameters (Toolbar,
 * InvisibleActions ...), the installed panels for "InstalledPanels" and the plug-in installer for
 * "PlugIns". Accepted changes are written to the settings file and announced.
 */
public class ConfigurationAction extends CommanderAction
{
    public static final String TYPE = "Type";
    public static final String INSTALLED_PANELS = "InstalledPanels";
    public static final String PLUG_INS = "PlugIns";

    /** Maps stored flat, with numbered keys (Name>0, Name>1, ...). */
    private static final String[] PERSISTENT_TYPES = {"Panel", "Action", "CustomAction", "Bookmark",
        "TextFieldBookmark", "TextFieldHistoric", "PlugInBookmark", "FileColor", "PlugIn"};
    /** Maps stored nested, as comma lists (Name=a,b and Name>a=...). */
    private static final String[] NESTED_TYPES = {"Menu", "Content"};

    public ConfigurationAction(BaseModel model)
    {
        this(model, "Type=Menu");
    }

    public ConfigurationAction(BaseModel model, String args)
    {
        super(model);
        init(args);
    }

    /**
     * True when the setting is a VectorMap, false for a plain comma-list parameter.
     */
    public static boolean isVectorType(String type)
    {
        return isPersistent(type) || type.startsWith("Popup.") || contains(NESTED_TYPES, type);
    }

    /**
     * True for the maps stored flat in the settings; their sub-maps are kept as they are.
     */
    public static boolean isPersistent(String type)
    {
        final int pos = type.indexOf('>');
        return contains(PERSISTENT_TYPES, (pos == -1) ? type : type.substring(0, pos));
    }

    private static boolean contains(String[] types, String type)
    {
        for (int i = 0; i < types.length; i++)
        {
            if (types[i].equals(type))
            {
                return true;
            }
        }
        return false;
    }

    protected boolean perform(ActionEvent e) throws IOException
    {
        final String type = (String)getValue(TYPE);
        if (type.equals(PLUG_INS))
        {
            // Not modal: the installer stays open while plug-ins are installed.
            WindowUtils.createFrame(new PlugInInstallationPanel(getModel(), new PlugInRepository(getModel())));
            return true;
        }
        if (type.equals(INSTALLED_PANELS))
        {
            final ConfigurationInstalledPanels panel = new ConfigurationInstalledPanels(getModel(), true);
            WindowUtils.createDialog(panel, getGlobalModel().getMainFrame(), true);
            if (panel.isCancelled())
            {
                return false;
            }
            // The panels file of the working directory gets the edited "Panel" map.
            String fileName = getGlobalModel().getParam("InstalledPanelsFile");
            if (fileName == null || fileName.equals(""))
            {
                fileName = "InstalledPanels.txt";
            }
            final VectorProperties props = new VectorProperties();
            final InputStream in = getGlobalModel().getRsc().openStream(fileName);
            if (in != null)
            {
                props.load(in);
                in.close();
            }
            props.setParamMap(panel.getMap(), true);
            final FileOutputStream out = new FileOutputStream(new File(fileName).getAbsoluteFile());
            props.store(out, "");
            out.close();
            return true;
        }
        if (!isVectorType(type))
        {
            final ConfigurationListPanel panel = new ConfigurationListPanel(getModel(), type, true);
            WindowUtils.createDialog(panel, getGlobalModel().getMainFrame(), true);
            if (panel.isCancelled())
            {
                return false;
            }
            // setParam announces the new value, e.g. to the toolbar.
            getGlobalModel().setParam(type, StringUtils.joinStrings(panel.getItems(), ","));
            saveSettings();
            return true;
        }

        final boolean flat = isPersistent(type);
        VectorMap map;
        if (type.equals("Action"))
        {
            map = getGlobalModel().getActions().getAllActionParams();
        }
        else
        {
            map = getGlobalModel().getRsc().getProperties().getParamMap(type, flat);
        }
        final ConfigurationTreePanel panel = new ConfigurationTreePanel(getModel(), map, true);
        WindowUtils.createDialog(panel, getGlobalModel().getMainFrame(), true);
        if (panel.isCancelled())
        {
            return false;
        }
        final VectorMap result = panel.getMap();
        if (type.equals("Action"))
        {
            // Only the entries that differ from Actions.txt are kept, as custom actions.
            final boolean saved = getGlobalModel().getActions().saveCustomActions(result);
            getGlobalModel().getActions().reload();
            return saved;
        }
        getGlobalModel().getRsc().getProperties().setParamMap(result, flat);
        saveSettings();
        // Menus listen to the full names of their maps, the menu bar menus to the sub-maps.
        getGlobalModel().getPropSupport().firePropertyChange(result.getFullName(), null, result);
        for (int i = 0; i < result.size(); i++)
        {
            if (result.elementAt(i) instanceof VectorMap)
            {
                final VectorMap sub = (VectorMap)result.elementAt(i);
                getGlobalModel().getPropSupport().firePropertyChange(sub.getFullName(), null, sub);
            }
        }
        return true;
    }

    /**
     * Writes all settings to <SettingFile>.ini in the working directory.
     */
    private void saveSettings() throws IOException
    {
        final File iniFile = new File(getGlobalModel().getParam("SettingFile") + ".ini").getAbsoluteFile();
        final FileOutputStream out = new FileOutputStream(iniFile);
        getGlobalModel().getRsc().getProperties().store(out, "");
        out.close();
    }
}
