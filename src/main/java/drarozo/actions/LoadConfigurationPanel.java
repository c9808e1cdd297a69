/*
 * Shows the configuration names to choose from in a scrolling list, with the current name as a
 * label above and a button bar below; callers read the choice back through getSelectedName.
 */
package drarozo.actions;

import drarozo.model.BaseModel;
import drarozo.ui.component.LVPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JList;
import javax.swing.JScrollPane;

final class LoadConfigurationPanel extends LVPanel implements ActionListener
{
	private JList list; 
	private String[] items;
	private String currentName;
	
	LoadConfigurationPanel(final LoadPreferencesAction loadPreferencesAction, final BaseModel model, final String[] items, final String currentName)
	{
		super(model, "LoadConfiguration");
		this.items = items;
		this.currentName = currentName;
	}
	
	public final void buildContent()
	{
		list = new JList(items);
		setLayout(new BorderLayout(5,5));
		add(createLabel("Current: " + currentName, false), BorderLayout.NORTH);
		final JScrollPane scrollPane = new JScrollPane(list);
		add(scrollPane, BorderLayout.CENTER);
		add(createButtonBar(null), BorderLayout.SOUTH);
	}
	
	/**
	 * The list exists only once buildContent has run, and with nothing selected getSelectedValue
	 * returns null.
	 */
	public final String getSelectedName()
	{
		return (String)list.getSelectedValue();
	}	
	
}
