/*
 * Keeps the visible table columns as a property string of column indexes joined by "_", for
 * example "0_1_2_3". Menu toggles add or remove an index in that string through perform. Of the
 * column model events, only column moves change the property.
 */
package drarozo.plugins.directorytable.actions;

import drarozo.actions.PropertyAction;
import drarozo.misc.StringUtils;
import drarozo.model.BaseModel;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

/**
* Shows or hides columns in specified panels
*/

public class ColumnAction extends PropertyAction implements TableColumnModelListener {
  public static final String SHOW_COLUMNS = "ShowColumns";

	public ColumnAction(BaseModel model) {
    super(SHOW_COLUMNS, "Underlined", model);

    // Default Values

		String[] choices = { "Name", "Ext", "Size", "Date" };
		String[] values = new String[choices.length];

    // These columns should be the default

		int x = 0;

		// After the loop x equals choices.length (4), so the separator entry is placed after the
		// last of the four default columns.
		for (; x < choices.length; x++) {
			values[x] = choices[x];
		}

		Vector separator = new Vector();

		separator.addElement(new Integer(x));

		putValue("Separator", separator);
		putValue("Range", StringUtils.toVector(values));
	}

  public ColumnAction(BaseModel model, String s) {
	  super(model, s);
  }

	protected boolean perform(ActionEvent e) {
	  // The action command must hold the column index as a decimal string; anything else throws
	  // NumberFormatException.
	  int index = Integer.parseInt(e.getActionCommand());
	  // The source must be an AbstractButton, and its selected state after the click decides
	  // whether the column is added or removed.
	  boolean show = ((AbstractButton)e.getSource()).isSelected();

		if (show) {
      addColumn(index);
    } else {
			removeColumn(index);
    }

	  return true;
	}

	public void columnAdded(TableColumnModelEvent e) {}

	public void columnMoved(TableColumnModelEvent e) {
		// move only computes the new string, so it is stored here.
		setPropValue(move(e.getFromIndex(), e.getToIndex()));
  }

	public void columnRemoved(TableColumnModelEvent e) {}

	public void columnMarginChanged(ChangeEvent ce) {}

	public void columnSelectionChanged(ListSelectionEvent e) {}

	public String addColumn(int col) {
		String value = getPropValue();

		// For example, "0_1" with col 3 becomes "0_1_3"; there is no check for an index already
		// present.
		value = value + "_" + String.valueOf(col);

		setPropValue(value);

    return value;
	}

	public String removeColumn(int col) {
		String value = getPropValue();

		// Remove the column's entry from the old value

		StringBuffer buffer = new StringBuffer(value);

		int index;

		// Three cases are tried in order: the index inside the list, at its start, and at its end.
		// If none matches, the unchanged value is still stored.
		if ((index = value.indexOf("_" + col + "_")) != -1) {
			// Remove index in the middle

    	buffer = StringUtils.removeRange(buffer, index, 2);
		} else if (value.startsWith(col + "_")) {
			// Remove the beginning

    	buffer = StringUtils.removeRange(buffer, 0, 2);
		} else if (value.endsWith("_" + col)) {
			// Remove the end

    	buffer = StringUtils.removeRange(buffer, value.length() - 2, 2);
		}

		value = buffer.toString();

		setPropValue(value);

    return value;
	}

  /**
   * StringUtils.swap exchanges the two positions rather than shifting the entries between them.
   */
  public String move(int fromIndex, int toIndex) {
		int[] columns = StringUtils.parseIntArray(getPropValue());

		StringUtils.swap(columns, fromIndex, toIndex);

		return StringUtils.joinInts(columns);
	}
}
