/*
 * Bound to Escape by the thumbnails panel, it sets the current loader's stopped flag, so the
 * loader's loop exits at its next pass.
 */
package drarozo.plugins.viewers;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class StopBrowsingAction extends AbstractAction
{
	private final ThumbnailsPanel panel;

	StopBrowsingAction(ThumbnailsPanel panel, String name)
	{
		super(name);
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		ThumbnailLoader loader = ThumbnailsPanel.loaderOf(panel);
		loader.stopped = true;
	}
}
