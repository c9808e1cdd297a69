/*
 * Wraps another BaseFileModel and shows only the rows whose base names match a wildcard pattern.
 * View rows are mapped to source rows through visibleRows. With no filter, visibleRows is null and
 * a view row maps to itself plus the row offset. Events from the source are refired to this
 * model's own listeners.
 */
package drarozo.plugins.directorytable.model;

import drarozo.misc.WildcardMatcher;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.commons.vfs.FileObject;

/**
* Filters a BaseFileModel
*/
          
public class FilteredFileModel extends BaseFileModel implements TableModelListener {
      /**
       * Holds absolute source row numbers, offset included; null means every row is shown.
       */
      protected int[] visibleRows;
      protected BaseFileModel source;

      private String filterPattern;

      /**
       * The byte argument is ignored and only selects this public entry point.
       */
      public FilteredFileModel(BaseFileModel source, byte unused) {
        this(source);
      }

      private FilteredFileModel(BaseFileModel source) {
        if (this.source != null) {
					this.source.removeTableModelListener(this);
        }   
        
        this.source = source;

				// The offset is copied once, at construction.
				setRowOffset(source.getRowOffset());

        source.addTableModelListener(this);
      }

      public final void setFilter(String filterPattern) {
			  this.filterPattern = filterPattern;

			  // A null or empty pattern removes the filter and notifies listeners.
			  if (filterPattern == null || filterPattern.equals("")) {
				  visibleRows = null;

				  tableChanged(new TableModelEvent(this));
				  return;
        }

				// Collect the rows whose names match

			  WildcardMatcher wc = new WildcardMatcher(filterPattern);

			  Vector rows = new Vector();

				for (int i = 0; i < source.getRowCount(); i++) {
	        // For example, with offset 2, i = 0 tests source row 2, which is stored as 2.
	        FileObject file = source.getFile(getRowOffset() + i);

					if (wc.matches(file.getName().getBaseName())) {
            rows.addElement(new Integer(getRowOffset() + i));
					}
				}

				visibleRows = new int[rows.size()];

				// Convert into int array

				for (int i = 0; i < rows.size(); i++) {
          visibleRows[i] = ((Integer)rows.elementAt(i)).intValue(); 
				}

				// Alert of filter change

				tableChanged(new TableModelEvent(this));
      }

			public final String getFilter() {
        return filterPattern;
      }

      public int getRowCount() {
        if (visibleRows == null) {
          return source.getRowCount();
        } else {
          return visibleRows.length;
        }
      }

      public int getColumnCount() {
        return source.getColumnCount();
      }

      public String getColumnName(int col) {
        return source.getColumnName(col);
      }

      public Object getValueAt(int row, int col) {
        return source.getValueAt(toModelRow(row), col);
      }

			public final FileObject getFile(int row) {
        return source.getFile(toModelRow(row));
      }

      public void setValueAt(Object aValue, int row, int col) {
        source.setValueAt(aValue, toModelRow(row), col);
      }

			public final BaseFileModel getSource() {
        return source;
      }

      /**
       * For example, with offset 2 and no filter, view row 0 maps to source row 2. With a filter,
       * the stored absolute number is returned as it is.
       */
      public int toModelRow(int row) {
        if (visibleRows == null) {
          return getRowOffset() + row;
        } else {
          return visibleRows[row];
        }
      }

			/**
			* Refilters the last filter.
			*/

			public final void refilter() {
				// tableChanged does not rebuild visibleRows, so after the source changes, this
				// must be called to bring the filtered rows up to date.
				setFilter(filterPattern);
			}

      public void tableChanged(TableModelEvent e) {
				// The source's event is refired as it is, so its source is still the wrapped
				// model.
				fireTableChanged(e);
			}
}
