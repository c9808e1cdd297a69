package drarozo.plugins.viewers;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

/** This class is used to invoke the thumbnail update in the AWT thread.
 */
final class ThumbnailUpdater implements Runnable
{
	private final ThumbnailInfo info;
	private final JLabel label;
	private final ThumbnailLoader loader;

	ThumbnailUpdater(ThumbnailLoader loader, ThumbnailInfo info, JLabel label)
	{
		this.loader = loader;
		this.info = info;
		this.label = label;
	}

	/**
	 * Runs on the AWT thread. It fills the queued label, then fires an update for the row and
	 * column recorded at queue time so the table repaints that cell.
	 */
	public final void run()
	{
		ThumbnailsPanel.applyThumbnail(info,label);
		((AbstractTableModel)ThumbnailsPanel.tableOf(
			ThumbnailLoader.panelOf(loader)).getModel()).fireTableCellUpdated(
			info.row,info.column);
	}
}
