package drarozo.model;

import drarozo.actions.CommanderAction;
import drarozo.ant.AntAction;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.io.File;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Records macros of actions executed in the View Panels of the Ant Commander GUI.
 */
public final class MacroRecorder
    implements AWTEventListener {
  /**
   * The name of the macro.
   */
  private String name;

  /**
   * Ant coding.
   */
  private Element target;

  /**
   * Ant coding.
   */
  private Element project;

  /**
   * Ant Coding.
   */
  private Document document;

  /**
   * Indicates if the arguments of the macro parameters should be saved with the macro or not.
   */
  private boolean recording = true;

  /**
   * Constructor for the MacroRecorder.
   *
   *@param name the name of the macro
   */
  public MacroRecorder(String name) {
    this.name = name;
    // Once constructed, the recorder receives every action event in the application.
    Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.ACTION_EVENT_MASK);
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      DocumentBuilder db = dbf.newDocumentBuilder();
      document = db.newDocument();
      project = document.createElement("project");
      document.appendChild(project);
      // With basedir "..", paths in the macro resolve against the parent of the directory it is
      // written to. The default target carries the macro's name, so running the file replays it.
      project.setAttribute("basedir", "..");
      project.setAttribute("default", name);
      project.setAttribute("name", name);
      // Text nodes of newlines and blanks stand in for indentation, since the transformer is used
      // with default settings.
      project.appendChild(document.createTextNode("\n"));

      Element anImport = document.createElement("import");
      // The import path is fixed to the working directory at recording time.
      anImport.setAttribute("file",
          System.getProperty("user.dir") + "/tasks/url2file.xml");

      project.appendChild(anImport);
      project.appendChild(document.createTextNode("\n"));

      target = document.createElement("target");
      target.setAttribute("name", name);
      // "init-ac" is not defined in this file, so the imported file has to provide it.
      target.setAttribute("depends", "init-ac");

      project.appendChild(target);
      target.appendChild(document.createTextNode("\n"));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The name of the macro.
   *
   *@return   the name
   */
  final public String getName() {
    return name;
  }

  /**
   * Writes the macro to disk. A failure is thrown, so the macro is not taken as saved.
   */
  final public void writeFile() {
    // ok dump tree
    try {
      document.normalize();
      javax.xml.transform.Source source = new DOMSource(document);
      //
      // Prepare the output file
      //
      File file = new File("macros" + File.separator + name + ".xml");
      javax.xml.transform.Result result = new StreamResult(file);
      // Write the DOM document to the file
      Transformer xformer = TransformerFactory.newInstance().newTransformer();
      xformer.transform(source, result);
    } catch (Exception e) {
      throw new IllegalStateException("The macro " + name + " can't be written.", e);
    }
  }

  /**
   * Appends a given action to the macro.
   *
   *@param val the action to be appended
   */
  final public void appendAction(CommanderAction val) {
    target.appendChild(document.createTextNode("  "));
    Element actionChild;
    // Ant actions are replayed as an Ant call on their file and target. Any other action is
    // recorded by its class name.
    if (!(val instanceof AntAction)) {
      actionChild = document.createElement("antcommandergui");
      actionChild.appendChild(document.createTextNode("\n  "));
      target.appendChild(actionChild);
      actionChild.setAttribute("actionclass", val.getClass().getName());
    } else {
      actionChild = document.createElement("ant");
      actionChild.appendChild(document.createTextNode("\n  "));
      target.appendChild(actionChild);
      target.appendChild(document.createTextNode("\n  "));
      // Without AntFile the action runs tasks/<Target>.xml.
      String antFile = (String)val.getValue("AntFile");
      actionChild.setAttribute("antfile", (antFile != null) ? antFile : "tasks/" + val.getValue("Target") + ".xml");
      actionChild.setAttribute("target", (String)val.getValue("Target"));
    }
    // Only String-valued properties are saved, and display keys are skipped.
    if (recording) {
      Object[] keys = val.getKeys();
      for (int j = 0; j < keys.length; j++) {
        String key = (String)keys[j];
        if (!key.equals(Action.DEFAULT) && !key.equals(Action.NAME) && !key.equals(Action.LONG_DESCRIPTION) && !key.equals(Action.SHORT_DESCRIPTION) && !key.equals("IconName")) {
          Object aval = val.getValue(key);
          if (aval instanceof java.lang.String) {
            actionChild.appendChild(document.createTextNode("  "));
            // <ant> takes nested <property> elements, antcommandergui <parameter> ones.
            Element parameter = document.createElement((val instanceof AntAction) ? "property" : "parameter");
            parameter.setAttribute("name", key);
            parameter.setAttribute("value", (String)val.getValue(key));
            actionChild.appendChild(parameter);
            actionChild.appendChild(document.createTextNode("\n  "));
          }
        }
      }
      target.appendChild(document.createTextNode("\n"));
    }
  }

  /**
   * Appends the first CommanderAction found in the action map of the event's source component to the macro.
   *
   *@param e the AWTEvent which has been dispatched.
   */
  final public void eventDispatched(AWTEvent e) {
    Object source = e.getSource();
    if (!(source instanceof JComponent)) {
      return;
    }
    JComponent comp = (JComponent)source;
    ActionMap map = comp.getActionMap();
    Object[] keys = map.allKeys();
    // allKeys gives null when neither the map nor its parents hold keys.
    if (keys == null) {
      return;
    }
    boolean found = false;
    Action action = null;
    // Only the first CommanderAction found is recorded. The key order of the map decides which one
    // that is.
    for (int i = 0; !found && i < keys.length; i++) {
      action = map.get(keys[i]);
      found = action instanceof CommanderAction;
    }
    if (!found) {
      return;
    }
    appendAction((CommanderAction)action);
  }
}
