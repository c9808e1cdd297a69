/*
 * Builds a panel of action buttons from the plugin's Content map. initUI only reads the map and
 * hands it to a ScrollPaneInstaller on the event dispatch thread. createPanel turns the map into
 * panels: nested maps become nested bordered panels, and strings become buttons for the actions of
 * that name.
 */
package drarozo.plugins.generic;

import drarozo.actions.CommanderAction;
import drarozo.misc.VectorMap;
import drarozo.plugins.PlugIn;
import drarozo.plugins.ViewPanel;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

public class MegaToolbarPanel extends ViewPanel {

	/** The CONTENT element of the ant commander ini file. */
	public static final String CONTENT = "Content";

	public MegaToolbarPanel(PlugIn owner) {
		super(owner);
	}

	public void initUI() {
		// Read mega toolbar layout content
		VectorMap vmContent = getPlugIn().getRsc().getProperties().getParamMap(CONTENT, false);

		// Install the content later on the event dispatch thread
		SwingUtilities.invokeLater(new ScrollPaneInstaller(this, vmContent));
	}

	/**
	 * Recursive: a content of ["Copy", ["Move", "Delete"], ""] gives a Copy button and an inner
	 * panel with two buttons. Empty strings add nothing, and each level flows left with 5-pixel
	 * gaps inside an etched border.
	 */
	public JPanel createPanel(VectorMap content) {
		JPanel panel = new WrappingPanel(this);
		FlowLayout layout = new FlowLayout(FlowLayout.LEFT, 5, 5);
		panel.setLayout(layout);
		panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

		for (int i = 0; i < content.size(); i++) {
			if (content.elementAt(i) instanceof VectorMap) {
				panel.add(createPanel((VectorMap)content.elementAt(i)));
			}
			else {
				String actionName = (String)content.elementAt(i);
				if (!actionName.equals("")) {
					// The action is looked up by its name in the global model's action set.
					CommanderAction action = getPlugIn().getGlobalModel().getActions().getAction(actionName);
					panel.add(new JButton(action));
				}
			}
		}

		return panel;
	}

}
