/*
 * Renders each table cell as a fresh label showing a file's thumbnail with its name underneath. A
 * file already cached or loaded gets its thumbnail applied at once. Any other file shows only its
 * name and is queued, with its label and cell position, for the panel's ThumbnailLoader, which
 * later fills that label and repaints that cell.
 */
package drarozo.plugins.viewers;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.vfs.FileObject;

final class ThumbnailCellRenderer extends DefaultTableCellRenderer
{
	private final ThumbnailsPanel panel;

	public ThumbnailCellRenderer(ThumbnailsPanel panel)
	{
		this.panel = panel;
	}

	public final Component getTableCellRendererComponent(JTable table,
		Object value, boolean isSelected, boolean hasFocus, int row,
		int column)
	{
		// The base call works out the selection and focus colours and border, which are then
		// copied onto the new label.
		super.getTableCellRendererComponent(table,value,isSelected,
			hasFocus,row,column);
		JLabel label = new JLabel();
		label.setBackground(getBackground());
		label.setBorder(getBorder());
		label.setForeground(getForeground());
		label.setOpaque(isOpaque());
		label.setHorizontalAlignment(CENTER);
		label.setHorizontalTextPosition(CENTER);
		label.setVerticalAlignment(CENTER);
		label.setVerticalTextPosition(BOTTOM);

		if(value == null)
		{
			label.setText("");
			label.setToolTipText(null);
			label.setIcon(null);
		}
		else
		{
			FileObject fo = (FileObject)value;
			ThumbnailInfo info = null;
			// A file listed as loaded whose weak cache entry has gone reaches applyThumbnail with
			// a null info, which clears the icon instead of queuing the file again.
			if((info = (ThumbnailInfo)ThumbnailsPanel.cacheOf(panel).get(fo))
				== null && ThumbnailsPanel.loadedFilesOf(panel).indexOf(fo) == -1)
			{
				label.setText(fo.getName().getBaseName());
				label.setToolTipText("<html><body><b>Name:</b> "
					+ fo.getName().getBaseName() + "</body></html>");

				ThumbnailLoader loader = ThumbnailsPanel.loaderOf(panel);
				// The loader takes a cell only once all four parts are in
				synchronized(loader.pendingFiles)
				{
					loader.pendingFiles.addElement(fo);
					loader.pendingLabels.addElement(label);
					loader.pendingRows.add(new Integer(row));
					loader.pendingColumns.add(new Integer(column));
				}
				loader.setPriority(Thread.MIN_PRIORITY);
			}
			else
				ThumbnailsPanel.applyThumbnail(info,label);
		}

		return label;
	}
}
