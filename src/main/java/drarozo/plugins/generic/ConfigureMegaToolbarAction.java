/*
 * Edits the toolbar layout stored as the Content map of the plugin's ini file. It reads the map
 * from disk and shows it in a modal tree dialog. If the user confirms, it writes the result back
 * to the file. It also puts the result into the plugin's in-memory properties, then rebuilds the
 * owning panel so that the new layout shows at once.
 */
package drarozo.plugins.generic;

import drarozo.actions.CommanderAction;
import drarozo.misc.VectorMap;
import drarozo.misc.VectorProperties;
import drarozo.model.BaseModel;
import drarozo.plugins.PlugInException;
import drarozo.plugins.ViewPanel;
import drarozo.ui.ConfigurationTreePanel;
import drarozo.ui.WindowUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JComponent;

/**
 * Runs the configuration dialog for the mega toolbar.
 */
public class ConfigureMegaToolbarAction extends CommanderAction {

    public ConfigureMegaToolbarAction(BaseModel owner) {
		this(owner, "");
	}

	public ConfigureMegaToolbarAction(BaseModel owner, String s) {
		super(owner);
		init(s);
	}

	/**
	 * Returns false when the event source is inside no view panel or the dialog is cancelled.
	 * Stream errors propagate as IOException, and the cast needs a JComponent as the source.
	 */
	protected boolean perform(ActionEvent e) throws PlugInException, IOException {
		// Resolve correct view panel for this action
		ViewPanel parentPanel = WindowUtils.findViewPanel((JComponent)e.getSource());
		if (parentPanel == null) {
			return false;
		}

		// Read contents of ini file
		File iniFile = new File(
			"lib" + File.separator + parentPanel.getPlugIn().getSettingFile() + ".ini").getAbsoluteFile();
		VectorProperties props = new VectorProperties();
		FileInputStream fis = new FileInputStream(iniFile);
		props.load(fis);
		fis.close();
		VectorMap vmContent = props.getParamMap("Content", false);

		// Run value dialog
		ConfigurationTreePanel itp = new ConfigurationTreePanel(getPlugIn(), vmContent, true);
		WindowUtils.createDialog(itp, getPlugIn().getMainFrame(), true);
		if (itp.isCancelled())
			return false;

		// Update ini file
		VectorMap result = itp.getMap();
		props.setParamMap(result, false);
		FileOutputStream fos = new FileOutputStream(iniFile);
		props.store(fos, "");
		fos.close();

		// Redraw data
		parentPanel.getPlugIn().getRsc().getProperties().setParamMap(result, false);
		ViewPanel panel = parentPanel;
		// Old components are removed first; otherwise initUI would add the new layout beside the
		// old one.
		panel.removeAll();
		panel.initUI();
		panel.initToolbar();
		panel.updateUI();
		return true;
	}

}
