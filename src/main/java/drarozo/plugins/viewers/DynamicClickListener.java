package drarozo.plugins.viewers;

import drarozo.plugins.ViewPanel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.apache.commons.vfs.FileObject;

final class DynamicClickListener extends MouseAdapter
{
	private final ThumbnailsPanel panel;

	DynamicClickListener(ThumbnailsPanel panel)
	{
		this.panel = panel;
	}

	/**
	 * Shows a clicked thumbnail in an image panel beside this one. Popup-trigger clicks and clicks
	 * with a count other than one are ignored.
	 */
	public final void mouseClicked(MouseEvent evt)
	{
		if(evt.isPopupTrigger())
			return;

		if(evt.getClickCount() != 1 || evt.getModifiersEx() != 0)
			return;

		int row = ThumbnailsPanel.tableOf(panel).rowAtPoint(evt.getPoint());
		int col = ThumbnailsPanel.tableOf(panel).columnAtPoint(evt.getPoint());

		if(!ThumbnailsPanel.tableOf(panel).isCellSelected(row,col))
			return;

		FileObject fo = (FileObject)ThumbnailsPanel.tableOf(panel).getValueAt(
			row,col);

		/* Use the current view panel, or the other panel when that is this
		 * one; the clicked file is shown only if the target is an image panel.
		 */
		ViewPanel otherPanel;
		if((otherPanel = panel.getPlugIn().getGlobalModel().getViewPanel())
			== null || otherPanel == panel)
		{
			otherPanel = panel.getPlugIn().getGlobalModel().getGui()
				.getPanelContainer().getNeighbourPanel(panel);
		}

		if(otherPanel instanceof ImagePanel)
		{
			otherPanel.getPlugIn().setNewLocation(fo);
		}
	}
}
