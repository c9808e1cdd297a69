package drarozo.ant;

import drarozo.model.BaseModel;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Task;

/**
 * Hands the model of the running program to the tasks of a build that show dialogs or run actions.
 * DialogInputTask and DraroZoActionTask announce themselves with taskStarted before they need it.
 */
public class ModelBuildListener implements BuildListener {
	private BaseModel model;
	public ModelBuildListener(BaseModel model) {
		this.model=model;
	}
	public void taskStarted(BuildEvent event) {
		Task task=event.getTask();
		if( task instanceof DialogInputTask )
			((DialogInputTask)task).setModel(model);
		else if( task instanceof DraroZoActionTask )
			((DraroZoActionTask)task).setModel(model);
	}
	public void buildStarted(BuildEvent event) {
	}
	public void buildFinished(BuildEvent event) {
	}
	public void targetStarted(BuildEvent event) {
	}
	public void targetFinished(BuildEvent event) {
	}
	public void taskFinished(BuildEvent event) {
	}
	public void messageLogged(BuildEvent event) {
	}
}
