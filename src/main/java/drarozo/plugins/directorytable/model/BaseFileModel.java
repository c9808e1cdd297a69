/*
 * Abstract read-only table model that gives file listings six fixed columns. It also keeps a row
 * offset that wrapping models add to view row numbers. Subclasses supply the rows and their
 * values, and getFile returns null unless it is overridden.
 */
package drarozo.plugins.directorytable.model;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.vfs.FileObject;

/**
* Base table model for file listings with fixed columns
*/          

public abstract class BaseFileModel extends AbstractTableModel implements Cloneable {
      private transient String[] columnNames;
      private transient int columnCount;

			/**
			 * FilteredFileModel copies this offset from its source and adds it when mapping rows.
			 */
			private int rowOffset = 0;

      public BaseFileModel() {
        // Add columns here

        columnNames = new String[6];

        columnNames[0] = "Name";
        columnNames[1] = "Ext";
        columnNames[2] = "Size";
        columnNames[3] = "Date";
        columnNames[4] = "Description";
        columnNames[5] = "Permissions";

        columnCount = columnNames.length;
      }

      /**
       * Every cell is read-only, whatever the row or column.
       */
      public boolean isCellEditable(int row, int column) {
        return false;
      }

      public int getColumnCount() {
        return columnCount;
      }

      public String getColumnName(int col) {
        return columnNames[col];
      }

			public FileObject getFile(int row) {
        return null;
      }

			public final int getRowOffset() {
        return rowOffset;
      }

      public final void setRowOffset(int offset) {
        rowOffset = offset;
      }

			/**
			 * Object.clone is shallow, so a clone shares the columnNames array with the original.
			 */
			public Object clone() throws CloneNotSupportedException {
        return super.clone();
      }
}
