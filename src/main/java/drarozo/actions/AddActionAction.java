/*
 * Appends one action entry to a named category of the global action parameters and creates the
 * category when it is absent. It then saves the custom actions and reloads them so the new entry
 * takes effect.
 */
package drarozo.actions;

import drarozo.misc.VectorMap;
import drarozo.model.BaseModel;

import java.awt.event.ActionEvent;

/**
 * Add an action to a category of the action map and save the actions.
 */
public class AddActionAction extends CommanderAction
{
    public static final String ACTION_CATEGORY = "ActionCategory";
    public static final String ACTION_NAME = "ActionName";
    public static final String ACTION = "Action";
    public static final String ARGUMENTS = "Arguments";

    public AddActionAction(BaseModel model)
    {
	this(model , "");
    }

    public AddActionAction(BaseModel model, String parameters)
    {
	super(model);
	init(parameters);
    }

    protected boolean perform(ActionEvent ae)
    {
	VectorMap params = this.getGlobalModel().getActions().getAllActionParams();
	String actionCategory = (String) this.getValue(ACTION_CATEGORY);
	// check the category
	VectorMap category = params.getVectorMapFor(actionCategory);
	if (category == null)
        {
            // A missing category is created and appended at the end of the action map before the
            // entry is added to it.
            category = new VectorMap(actionCategory, ACTION, true);
	    params.addElement(category);
        }
	// check the action
	Object actionName = this.getValue(ACTION_NAME);
	Object action = this.getValue(ACTION);
	Object arguments = this.getValue(ARGUMENTS);
	// Entries take the form name=action arguments: name Copy, action Cp and arguments -r give
	// "Copy=Cp -r". A missing value appears as the text null.
	String actionString = actionName + "=" + action + " " + arguments;
	// An identical entry already in the category makes the action return false without saving.
	if (category.contains(actionString)) return false;
	category.addElement(actionString);
	boolean result = this.getGlobalModel().getActions().saveCustomActions(params);
        // The reload runs even when the save fails, and the save result is what the action
        // returns.
        this.getGlobalModel().getActions().reload();
	return result;
    }

}
