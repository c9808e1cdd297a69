package drarozo.plugins.generic;

import drarozo.plugins.PlugInException;
import drarozo.plugins.PlugIn;
import drarozo.plugins.ViewPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.lang.reflect.Constructor;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Embeds a Component into the pane.
 *
 * <dl>
 * <dt>Parameters</dt>
 * <dt>Type</dt>
 * <dd>(Mandatory) The name of the class to construct and use.</dd>
 * <dt>Args</dt>
 * <dd>(Optional) A single String arg to pass to the constructor.</dd>
 * <dt>InScrollPane</dt>
 * <dd>Whether to place the component inside a <code>JScrollPane</code></dd>
 * </dl>
 *
 */
public class JPanelPanel extends ViewPanel {

	public static final String TYPE = "Type";
	public static final String ARGS = "Args";
	public static final String IN_SCROLL_PANE = "InScrollPane";

	private Component component;

	public JPanelPanel(PlugIn owner) {
		super(owner);
	}

	public void initUI() throws PlugInException {
		String typeName = getPlugIn().getParam(TYPE);
		String arg = getPlugIn().getParam(ARGS);
		boolean inJScrollPane = getPlugIn().getBoolParam(IN_SCROLL_PANE);

		component = createComponent(typeName, arg);

		if (inJScrollPane) {
			if (component instanceof JComponent) {
				add(createScrollPane((JComponent)component), BorderLayout.CENTER);
			}
			else {
				add(new JScrollPane(component), BorderLayout.CENTER);
			}
		}
		else {
			add(component, BorderLayout.CENTER);
		}
	}

	public Component createComponent(String typeName, String arg) throws PlugInException {
		try {
			Class clazz = Class.forName(typeName);
			if (arg == null || arg.equals("")) {
				Component c = (Component)clazz.newInstance();
				return c;
			}
			else {
				Constructor cs = clazz.getConstructor(new Class[] {String.class});
				Component c = (Component)cs.newInstance(new Object[] {arg});
				return c;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw new PlugInException("Error with type \"" + typeName + "\" and arguments \"" + arg + "\".", ex);
		}
	}

	public Component getMainComponent() {
		return component;
	}

}
