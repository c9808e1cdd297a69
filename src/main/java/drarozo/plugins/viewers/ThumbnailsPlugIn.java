/*
 * Reports the files selected in the thumbnails grid. getSelectedFiles scans the bounding rectangle
 * from the lowest to the highest selected row and column. It keeps only the cells the table
 * reports as selected, and skips cells whose value is null.
 */
package drarozo.plugins.viewers;

import drarozo.model.AppModel;
import drarozo.plugins.PlugIn;
import drarozo.plugins.PlugInException;

import java.util.ArrayList;

import javax.swing.JTable;

import org.apache.commons.vfs.FileObject;

public class ThumbnailsPlugIn extends PlugIn
{
	public ThumbnailsPlugIn(AppModel model, String name, String arguments)
		throws PlugInException
	{
		super(model,name,arguments);
	}

	public FileObject[] getSelectedFiles(boolean focused)
	{
		ThumbnailsPanel panel = (ThumbnailsPanel)getPanel();
		JTable table = panel.getImageTable();
		int minRow = table.getSelectedRow();
		int maxRow = table.getSelectionModel().getMaxSelectionIndex();
		int minColumn = table.getSelectedColumn();
		int maxColumn = table.getColumnModel().getSelectionModel()
			.getMaxSelectionIndex();

		ArrayList selected = new ArrayList();
		// With rows 1 to 2 and columns 0 to 3 selected as a block, the loops visit eight cells in
		// row order.
		for(int i = minRow; i <= maxRow; i++)
		{
			for(int j = minColumn; j <= maxColumn; j++)
			{
				if(table.isCellSelected(i,j))
				{
					Object obj;
					if((obj = table.getValueAt(i,j)) != null)
					{
						selected.add(obj);
					}
				}
			}
		}

		return (FileObject[])selected.toArray(new FileObject[selected.size()]);
	}
}
