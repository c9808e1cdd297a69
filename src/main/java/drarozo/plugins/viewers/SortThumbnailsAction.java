/*
 * Asks the user for a thumbnail sort order and stores it in the plug-in's ThumbnailSort parameter
 * as a criterion name, prefixed with "-" when reversed. It then reloads the current location so
 * the files are listed and sorted again.
 */
package drarozo.plugins.viewers;

import drarozo.actions.CommanderAction;
import drarozo.ant.InputField;
import drarozo.model.BaseModel;
import drarozo.ui.MultiInputPanel;

import java.awt.event.ActionEvent;
import java.util.Vector;

public class SortThumbnailsAction extends CommanderAction
{
	public SortThumbnailsAction(BaseModel model)
	{
		this(model,"");
	}

	public SortThumbnailsAction(BaseModel model, String params)
	{
		super(model);
		init(params);
	}

	protected boolean perform(ActionEvent evt)
	{
		String oldCriteria = "Name";
		String reverseCriteria = "false";
		String criteria;
		if((criteria = getPlugIn(evt).getParam("ThumbnailSort")) != null
			&& !criteria.equals(""))
		{
			// A stored "-Date", for example, opens the dialog with Date chosen and Reverse set to
			// true.
			if(criteria.startsWith("-"))
			{
				reverseCriteria = "true";
				oldCriteria = criteria.substring(1);
			}
			else
				oldCriteria = criteria;
		}

		InputField field = new InputField("Sort by",
			"SortCriteria","choice",oldCriteria);
		field.setPossibilities("Name,Date,Size");
		InputField field2 = new InputField("Reverse","ReverseSort","yes_no",
			reverseCriteria);
		Vector fields = new Vector();
		fields.add(field);
		fields.add(field2);
		MultiInputPanel panel = MultiInputPanel.showInputs(getModel(),
			"Sort thumbnails",fields);
		// Cancelling leaves the parameter and the view unchanged and reports the action as not
		// performed.
		if(panel.isCancelled())
			return false;

		criteria = panel.getValue("SortCriteria");

		if("true".equals(panel.getValue("ReverseSort")))
			criteria = '-' + criteria;

		getPlugIn(evt).setParam("ThumbnailSort",criteria);
		getPlugIn(evt).setNewLocation(getPlugIn(evt).getCurrentLocation());
		return true;
	}
}
