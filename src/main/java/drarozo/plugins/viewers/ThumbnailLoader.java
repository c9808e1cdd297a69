/*
 * Background thread that builds thumbnails one queued cell at a time. The renderer appends a file,
 * label, row and column to four parallel vectors. run takes the head of each under the
 * pendingFiles lock, has the panel build the thumbnail, and hands the result to the event thread
 * through ThumbnailUpdater. Setting stopped ends the loop.
 */
package drarozo.plugins.viewers;

import java.io.IOException;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs.FileObject;

final class ThumbnailLoader extends Thread
{
	Vector pendingFiles;
	Vector pendingLabels;
	// separate vectors hold the row/column of each pending cell
	Vector pendingRows;
	Vector pendingColumns;
	boolean stopped;

	private final ThumbnailsPanel panel;

	ThumbnailLoader(ThumbnailsPanel panel)
	{
		pendingFiles = new Vector();
		pendingLabels = new Vector();
		pendingRows = new Vector();
		pendingColumns = new Vector();
		stopped = false;
		this.panel = panel;
	}

	public final void run()
	{
		while(!stopped)
		{
			// An empty queue is polled every 500 ms rather than waited on, so a stop request is
			// seen within about that time.
			if(pendingFiles.isEmpty())
			{
				try
				{
					sleep(500);
					continue;
				}
				catch(InterruptedException intr)
				{
					continue;
				}
			}

			FileObject fo;
			JLabel label;
			int row, column;
			// The renderer adds the four parts of a cell under the same lock
			synchronized(pendingFiles)
			{
				fo = (FileObject)pendingFiles.get(0);
				label = (JLabel)pendingLabels.get(0);
				row = ((Integer)pendingRows.get(0)).intValue();
				column = ((Integer)pendingColumns.get(0)).intValue();
				pendingFiles.removeElementAt(0);
				pendingLabels.removeElementAt(0);
				pendingRows.removeElementAt(0);
				pendingColumns.removeElementAt(0);
			}

			try
			{
				ThumbnailInfo info = panel.loadThumbnail(fo);
				info.row = row;
				info.column = column;
				SwingUtilities.invokeLater(new ThumbnailUpdater(this,info,label));
			}
			catch(IOException io)
			{
				// A failing file is reported in the panel's tooltip and skipped; its cell keeps
				// showing only the name.
				panel.setToolTipText("Error: " + io.getMessage());
				io.printStackTrace();
			}
		}
	}

	static ThumbnailsPanel panelOf(ThumbnailLoader ctx)
	{
		return ctx.panel;
	}
}
