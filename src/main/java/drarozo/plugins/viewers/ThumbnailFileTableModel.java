package drarozo.plugins.viewers;

import drarozo.misc.FileComparator;
import drarozo.misc.WildcardMatcher;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.vfs.FileObject;

/**
 * Lays the files of a ThumbnailsPanel out as a grid, row by row. The number of columns is the
 * number of thumbnails that fit in the width of the view when the model is made; cells past the
 * last file hold null.
 */
public class ThumbnailFileTableModel extends AbstractTableModel
{
	/** Room left around each thumbnail, in pixels */
	private static final int MARGIN = 10;

	private FileObject[] files;
	private FileObject[] visibleFiles;
	private int columns;
	private String sortType;
	private String filter;

	public ThumbnailFileTableModel(FileObject[] files, ThumbnailsPanel panel)
	{
		// No folder listed yet gives an empty grid.
		this.files = files == null ? new FileObject[0] : files;
		this.visibleFiles = this.files;
		columns = Math.max(1,panel.getScrollImage().getViewport().getWidth()
			/ (panel.getThumbnailWidth() + MARGIN));
	}

	public int getRowCount()
	{
		return (visibleFiles.length + columns - 1) / columns;
	}

	public int getColumnCount()
	{
		return columns;
	}

	public Object getValueAt(int row, int column)
	{
		int index = row * columns + column;
		if(row < 0 || column < 0 || index >= visibleFiles.length)
			return null;
		return visibleFiles[index];
	}

	/**
	 * Null until set. Sorts the files with a FileComparator key such as "Name" or "-Date".
	 */
	public String getSortType()
	{
		return sortType;
	}

	public void setSortType(String sortType)
	{
		this.sortType = sortType;
		Arrays.sort(files,new FileComparator(sortType));
		setFilter(filter);
	}

	/**
	 * Shows only the files whose base names match the wildcard pattern, e.g. "*doc*". Null or ""
	 * shows all files again. The column count is kept, so the renderers set on the columns stay.
	 */
	public void setFilter(String filter)
	{
		this.filter = filter;
		if(filter == null || filter.equals(""))
			visibleFiles = files;
		else
		{
			WildcardMatcher wc = new WildcardMatcher(filter);
			Vector matching = new Vector();
			for(int i = 0; i < files.length; i++)
			{
				if(wc.matches(files[i].getName().getBaseName()))
					matching.addElement(files[i]);
			}
			visibleFiles = (FileObject[])matching.toArray(new FileObject[matching.size()]);
		}
		fireTableDataChanged();
	}
}
