/*
 * Rebuilds the thumbnail panel's grid and restarts its loader whenever the observed component is
 * resized.
 */
package drarozo.plugins.viewers;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeListener extends ComponentAdapter
{
	private final ThumbnailsPanel panel;

	ResizeListener(ThumbnailsPanel panel)
	{
		this.panel = panel;
	}

	public final void componentResized(ComponentEvent e)
	{
		panel.refresh();
	}
}
