/*
 * Opens a bookmark when it is selected in the tree. Folder nodes are ignored. A leaf string loses
 * any "Location=" prefix and is then loaded into the active view panel, or failing that into a
 * neighbouring panel. When neither exists, or the target would be the bookmark panel itself, a new
 * panel is created instead.
 */
package drarozo.plugins.generic;

import drarozo.actions.AddPanelAction;
import drarozo.misc.FileLoader;
import drarozo.misc.VectorMap;
import drarozo.plugins.ViewPanel;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

final class BookmarkSelectionListener implements TreeSelectionListener {

	private final BookmarkPanel panel;

	BookmarkSelectionListener(BookmarkPanel panel) {
		this.panel = panel;
	}

	public final void valueChanged(TreeSelectionEvent tse) {
		Object o = ((DefaultMutableTreeNode)tse.getPath().getLastPathComponent()).getUserObject();
		// VectorMap user objects are folders, so selecting one opens nothing.
		if (o instanceof VectorMap)
			return;
		String panelArg = (String)o;
		// The prefix is 9 characters long, so "Location=file:/tmp/a.txt" becomes
		// "file:/tmp/a.txt".
		if (panelArg.startsWith("Location="))
			panelArg = panelArg.substring(9);

		// Prefer the active panel
		ViewPanel activePanel = panel.getPlugIn().getGlobalModel().getViewPanel();
		if (activePanel == null) {
			activePanel = panel.getPlugIn().getGlobalModel().getGui().getPanelContainer().getNeighbourPanel(panel);
		}
		// This keeps a bookmark from being loaded into the bookmark panel itself; the new panel
		// gets the argument PanelArguments="Location=<bookmark>".
		if ((activePanel == null) || (activePanel == panel)) {
			// Send plugin attribute Location=... to new AddPanelAction
			AddPanelAction action = new AddPanelAction(
				panel.getPlugIn(), "PanelArguments=\"Location=" + panelArg + "\"");
			action.actionPerformed(null);
		}
		else {
			FileLoader loader = new FileLoader(activePanel.getPlugIn(), panelArg);
			// The load runs with the target panel's plugin, not the bookmark panel's.
			loader.start();
		}
	}

}
