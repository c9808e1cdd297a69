/*
 * Opens a dialog to edit either the plug-in's local properties or the properties in its lib ini
 * file. It copies the edited values back and removes emptied ones, then saves the ini file or the
 * layout and reloads all panels. The PlugInProperties flag selects the ini file, and PlugInFile,
 * when set, replaces the plug-in's setting file name.
 */
package drarozo.actions;

import drarozo.misc.VectorProperties;
import drarozo.model.BaseModel;
import drarozo.ui.ParametersPanel;
import drarozo.ui.WindowUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

/** Edit the parameters of the plug in, or its setting file in lib. */
public class ChangeParametersAction extends CommanderAction
{
    public static final String PLUG_IN_PROPERTIES = "PlugInProperties";
    public static final String PLUG_IN_FILE = "PlugInFile";

    public ChangeParametersAction(BaseModel model)
    {
	this(model, "");
    }

    public ChangeParametersAction(BaseModel model, String parameters)
    {
	super(model);
	init(parameters);
    }

    protected boolean perform(ActionEvent ae)
    {
        // get the arguments of the plug.
	boolean isWritingProperties = (this.isTrue(PLUG_IN_PROPERTIES));
        ParametersPanel pluginDataPanel = null;
        File iniFile = null;
        VectorProperties arguments = null;
        String propertyFile = this.getPlugIn().getSettingFile();
        if (this.getValue(PLUG_IN_FILE) != null)
            propertyFile = (String) this.getValue(PLUG_IN_FILE);
        // The path is relative: setting file Foo gives lib/Foo.ini on a slash-separated system,
        // resolved against the working directory.
        String iniPath = "lib" + File.separator + propertyFile + ".ini";

        if (isWritingProperties)
        {
            arguments = new VectorProperties();
            try
            {
                iniFile = new File(iniPath).getAbsoluteFile();
                // A missing or unreadable ini file shows the error and ends the action with false
                // before any dialog opens.
                FileInputStream propertyInput = new FileInputStream(iniFile);
                try
                {
                    arguments.load(propertyInput);
                }
                finally
                {
                    propertyInput.close();
                }
            }
            catch (IOException ioe)
            {
                WindowUtils.showError(ioe, getModel() );
                return false;
            }
        }
        else
        {
            arguments = this.getPlugIn().getLocalProps();
        }

        pluginDataPanel = new ParametersPanel(this.getPlugIn(), arguments, isWritingProperties);
        WindowUtils.createDialog(pluginDataPanel, getModel().getGlobalModel().getMainFrame(), true);
        // Cancelling returns before any value is copied, so neither the file nor the plug-in is
        // changed.
        if (pluginDataPanel.isCancelled()) return false;

        VectorProperties props = pluginDataPanel.getProperties();
	// replace each prop of the plug in.
	Enumeration input = props.keys();
        while (input.hasMoreElements())
        {
	    String key = (String) input.nextElement();
	    String parameter = props.getParam(key);
	    // Only new or changed values are set, and equal ones are left untouched.
	    if (arguments.getParam(key) == null || !arguments.getParam(key).equals(parameter))
		arguments.setParam(key, parameter);
        }
	// remove the props emptied in the panel.
	input = arguments.keys();
	while(input.hasMoreElements())
	{
	    String key = (String) input.nextElement();
            // A key whose edited value is missing or empty is removed, unless its stored value was
            // already empty; entries that were empty before are kept.
            if ((props.getParam(key) == null || props.getParam(key).equals(""))
		&& !arguments.getParam(key).equals(""))
                arguments.remove(key);

	}

        // Save the ini file.
        if (isWritingProperties)
        {
            try
            {
                // Write back on the file
                iniFile = new File(iniPath).getAbsoluteFile();
                FileOutputStream mainArrayOutput = new FileOutputStream(iniFile);
                arguments.store(mainArrayOutput, "");
                mainArrayOutput.close();
            }
            catch (IOException ioe)
            {
                WindowUtils.showError(ioe, getModel());
                return false;
            }
        }
        // Save the plug in parameters.
        else
        {
            // Local properties are stored by saving the panel layout rather than by writing a
            // file.
            getGlobalModel().getGui().getPanelContainer().saveLayout();
        }
        // Panels are reloaded in both modes so the edited values are applied.
        getGlobalModel().getGui().getPanelContainer().reloadPanels();

	return true;
    }

}
