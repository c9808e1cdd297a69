package drarozo.plugins;

import drarozo.misc.ParserUtil;
import drarozo.misc.VectorProperties;
import drarozo.model.ActionRegistry;
import drarozo.model.AppModel;
import drarozo.model.BaseModel;
import drarozo.model.FileUtils2;
import drarozo.model.Resource;
import drarozo.ui.WindowUtils;

import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileType;

/**
 * Controller of a plug-in: keeps the current location, the local settings
 * and the view panel created from the PanelClass parameter.
 * <br><br>
 * Parameters are looked up in the local settings first, then in the
 * plug-in's setting file, then as "Name.key" and finally as "key" in the
 * global settings.
 */
public class PlugIn extends BaseModel {
    /**
     * Key
     */
    public static final String LOCATION       = "Location";

    /**
     * Key
     */
    public static final String IGNORE_FOLDERS = "IgnoreFolders";

    /**
     * Key, refers to ViewPanel subclass
     */
    public static final String PANEL_CLASS    = "PanelClass";

    /**
     * Key, if true local settings are used, rather from global-settings file
     */
    public static final String LOCAL_SETTINGS = "LocalSettings";

    /**
     * If a panel is supplied (not null) the supplies panel object is used to display
     */
    private ViewPanel panel = null;

    private FileObject currentLocation;

    /**
     * Collection of object local settings
     */
    private VectorProperties localProps;

    /**
     * Name of the setting file, also used as default Name
     */
    private String settingFile;

    private PropertyChangeSupport propertyChanges;

    private Resource resource;

    private AppModel globalModel;

    public PlugIn ( AppModel model, String name, String arguments )
    throws PlugInException {
        // Must be assigned before init, which resolves the location and reports errors through the
        // global model.
        this.globalModel = model;

        // init runs before settingFile and resource are assigned, so lookups made while parsing
        // the arguments skip the plug-in setting file.
        init(arguments);
        this.settingFile = name;

        this.resource = new Resource(name + ".ini", name, null, this.getClass());
        this.propertyChanges = new PropertyChangeSupport(this);

        // The panel is created last because its constructor reads parameters that need localProps
        // and resource.
        this.panel = createPanel();
    }

    public ViewPanel createPanel ( ) throws PlugInException {
            String panelName;
            // Without a PanelClass parameter the plug-in has no panel and getPanel returns null.
            if ((panelName = getParam(PANEL_CLASS)) == null) return null;

            ViewPanel panel = (ViewPanel) createObject(panelName);
            PanelLoader loader = new PanelLoader(this, panel);
            loader.start();

            return panel;
    }

    /**
     * Creates a new instance of the object, connected to this model
     *
     * @param objectName Name of the class to instantiate
     * @return Return instance of specified class
     * @throws PlugInException if the instance can't be created.
     */
    protected Object createObject (String objectName )
    throws PlugInException {
        try {
            // The class must have a public constructor taking exactly one PlugIn.
            Class[] params = {PlugIn.class};
            Object[] args = {this};
            return Class.forName(objectName).getConstructor(params).newInstance(args);
        } catch (Exception e) {
            // Every reflection failure, including a constructor exception, is wrapped into one
            // PlugInException.
            throw new PlugInException("Can't create object : " + objectName, e);
        }
    }

    /**
     * Initilalizes this plug-in with an arguments parameter.
     *
     * <br>
     * If the arguments string does not contain any "=" symbols, the entire
     * string is assumed a 'Location' entry, ex : <br>
     * 'Location=path' == 'path'
     *
     * <br>
     * If the arguments start with 'SettingFile=' and there is no "=" after the
     * last comma, the text after the last comma is taken as the location. <br>
     * Ex 'SettingFile=Name,/tmp' ==> Name as setting-file for /tmp as location.
     *
     * @param arguments key=value pairs, that configure
     *                  this PlugIn to act in the desired way.
     */
    public void init (String arguments) {
        // Three forms are accepted: "/tmp" gives Location=/tmp, "SettingFile=Name,/tmp" gives
        // SettingFile=Name and Location=/tmp, and anything else is parsed as key=value pairs. Null
        // gives empty settings.
        if (arguments == null || arguments.indexOf('=') == -1) {
            this.localProps = new VectorProperties();
            if (arguments != null) localProps.setProperty(LOCATION, arguments);
        } else if (arguments.startsWith("SettingFile=")
                  && arguments.lastIndexOf(',') != -1
                  && arguments.indexOf("=", arguments.lastIndexOf(',')) == -1){
            this.localProps = new VectorProperties();
            // 12 is the length of "SettingFile=".
            localProps.setProperty("SettingFile", arguments.substring(12, arguments.lastIndexOf(',')));
            localProps.setProperty(LOCATION, arguments.substring(arguments.lastIndexOf(',') + 1));
        } else {
            this.localProps = ParserUtil.parseArguments(arguments);
        }

        // A location that cannot be resolved is reported to the user, not thrown, so construction
        // goes on without a location.
        if (localProps.getProperty(LOCATION) != null) {
           try {
               setNewLocation(FileUtils2.resolveUri(getParam(LOCATION), globalModel));
           } catch (IOException e) {
               WindowUtils.showErrorMessage("Error for arguments: " + arguments, e, globalModel);
           }
       }
    }

