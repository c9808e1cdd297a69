package drarozo.plugins.directorytree;

import drarozo.actions.AddPanelAction;
import drarozo.model.BaseModel;
import drarozo.model.FileUtils2;
import drarozo.plugins.ViewPanel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.apache.commons.vfs.FileObject;

/**
 * Implements a simple mouse and selection listener for
 * the <code>FileTree</code> GUI class that dynamically
 * changes the panel contents to the currently selected
 * item in the tree.
 */
public final class FileTreeListener extends MouseAdapter implements TreeSelectionListener
{
	private BaseModel context;
	private DirectoryTreePanel panel;

	/**
	 * Creates a new <code>FileTreeListener</code>.
	 */
	public FileTreeListener( BaseModel context, DirectoryTreePanel panel )
	{
		this.context = context;
		this.panel = panel;
	}

	/**
	 * Called whenever the value of the selection changes.
	 * The new Object value is retrieved and the context's
	 * <code>Panel</code> is changed accordingly.
	 *
	 * @param e the event that characterizes the change
	 */
	public final void valueChanged(TreeSelectionEvent e)
	{
		// This skips the selections made by DirectoryTreePanel while it expands the tree itself,
		// and the removed selection that a new tree model clears.
		if (context.getPlugIn().getBoolParam("Expanding") || !e.isAddedPath())
			return;

		// only in dynamic click mode
		int clickMode = Integer.parseInt(context.getPlugIn().getParam("DynamicClick"));

		if (clickMode != 1)
			return;

		FileObject selectedFile = (FileObject)e.getPath().getLastPathComponent();
		ViewPanel activePanel = context.getGlobalModel().getViewPanel(); // the "old" active panel
		
		// The tree never navigates itself. The target is the previously active panel, or the next
		// one after this panel.
		if ( (activePanel == null) || (activePanel == panel) )
			// if the active panel is this one, switch to the next one
			activePanel = context.getGlobalModel().getGui().getPanelContainer().getNeighbourPanel( panel );

		try
		{
			// Archives are opened at their archive root. Any failure to change location is dropped
			// silently.
			FileObject newLocation = FileUtils2.toArchiveRoot(selectedFile);
			activePanel.getPlugIn().setNewLocation(newLocation);
		}

		catch (Exception ex)
		{
			// the location change failed; ignored
		}
	}

	/**
	 * Listens for all <code>MouseEvent</code>s, and responsible for selecting
	 * objects on behalf of the context panel.
	 */
	public final void mouseClicked(MouseEvent mouseEvent)
	{
		// Alt-click expands the current selection and then still goes on to the double-click
		// check.
		if (mouseEvent.isAltDown())
			// expand tree node structure
			panel.getTree().expandPath(panel.getTree().getSelectionPath());

		// control down-click makes selection instead of just replacing
		// currently selected over
		else if (mouseEvent.isControlDown())
		{
			// getPathForLocation returns null when the click is outside every row.
			TreePath p = panel.getTree().getPathForLocation(mouseEvent.getX(),mouseEvent.getY());
			panel.getTree().addSelectionPath(p);
			return;
		}
		
		// A double-click on empty space with no row selected has no file to open.
		if (mouseEvent.getClickCount() != 2 || panel.getTree().getSelectionPath() == null)
			return;

		// On a double-click with location-as-root set, navigable entries become the new root.
		// Everything else opens in a new panel tab.
		boolean changeRoot = panel.getPlugIn().getBoolParam(DirectoryTreePanel.USE_LOCATION_AS_ROOT);
		FileObject selectedFile = (FileObject)panel.getTree().getSelectionPath().getLastPathComponent();

		try
		{
			if (changeRoot && FileUtils2.isNavigable( selectedFile ))
			{
				panel.getPlugIn().setNewLocation( selectedFile );
				return;
			}
		
			// open the selected file in a new panel tab
			String title = selectedFile.getName().getBaseName();
			String uri = selectedFile.getName().getURI();
			AddPanelAction action;

			action = (AddPanelAction)context.getActions().createAction("drarozo.actions.AddPanelAction "
												   + "TabMode=true,UseDefaultPanel=true,PanelTabName=\"" + title
												   + "\",PanelArguments=\"Location=" + selectedFile.getName().getURI() + "\"");

			action.actionPerformed(null);
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
