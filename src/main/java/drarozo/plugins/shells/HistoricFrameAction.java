package drarozo.plugins.shells;

import drarozo.actions.CommanderAction;
import drarozo.misc.StringUtils;
import drarozo.plugins.PlugIn;
import drarozo.ui.WindowUtils;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Shows a list of commands in an internal frame; a double-click
 * puts the selected command on the cli.
 * 
 *
 */
public class HistoricFrameAction extends CommanderAction {

	/**
	 * Commands shown: either the given model or a list built from the comma-separated favorites
	 * param.
	 */
	private DefaultListModel commands;
	//JFC
	private JInternalFrame frame;
	private JList list;
	
	/**
	 * Create a new command list action
	 * 
	 * @param plugIn The plug-in to use
	 * @param param The params to use
	 * @param model The commands to show, or null to use the favorite commands
	 */
	public HistoricFrameAction(PlugIn plugIn, String param, DefaultListModel model) {
		super(plugIn);
		this.init(param);
		
		// The favorites are read once, here; later changes to the param are not shown.
		if (model==null) {
			Vector vect = StringUtils.split(this.getModel().getParam(ShellPlugIn.FAVORITES_COMMANDS),",");
			this.commands = new DefaultListModel();					
			for  (Enumeration e1= vect.elements(); e1.hasMoreElements();)
				commands.addElement(e1.nextElement());								
		} else 
			this.commands = model;
	}
	
	/**
	 * @see drarozo.actions.CommanderAction#perform(java.awt.event.ActionEvent)
	 */
	protected boolean perform(ActionEvent ev) {		
		// The list and frame are built on first use only. Later calls show the same frame again.
		if (this.frame==null) {
			this.list = new JList();
			this.list.setModel(this.commands);		
			// The list never takes focus, so focus stays where it was.
			this.list.setRequestFocusEnabled(false);
			this.list.setFocusable(false);
			this.list.addMouseListener(new HistoricListMouseAdapter(this));			
			this.frame = WindowUtils.createInternalFrame(new JScrollPane(this.list),this.getPlugIn().getPanel());		
		} else 
			this.frame.setVisible(true);
		return true;
	}

	/** Gives the mouse adapter access to the plug-in. */
	static PlugIn plugInOf(HistoricFrameAction action) {
		return action.getPlugIn();
	}

	/** Gives the mouse adapter access to the command list. */
	static JList listOf(HistoricFrameAction action) {
		return action.list;
	}

}
