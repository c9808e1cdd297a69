/*
 * Ant task that builds an application action by class name and runs it inside a build. Ant sets
 * actionClass, arguments, name, if and unless from attributes and calls addParameter for nested
 * parameter elements. execute checks the if and unless properties, sends taskStarted to the build
 * listeners, and constructs the action with a model and the arguments string. It then copies the
 * parameters into the action's values and fires it with a null event. A model set through setModel
 * is used; otherwise one is created on the first execute.
 */
package drarozo.ant;

import drarozo.actions.CommanderAction;
import drarozo.model.BaseModel;
import drarozo.ui.WindowUtils;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.Vector;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.Parameter;

public class DraroZoActionTask extends Task {
    /**
     * Created in the constructor, so never null.
     */
    private Vector parameters;
	private String name;
	private String actionClass;
	private String arguments;
    private drarozo.model.BaseModel model;
  /**
     * The "if" condition.
     */
    private String ifCond;

    /**
     * The "unless" condition.
     */
    private String unlessCond;

    public void addParameter(Parameter parameter) {
        // Kept in order; execute applies them after the arguments, so a parameter overrides a
        // value of the same name.
        parameters.addElement(parameter);
    }
    
     /**
     * Sets the "if" condition.
     *
     * @param c the condition
     */
    public void setIf(String c) {
        ifCond = c;
    }

    /**
     * Sets the "unless" condition.
     *
     * @param c the condition
     */
    public void setUnless(String c) {
        unlessCond = c;
    }
    /**
     * Creates the configured action through reflection and runs it.
     */
    public void execute() {
        // Empty conditions are ignored. if="do.copy" runs only when do.copy is set, and
        // unless="do.copy" skips when it is.
        if((ifCond!=null)&&  !(ifCond.equals(""))&&getProject().getProperty(ifCond)==null)return;
        if((unlessCond!=null)&&  !(unlessCond.equals(""))&&getProject().getProperty(unlessCond)!=null)return;
        
        // Listeners are told the task started before the action is built.
        Iterator i=getProject().getBuildListeners().iterator();
        BuildEvent event=new BuildEvent(this);
        while(i.hasNext())
        {
            BuildListener listener=(BuildListener)i.next();
            listener.taskStarted(event);
        }
        
        // The created model is kept, so later executes reuse it.
        if(model==null)model=new DefaultAppModel();
        
        try { 
        Class actionClazz=Class.forName(actionClass);
        // The class needs a public constructor taking the model type and a String.
        Constructor constructor=actionClazz.getConstructor(
            new Class[]{BaseModel.class, String.class});
        // arguments defaults to an empty string, so the constructor never gets null from a missing
        // attribute.
        CommanderAction action=(CommanderAction)constructor.newInstance(new Object[]{ model, arguments});
        for(int j=0;j<parameters.size();j++)
        {
            Parameter parameter=(Parameter)parameters.elementAt(j);
            action.putValue(parameter.getName(),parameter.getValue());
        }
        // actionPerformed receives a null event.
        action.actionPerformed(null); 
        } catch(Exception e) { 
        // Any failure, from a missing class to an error in the action, is printed and shown but
        // not rethrown, so the build goes on.
        e.printStackTrace();
        WindowUtils.showError(e, model);}
    }
   
    /**
     * @return java.util.Vector
     */
    public java.util.Vector getParameters() {
        return parameters;
    }
    /**
     * @param theActionClass java.lang.String
     */
    public void setActionClass(java.lang.String theActionClass) {
        actionClass = theActionClass;
    }
    /**
     * @return java.lang.String
     */
    public java.lang.String getActionClass() {
        return actionClass;
    }
    /**
     * @param theName java.lang.String
     */
    public void setName(java.lang.String theName) {
        name = theName;
    }
    /**
     * @return java.lang.String
     */
    public java.lang.String getName() {
        return name;
    }
    /**
     * @param theArguments java.lang.String
     */
    public void setArguments(java.lang.String theArguments) {
        arguments = theArguments;
    }
    /**
     * @param newModel drarozo.model.BaseModel
     */
    public void setModel(drarozo.model.BaseModel newModel) {
        model = newModel;
    }

    public DraroZoActionTask() 
    {
        parameters=new Vector();
        name="";
        arguments="";
    }
}
