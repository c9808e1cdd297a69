package drarozo.model;

import drarozo.actions.CommanderAction;
import drarozo.misc.VectorMap;
import drarozo.misc.VectorProperties;
import drarozo.ui.WindowUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Registry class for CommanderActions.
 */
public final class ActionRegistry extends Hashtable {
  /**
   * The model for the actions.
   */
  private BaseModel model;

  /**
   * The configuration file containing the available actions.
   */
  private String fileName;

  /**
   * The available pre defined actions
   */
  private VectorMap actionParams;

  /**
   * The available custom defined actions
   */
  private VectorMap customActionParams;

  /**
   * Types of the constructor parameters (for reflection)
   */
  private Class[] constructorTypes = {
      BaseModel.class,
      String.class};

  /**
   * Types of the constructor parameters (for reflection)
   */
  private Class[] modelConstructorTypes = {
      BaseModel.class};

  /**
   * Constructor for the ActionRegistry.
   *
   *@param model the model for the actions
   *@param fileName the configuration file containing the available actions
   */
  public ActionRegistry(BaseModel model, String fileName) {
    // A null or empty file name falls back to "Actions.txt", resolved through the model's
    // resource.
    this.model = model;
    if (fileName == null || fileName.equals("")) {
      fileName = "Actions.txt";
    }
    this.fileName = fileName;
    // Must run before the loop below, because getAction looks names up in the maps that reload
    // fills.
    reload();
    // InvisibleActions must be set; it is a comma separated list of action names, and each one is
    // created here.
    String invisibleActions = model.getParam("InvisibleActions");
    //
    // Non visible actions are dynamically registered to the
    // gui
    //
    for (StringTokenizer st = new StringTokenizer(invisibleActions, ",");
         st.hasMoreTokens(); ) {
      CommanderAction action = getAction(st.nextToken());
      KeyStroke acceleratorKey = (KeyStroke)action.getValue(Action.ACCELERATOR_KEY);
      if (acceleratorKey != null) {
        // WHEN_IN_FOCUSED_WINDOW lets the key fire anywhere in the window, since these actions
        // have no visible component of their own.
        model.getGlobalModel().getGui().registerKeyboardAction(action, acceleratorKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
      }
    }
  }

  /**
   * Retrieve the CommanderAction from the registry's cache, by name. The
   * appropriate CommanderAction will be instantiated if it doesn't exist, using
   * the action class registered for it in the config
   *
   *@param cmd the CommanderAction parameter
   *@return a fully initialized CommanderAction
   */
  final public CommanderAction getAction(String cmd) {
    // Cache lookup uses the name exactly as given, brackets included.
    CommanderAction action = (CommanderAction)super.get(cmd);
    String key = cmd;
    if (action == null) {
      String actionName = null;
      String params = null;
      // A trailing bracket part is split off as arguments: "Copy[a,b]" gives name "Copy" and
      // arguments "a,b". The ']' must follow the first '['; otherwise the whole string is the
      // name.
      if (cmd.indexOf('[') != -1 && cmd.indexOf(']') > cmd.indexOf('[')) {
        params = cmd.substring(cmd.indexOf('[') + 1, cmd.indexOf(']'));
        cmd = cmd.substring(0, cmd.indexOf('['));
      }
      try {
        // Custom definitions take precedence over predefined ones of the same name.
        actionName = customActionParams.getValueForFullName(cmd);
        if (actionName == null) {
          actionName = this.actionParams.getValueForFullName(cmd);
        }
        // When neither map knows the name, the definition is null and creation fails; the failure
        // is logged and null is returned.
        action = createAction(actionName);
        // Cached under the name as given, brackets included, so each argument list keeps its own
        // instance and the plain name its unconfigured one.
        put(key, action);
        if (params != null) {
          action.parseArguments(params);
        }
      } catch (Throwable t) {
        System.err.println("No actions found for " + cmd + ":=" + actionName);
        t.printStackTrace();
      }
    }
    return action;
  }

  /**
   * Creates a new action from a class definition string. The parameter maybe be either a standard class name or a class
   * name + a parameter list. The values will be separated by a blank. The parameter list is passed
   * to the new action's constructor as a string.
   *
   *@param actionDef       Class definition.
   *@return                The new action
   *@exception java.lang.ClassNotFoundException
   *@exception java.lang.IllegalAccessException
   *@exception java.lang.InstantiationException
   *@exception java.lang.NoSuchMethodException
   *@exception java.lang.reflect.InvocationTargetException
   */
  public final CommanderAction createAction(String actionDef)
      throws
      ClassNotFoundException,
      IllegalAccessException,
      InstantiationException,
      NoSuchMethodException,
      InvocationTargetException {
    Class actionClass = null;
    String actionName = null;
    CommanderAction action = null;
    // The definition splits at the first blank: "pkg.Cls a b" gives class "pkg.Cls" and
    // constructor argument "a b". That class needs a public (BaseModel, String) constructor;
    // without a blank, a public (BaseModel) one.
    int pos = actionDef.indexOf(' ');
    if (pos != -1) {
      actionName = actionDef.substring(0, pos);
      actionClass = Class.forName(actionName);
      Constructor constructor =
          actionClass.getConstructor(constructorTypes);
      action = (CommanderAction)constructor.newInstance(
          new Object[]{
              model,
              actionDef.substring(pos + 1)});

    } else {
      actionClass = Class.forName(actionDef);
      Constructor constructor =
          actionClass.getConstructor(modelConstructorTypes);
      action = (CommanderAction)constructor.newInstance(
          new Object[]{
              model});

    }
    return action;
  }

  /**
   * Returns all available actions (pre defined and custom defined)
   * @returns the whole bunch of actions.
   */
  final public VectorMap getAllActionParams() {
    // A custom category is merged into a copy of the predefined one of the same name, its entries
    // first; other custom entries are appended after the predefined ones.
    VectorMap result = (VectorMap)actionParams.clone();
    for (Enumeration en = customActionParams.elements(); en.hasMoreElements(); ) {
      Object custom = en.nextElement();
      VectorMap same = (custom instanceof VectorMap) ? result.getVectorMapFor(((VectorMap)custom).getName()) : null;
      if (same == null) {
        result.addElement(custom);
        continue;
      }
      VectorMap merged = (VectorMap)same.clone();
      merged.addAll(0, (VectorMap)custom);
      result.setElementAt(merged, result.indexOf(same));
    }
    return result;
  }

  /**
   * Clears the cache and reloads the pre defined and custom defined actions.
   */
  final public void reload() {
    // Dropping cached instances makes the next getAction build them from the new definitions.
    clear();
    VectorProperties props = loadProperties();
    // Custom actions come from the application's properties, predefined ones from the action file.
    this.customActionParams = model.getRsc().getProperties().getParamMap("CustomAction", true, true);
    this.actionParams = props.getParamMap("Action", true, true);
  }

  /**
   * A missing file or a read failure yields empty properties, so no predefined actions.
   */
  private VectorProperties loadProperties() {
    VectorProperties props = new VectorProperties();
    try {
      InputStream inStream = model.getRsc().openStream(fileName);
      if (inStream != null) {
        props.load(inStream);
        inStream.close();
      }
    } catch (Exception ex) {
      ex.getMessage();
    }
    return props;
  }

  /**
   * Sets and Saves Custom Actions from param map
   * @param map the CustomActions parameters
   */
  final public boolean saveCustomActions(VectorMap map) {
    // Predefined definitions are reread so that only values differing from them are stored.
    VectorProperties props = loadProperties();
    VectorMap actionMap = props.getParamMap("Action", true, true);
    customActionParams = new VectorMap("CustomAction", true);
    for (Enumeration en = map.getAllKeys().elements(); en.hasMoreElements(); ) {
      String key = (String)en.nextElement();
      int prefixPos = key.indexOf('>');
      // Drops everything up to the first '>'. If there is none, the key stays whole.
      key = key.substring(prefixPos + 1);
      String value = map.getValueForFullName(key);
      String oldVal = actionMap.getValueForFullName(key);
      // Values equal to the predefined definition are not stored as custom actions.
      if (value != null && !value.equals(oldVal)) {
        // The remaining key must contain '>': "Action>Copy" gives section "Action" and entry
        // "Copy=value".
        int pos = key.lastIndexOf('>');
        String section = key.substring(0, pos);
        String sub = key.substring(pos + 1);
        String param = sub + "=" + value;
        customActionParams.getVectorMapForFull(section).addElement(param);
      }
    }
    AppModel m = model.getGlobalModel();
    // The custom section replaces the old one in the global properties before all of them are
    // written out.
    m.getRsc().getProperties().setParamMap(customActionParams, true);
    try {
      String param = model.getGlobalModel().getParam("SettingFile");
      // A SettingFile of "DraroZo" writes "DraroZo.ini", resolved against the working
      // directory.
      File outFile = new File(param + ".ini").getAbsoluteFile();
      FileOutputStream outStream = new FileOutputStream(outFile);
      m = model.getGlobalModel();
      m.getRsc().getProperties().store(outStream, "");
      outStream.close();
      return true;
    } catch (IOException ex) {
      // Write failures are shown to the user and reported as false.
      WindowUtils.showError(ex, model);
      return false;
    }
  }
}
