package drarozo.model;

import drarozo.misc.VectorMap;
import drarozo.misc.VectorProperties;
import drarozo.plugins.PlugIn;
import drarozo.plugins.ViewPanel;
import drarozo.ui.DraroZoGUI;
import drarozo.ui.WindowUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * This class acts as model for the whole application.
 */
public class AppModel extends BaseModel {
  private JFrame mainFrame;
  private DraroZoGUI gui;
  private Resource rsc;
  private MacroRecorder macroRecorder;
  private ActionRegistry actions;

  /**
   * Constructor.
   *
   *@param mainFrame the application's main frame
   *@param gui       the gui this class acts in the model for.
   *@param args the command line arguments the application was started with
   */
  public AppModel(JFrame mainFrame, DraroZoGUI gui, String[] args) {
    this.mainFrame = mainFrame;
    this.gui = gui;
    // A "-SettingFile" command line argument overrides the default settings file name.
    String iniFileName = Resource.getArgValue(args, "-SettingFile");
    if (iniFileName == null) {
      iniFileName = "DraroZo.ini";
    }
    // The resource must exist before the registry is created, because getParam and the registry
    // constructor both read through it.
    rsc = new Resource(iniFileName, "misc/ACResource", args, drarozo.DraroZo.class);
    // A null or empty ActionFile makes the registry use its default file.
    actions = new ActionRegistry(this, getParam("ActionFile"));
  }

  /**
   * The application's resource.
   *
   *@returns   the resource
   */
  public Resource getRsc() {
    return rsc;
  }

  /**
   * The currently active ViewPanel.
   *
   *@returns          the ViewPanel
   */
  final public ViewPanel getViewPanel() {
    return gui.getPanelContainer().getSelectedPanel();
  }

  /**
   * The available installed ViewPanels
   *
   *@returns          a map of installed view panels
   */
  final public VectorMap getInstalledPanels() {
    // Reread on every call. A null or empty InstalledPanelsFile falls back to
    // "InstalledPanels.txt".
    VectorProperties props = new VectorProperties();
    String fileName = getParam("InstalledPanelsFile");
    if (fileName == null || fileName.equals("")) {
      fileName = "InstalledPanels.txt";
    }
    try {
      InputStream inStream = getRsc().openStream(fileName);
      props.load(inStream);
      inStream.close();
    } catch (IOException ex) {
      // After a read error, whatever was loaded so far is still mapped and returned.
      WindowUtils.showError(ex, this);
    }
    return props.getParamMap("Panel", true, true);
  }

  /**
   * The current MacroRecorder.
   *
   *@returns   the MacroRecorder
   */
  final public MacroRecorder getMacroRecorder() {
    return macroRecorder;
  }

  /**
   * Sets the MacroRecorder
   *
   *@param val the MacroRecorder
   */
  final public void setMacroRecorder(MacroRecorder val) {
    macroRecorder = val;
  }

  /**
   * The ActionRegistry for the context
   *
   * @return the ActionRegistry
   */
  public ActionRegistry getActions() {
    return actions;
  }

  public JFrame getMainFrame() {
    return mainFrame;
  }

  /**
   * The gui.
   *
   *@return    the gui
   */
  final public DraroZoGUI getGui() {
    return gui;
  }

  /**
   * This is the top-level model, so it returns itself.
   */
  public AppModel getGlobalModel() {
    return this;
  }

  /**
   * The plugin which is currently active in the active ViewPanel
   *
   *@return    the plugin
   */
  public PlugIn getPlugIn() {
    // Any failure here, such as having no active panel, yields null.
    try {
      return getViewPanel().getPlugIn();
    } catch (Exception ex) {
      return null;
    }
  }

  /**
   * Sets the value of a parameter.
   *
   *@param key  the name of the parameter
   *@param val  the new value.
   */
  public void setParam(String key, String val) {
    // The old value is read first so that listeners receive both the old and the new value.
    String oldVal = rsc.getProperties().getParam(key);
    rsc.getProperties().setParam(key, val);
    getPropSupport().firePropertyChange(key, oldVal, val);
  }

  /**
   * The value of a parameter.
   *
   *@param key  the name of the parameter
   *@return     the value of the parameter
   */
  public String getParam(String key) {
    return rsc.getProperties().getParam(key);
  }

  /**
   * Returns an Imageicon.
   *
   *@param iconName the name of the icon
   *@return         the icon
   */
  public ImageIcon getImageIcon(String iconName) {
    return getRsc().getIcon(iconName);
  }

}
