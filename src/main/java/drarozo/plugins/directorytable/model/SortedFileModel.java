package drarozo.plugins.directorytable.model;

import java.text.Collator;
import java.util.Date;
import java.util.Vector;

import javax.swing.event.TableModelEvent;

import drarozo.model.FileUtils2;

/**
* Sorts a file table model by a column using a merge sort.
*/

public final class SortedFileModel extends FilteredFileModel {
      private int sortColumn;
      private boolean ascending = true;
      private int comparisons;

      /**
       * The collator is static, so every instance shares it and the strength set in the
       * constructor applies to all of them.
       */
      private static Collator collator = Collator.getInstance();

      public SortedFileModel(BaseFileModel source) {
        // The byte argument only selects the public superclass constructor; its value is not read.
        super(source, (byte) 0);

			  // Ignore case differences, keep accent differences

			  collator.setStrength(Collator.SECONDARY);

			  // Initialize the row order to unsorted

			  resetOrder(true);
      }

			/**
			 * Rebuilds the identity order, which replaces any filtered row list, then lifts
			 * folders to the top and notifies listeners.
			 */
			public final void resetOrder(boolean showDirsFirst) {
			  int rowCount = getRowCount();

			  visibleRows = new int[rowCount];

        for (int i = 0; i < rowCount; i++) {
          visibleRows[i] = i;
        }

        moveDirectoriesFirst();

				fireTableDataChanged();
      }

      public final void setValueAt(Object aValue, int row, int col) {
        source.setValueAt(aValue, toModelRow(row), col);
      }

      /**
       * Entries of visibleRows are indexed from the row offset. When no order exists, the row is
       * returned unchanged.
       */
      public final int toModelRow(int row) {
        // Return the unsorted index

        if (visibleRows == null || visibleRows.length < row - getRowOffset()) {
          return row;
        }

 				return visibleRows[row - getRowOffset()];
      }

      /**
       * Builds a collation key for each call. Any exception from the collator falls back to the
       * case-sensitive String.compareTo.
       */
      private static int compareStrings(String s1, String s2) {
			  try {
				  return collator.getCollationKey(s1).compareTo(collator.getCollationKey(s2));
        } catch (Exception ex) {}

        // Fall back to a plain comparison

        return s1.compareTo(s2);
      }

      /**
       * The type of the first value decides how two values are compared; values of other types
       * count as equal. Negating for descending also moves nulls to the end.
       */
      private int compareRows(int row1, int row2) {
        comparisons++;

        Object o1 = source.getValueAt(row1, sortColumn);
        Object o2 = source.getValueAt(row2, sortColumn);
        
        // Treat two nulls as equal and a null value as smaller than any other value

        int result = 0;

        if (o1 != null || o2 != null) {
          if (o1 == null) {
            result = -1;
          } else if (o2 == null) {
            result = 1;
          } else if (o1 instanceof String) {
            result = compareStrings((String)o1, (String)o2);
          } else if (o1 instanceof Long) {
						result = ((Long)o1).compareTo((Long)o2);
          } else if (o1 instanceof Date) {
            result = ((Date)o1).compareTo((Date)o2);
          }
        }

        // If the sort is not ascending, return descending result

        if (!ascending) {
          return -result;
        } else {
          return result;
        }
      }

			/**
			 * Sorts the rows shown: every source row, or only the rows kept by a filter. Rows hold
			 * absolute numbers: with offset 2 and 3 rows the start is {2, 3, 4}.
			 */
			private void sort() {
				comparisons = 0;

				int rowCount = getRowCount();
				int[] shownRows = visibleRows;

				// Initialize visibleRows[]

			  visibleRows = new int[rowCount];

        for (int i = 0; i < visibleRows.length; i++) {
          visibleRows[i] = (shownRows == null) ? getRowOffset() + i : shownRows[i];
        }

				// Both arrays must start with the same contents, because mergeSort swaps their
				// roles at each level.
				int[] temp = visibleRows.clone();

				mergeSort(visibleRows.clone(), temp, getRowOffset(), getRowOffset() + visibleRows.length);

				visibleRows = temp;
			}

  	  /**
			* Recursively merge sorts the row indexes from low to high into dest
			*/

      private void mergeSort(int[] src, int[] dest, int low, int high) {

        // low and high are absolute rows including the offset; array slots subtract the offset.
        int length = high - low;

        if (length < 2) return;

        int mid = (low + high) / 2;

        // The halves are sorted into src, so this level can merge from src into dest.
        mergeSort(dest, src, low, mid);
        mergeSort(dest, src, mid, high);

        // See if merge is unnecessary

        if (length < 4 || compareRows(src[mid - getRowOffset() - 1], src[mid - getRowOffset()]) > 0) {
          int p = low;
          int q = mid;

					for (int i = low; i < high; i++) {
				    // If the indexes are in bounds, compare their values

						if (q >= high || (p < mid && compareRows(src[p - getRowOffset()], src[q - getRowOffset()]) <= 0)) {
							dest[i - getRowOffset()] = src[p - getRowOffset()];

							p++;
						} else {
							dest[i - getRowOffset()] = src[q - getRowOffset()];

							q++;
						}
          }
        } else {
          // Just copy parts

					for (int i = low; i < high; i++) {
						dest[i - getRowOffset()] = src[i - getRowOffset()];
          }
        }
      }

      public final void sortByColumn(int column, boolean ascending) {
        this.ascending = ascending;
        sortColumn = column;

        // Do the sort

        sort();

        moveDirectoriesFirst();

        super.tableChanged(new TableModelEvent(this));
      }

			/**
			 * Scans from the bottom and closes each gap left by a folder by shifting the rows
			 * above it down, so both groups keep their order. For example, {f1, d1, f2, d2}
			 * becomes {d1, d2, f1, f2}.
			 */
			private void moveDirectoriesFirst() {
        // Move up all directories to the top of the grid

        Vector dirs = new Vector();

				for (int i = visibleRows.length - 1, offset = 0; i - offset >= 0; i--) {
					if (FileUtils2.isFolder(getSource().getFile(visibleRows[i]))) {
						dirs.insertElementAt(new Integer(visibleRows[i]), 0);

						// Shift the rows above it down by one

						System.arraycopy(visibleRows, offset, visibleRows, offset + 1, i - offset);

						offset++;
            // Rechecks the same slot, because the shift has moved the row above into it.
            i++;
          }
        }

				// Put the directories at the top

				for (int i = 0; i < dirs.size(); i++) {
          visibleRows[i] = ((Integer)dirs.elementAt(i)).intValue();
				}
			}

			/**
			 * Same as sortByColumn, but folders stay wherever the sort puts them.
			 */
			public final void sortByColumnInPlace(int column, boolean ascending) {
				this.ascending = ascending;
				sortColumn = column;

				// Do the sort

				sort();

				// Do not move directories to top 

				super.tableChanged(new TableModelEvent(this));
			}
}
