package drarozo.ant;

import drarozo.actions.CommanderAction;
import drarozo.model.BaseModel;

import java.awt.event.ActionEvent;

/**
 * The action that menus, toolbars and panels hold for an Ant target. It carries the same values
 * as its AntActionDelegate, which runs the target.
 */
public class AntAction extends CommanderAction {
	private AntActionDelegate delegate;

	public AntAction(BaseModel model, String args) {
		super(model);
		delegate=new AntActionDelegate(model, args);
		// The delegate has parsed the arguments and set name and icon; they are copied here so
		// menus and buttons can show them.
		Object[] keys=delegate.getKeys();
		for( int i=0; i < keys.length; i++ )
			super.putValue((String)keys[i], delegate.getValue((String)keys[i]));
	}

	/**
	 * Values put here reach the delegate too, e.g. "source" or "selected.files".
	 */
	public void putValue(String key, Object value) {
		super.putValue(key, value);
		if( delegate != null )
			delegate.putValue(key, value);
	}

	/**
	 * @return the AntActionDelegate that runs the target.
	 */
	public CommanderAction getDelegate() {
		return delegate;
	}

	protected boolean perform(ActionEvent e) {
		// The delegate's perform is called directly, so the recording steps of actionPerformed run
		// once, for this action.
		return delegate.perform(e);
	}
}
