/*
 * Adds a value to the parameter named by the Type setting. A plain parameter gets the value
 * appended to its comma list, while a vector type gets it added to a category of its VectorMap.
 * The Action type goes through the action store and its save. Other vector types are stored in the
 * properties, written to the setting file's .ini and announced with a property change event.
 */
package drarozo.actions;

import drarozo.misc.VectorMap;
import drarozo.model.BaseModel;
import drarozo.ui.WindowUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Add a parameter to a VectorMap.
 */
public class AddToVectorMapAction
    extends CommanderAction
{
    // parameters
    public static final String CATEGORY = "Category";
    public static final String VALUE = "Value";

    public AddToVectorMapAction(BaseModel model)
    {
	this(model , "");
    }

    public AddToVectorMapAction(BaseModel model, String parameters)
    {
        super(model);
        init(parameters);
    }

    protected boolean perform(ActionEvent ae)
    {
	boolean isPersistent = false;
	String actionType = (String) getValue("Type");
	boolean isVectorMap = ConfigurationAction.isVectorType(actionType);
	// Only vector types can be persistent, and the plain branch ignores persistence.
	isPersistent = isVectorMap && ConfigurationAction.isPersistent(actionType);
	String value = (String) this.getValue(VALUE);

	// Param: change the value directly.
	if (! isVectorMap)
	{
	    // concatenate the values.
	    String oldParam = getModel().getParam(actionType);
	    // Plain parameters grow as a comma list, e.g. "a,b" plus "c" gives "a,b,c"; an unset or
	    // empty one becomes "c".
	    String newData = (oldParam == null || oldParam.equals("")) ? value : oldParam + ',' + value;
	    getModel().setParam(actionType, newData);
	    // Fire the event
	    getModel().getPropSupport().firePropertyChange(actionType, oldParam, newData);
	}
	// Put in an existing Vector with a tab.
	else
	{
	    VectorMap param = null;
	    // The Action type reads the full action map instead of the properties.
	    if (actionType.equals("Action"))
		param = getModel().getActions().getAllActionParams();
	    else
		param = getModel().getRsc().getProperties().getParamMap(actionType, isPersistent);

	    boolean newCategory = false;
	    String category = (String) getValue(CATEGORY);
	    VectorMap paramCategory = null;
	    if (category == null || category.equals(""))
	    {
		// Add at the end of the param.
		paramCategory = param;
	    }
	    else
	    {
		paramCategory = param.getVectorMapFor(category);
		// An unknown category is created with the same persistence and appended at the end of the
		// parameter.
		if (paramCategory == null)
		{
		    paramCategory = new VectorMap(category, actionType, isPersistent);
		    param.addElement(paramCategory);
		    // Force the firePropertyChange
		    newCategory = true;
		}
	    }

	    // A value already in the category makes the action return false, with nothing saved or
	    // fired.
	    if (paramCategory.containsElement(value)) return false;

	    paramCategory.addElement(value);

	    if (actionType.equals("Action"))
	    {
		return getGlobalModel().getActions().saveCustomActions(param);
	    }
            else
            {
                this.getModel().getRsc().getProperties().setParamMap(param, isPersistent);
                try
                {
                    // The whole properties set is written to SettingFile plus .ini, resolved
                    // against the working directory. A write error is shown, but the action still
                    // returns true.
                    String settingFile = this.getModel().getGlobalModel().getParam("SettingFile");
		    File iniFile = new File(settingFile + ".ini").getAbsoluteFile();
		    FileOutputStream arrayOutput = new FileOutputStream(iniFile);
		    try
		    {
			this.getGlobalModel().getRsc().getProperties().store(arrayOutput, "");
		    }
		    finally
		    {
			arrayOutput.close();
		    }
                }
                catch (IOException ioe)
                {
                    WindowUtils.showError(ioe, getModel());
                }

                // A new category fires the event on the parent map so listeners see the added
                // child; otherwise only the category fires.
                if (newCategory)
                    getModel().getPropSupport().firePropertyChange(param.getFullName(), null, param);
                else
                    getModel().getPropSupport().firePropertyChange(paramCategory.getFullName(), null, paramCategory);

            }
        }
	return true;
    }



}
