package drarozo.plugins.viewers;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RestartBrowsingAction extends AbstractAction
{
	private final ThumbnailsPanel panel;

	RestartBrowsingAction(ThumbnailsPanel panel, String name)
	{
		super(name);
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		// The stopped loader is replaced by a new one. Cells it dropped are not in loadedFiles, so
		// the repaint queues them again on the new loader.
		ThumbnailsPanel.loaderOf(panel).stopped = true;
		ThumbnailsPanel.setLoader(panel,new ThumbnailLoader(panel)).start();
		ThumbnailsPanel.tableOf(panel).repaint();
	}
}