    /**
     * Returns either the current location as the single element, which may be null, or an empty
     * array.
     */
    public FileObject [] getSelectedFiles (boolean includingLocation) {
        if (includingLocation) {
           FileObject [] result = new FileObject [1];
            result[0] = getCurrentLocation();
            return result;
        }
        else {
           FileObject [] result = new FileObject [0];
            return result;
        }
    }

    /**
     * Sets the new current location and adds the location to the history
     */
    public void setNewLocation(FileObject location) {
        setNewLocation(location, true);
    }

    public void setNewLocation (FileObject location, boolean addToHistory) {
        // With IgnoreFolders set, folder locations are dropped and the current location and
        // history stay unchanged.
        try {
            if (getBoolParam(IGNORE_FOLDERS)
            && location.getType() == FileType.FOLDER) return;

            // The previous location is closed before being replaced.
            if (this.currentLocation != null) currentLocation.close();
        } catch (IOException e) {
            WindowUtils.showError(e, globalModel);
        }

        if (addToHistory && location != null) {
            String locationURL = ParserUtil.toVisibleURL(location);
            addHistoric(locationURL);
            getGlobalModel().addHistoric(locationURL);
        }

        if (location != null) {
            // Keeps the Location parameter in step with the current location.
            localProps.setProperty(LOCATION, location.getName().getURI());
        }
        this.currentLocation = location;

        // Only an initialized panel is told, so a location set during construction does not reach
        // the panel.
        if (getPanel() != null && getPanel().isInitialized()) getPanel().setNewLocation(location);
    }

    public FileObject getCurrentLocation() {
        return this.currentLocation;
    }

    /**
     * Null when there is no location or its URL cannot be built.
     */
    public java.net.URL getURLLocation() {
        if (this.currentLocation == null) {
            return null;
        }
        try {
            return this.currentLocation.getURL();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Lookup order for a key such as "Font" in a plug-in named Tree: local, plug-in file, global
     * "Tree.Font", global "Font". An empty value counts as missing after the first two steps.
     */
    public String getParam(String name) {
        String result = localProps.getProperty(name);

        // Priority: local > global-PlugIn > global-AppModel
        if (result == null && resource != null) result = resource.getProperties().getParam(name);

        // Name falls back to the setting file name, so the recursive getParam("Name") below does
        // not recurse further.
        if ((result == null || result.equals("")) && name.equals("Name")) {
            result = this.settingFile;
        } else if (result == null || result.equals("")) {
            result = globalModel.getRsc().getProperties().getParam(getParam("Name") + "." + name);
        }

        if (result == null || result.equals("")) result = globalModel.getRsc().getProperties().getParam(name);

        return result;
    }

    public void setParam(String name, String value) {
        String old = getParam(name);

        // With LocalSettings the change stays in this plug-in; otherwise it goes to both the
        // plug-in and the global resource.
        if (getBoolParam(LOCAL_SETTINGS)) localProps.setProperty(name, value);
        else {
            // global setting save
            this.resource.getProperties().setParam(name, value);
            this.globalModel.getRsc().getProperties().setParam(name, value);

            // A local value is updated only if one already exists, since it would otherwise shadow
            // the new global value.
            if (localProps.getProperty(name) != null) this.localProps.setProperty(name, value);
        }

        // The old value comes from the full lookup chain, not just from where the new value was
        // written.
        propertyChanges.firePropertyChange(name, old, value);
    }


//  =============================================================  Glue-methods

    public VectorProperties getLocalProps() {
        return localProps;
    }

    public ViewPanel getPanel() {
        return panel;
    }

    public AppModel getGlobalModel() {
        return globalModel;
    }

    public PlugIn getPlugIn() {
        return this;
    }

    public Resource getRsc() {
        return this.resource;
    }

    public JFrame getMainFrame() {
        // bottom-: panel => JRootPane => parent
        JFrame mainFrame;
        JComponent panel = getPanel();

        if (panel == null) {
            mainFrame = new JFrame();
        } else if (panel instanceof JMenuItem) {
            JComponent invoker = (JComponent) ((JPopupMenu) panel.getParent()).getInvoker();
            while (invoker instanceof JComponent && ! (invoker instanceof JRootPane)) {
                invoker = (JComponent) invoker.getParent();
            }

            mainFrame = (JFrame) invoker.getParent();
        } else {
            // Walks up to the JRootPane; the component holding it is taken as the frame.
            JComponent parent = (JComponent) panel.getParent();
            while (parent != null && ! (parent instanceof JRootPane))
               parent = (JComponent) parent.getParent();

            mainFrame = (parent == null) ? null : (JFrame) parent.getParent();
        }

        // Falls back to the application frame when the panel is not inside a root pane.
        if (mainFrame != null) {
            return mainFrame;
        } else {
            return getGlobalModel().getMainFrame();
        }
    }

    public ActionRegistry getActions() {
        return getGlobalModel().getActions();
    }

    public ImageIcon getImageIcon(String localPath) {
        ImageIcon result = null;

        // In applets the plug-in resource is skipped; the global model supplies the icon if none
        // was found.
        if (!getGlobalModel().getRsc().isApplet()) result = getRsc().getIcon(localPath);

        if (result == null) result = getGlobalModel().getImageIcon(localPath);

        return result;
    }

    public String getSettingFile() {
        return this.settingFile;
    }
}
