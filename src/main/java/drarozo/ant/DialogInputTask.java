package drarozo.ant;

import drarozo.model.BaseModel;
import drarozo.ui.MultiInputPanel;
import drarozo.ui.WindowUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Task;

/**
 * The Ant task that shows a dialog and lets the user enters data.
 */
public class DialogInputTask extends Task {
	// =================================== Variables ====================================
	/**
	 * Contains a list of <code>InputField</code> instances that comprise the dialog.
	 */
	private Vector inputFields = new Vector();
	/**
	 * Contains the <code>InputField</code> instances whose property is not defined yet.
	 */
	private Vector pendingInputs = new Vector();
	/**
	 * The name of the dialog window.
	 */
	private String name="";
	/**
	 * The model passed to create the panel.
	 */
	private BaseModel model;
	/**
	 * The name of a property that, when it exists, enables this task.
	 */
	private String ifCondition;
	/**
	 * The name of a property that, when it doesn't exist, enables this task.
	 */
	private String unlessCondition;
	// ================================= Public Methods =================================
	/**
	 * Adds an input field.
	 *
	 * @param field the input field to add.
	 */
	public void addInputField(InputField field) {
		inputFields.addElement(field);
	}
	// -------------------------------- Properties ----------------------------------------
	/**
	 * Sets the name of a property that, when it exists, enables this task.
	 */
	public void setIf(String ifCondition) {
		this.ifCondition=ifCondition;
	}
	/**
	 * Sets the name of a property that, when it doesn't exist, enables this task.
	 */
	public void setUnless(String unlessCondition) {
		this.unlessCondition=unlessCondition;
	}
	// ------------------------------------- Task -----------------------------------------
	/**
	 * The task entry point.
	 */
	public void execute() {
		// The task runs only when the "if" property is defined and the "unless" property is not; a
		// null or empty name disables that check.
		if( (ifCondition!=null && !ifCondition.equals("") && getProject().getProperty(ifCondition)==null)
				|| (unlessCondition!=null && !unlessCondition.equals("") && getProject().getProperty(unlessCondition)!=null) )
			return;
		// Notify the listeners that this task has started
		BuildEvent event=new BuildEvent(this);
		// Listeners hear taskStarted before any field is examined, so they are notified even when
		// no dialog ends up being shown.
		for( BuildListener listener : (Vector<BuildListener>)getProject().getBuildListeners())
			listener.taskStarted(event);
		InputField field;
		// Only this run's fields are pending, whatever an earlier run of the task left.
		pendingInputs.removeAllElements();
		for( int i=0; i < inputFields.size(); i++) {
			field=(InputField)inputFields.elementAt(i);
			// A field without a property name is always asked for. A field whose property already
			// exists is skipped, because Ant would not replace that value anyway.
			if( field.getProperty()==null || getProject().getProperty(field.getProperty())==null)
				pendingInputs.addElement(field);
		}
		// When nothing is pending, the dialog is never shown and no property is touched.
		if( pendingInputs.size()==0 )
		// ========================= ALL PROPERTIES ARE DEFINED =========================
			return;
		// ================================= CREATE THE DIALOG ==========================
		if( model==null )
			model=new DefaultAppModel();
		// The panel receives this task itself, and getInputs exposes only the pending fields
		// collected above, so that loop must run first.
		final MultiInputPanel panel=new MultiInputPanel(model, this);
		WindowUtils.createDialog(panel, model.getMainFrame(), true);
		// Cancelling fails the build instead of leaving the pending properties undefined.
		if( panel.isCancelled() )
		// =============================== THE USER HAS CANCELLED ======================
			throw new BuildException("Canceled by user.");
		// ============================= UPDATE THE PROJECT PROPERTIES ==========================
		Hashtable values=panel.getValues();
		for( Enumeration keys=values.keys(); keys.hasMoreElements(); ) {
			String key=(String)keys.nextElement();
			// setNewProperty keeps any value defined in the meantime, so a dialog entry never
			// overrides an existing property.
			getProject().setNewProperty(key, (String)values.get(key));
		}
	}
	/**
	 * Simple accessor.
	 *
	 * @return the value for <tt>pendingInputs</tt>.
	 */
	public Vector getInputs() {
		// This returns the live vector, which each call to execute fills anew.
		return pendingInputs;
	}
	/**
	 * Simple setter.
	 *
	 * @param name the value for <tt>name</tt>.
	 */
	public void setName(String name) {
		this.name=name;
	}
	/**
	 * Simple accessor.
	 *
	 * @return the value for <tt>name</tt>.
	 */
	public String getName() {
		return name;
	}
	/**
	 * Simple setter.
	 *
	 * @param model the value for <tt>model</tt>.
	 */
	public void setModel(BaseModel model) {
		this.model=model;
	}
}
// end-of-file
