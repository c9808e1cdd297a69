/*
 * Keeps the sort state of the table header columns and paints each header cell with a button that
 * reflects it. A map from model column to state (0 none, 1 descending, 2 ascending) is seeded from
 * the SortedColumn setting, advanced by toggleSort and read back by getSortState, and each change
 * is written back to that setting. The rendering method picks one of three shared buttons by the
 * column's state, so at most one column shows a direction. Callers set a pressed column before
 * repainting so the clicked header looks pushed, and clear it with -1 afterwards.
 */
package drarozo.plugins.directorytable.ui;

import drarozo.model.BaseModel;

import java.awt.Component;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer for sorted table headers. The button of a sorted column shows
 * an icon for its sort direction.
 */
public final class SortHeaderRenderer extends JButton implements TableCellRenderer
{
    /**
     * Compared against the view column index while rendering; the -1 set in the constructor
     * matches no column.
     */
    private int         pressedColumn;
    private Hashtable   sortStates;         // column -> sort state (0 none, 1 descending, 2 ascending)
    private JButton     descendingButton;   // marks the column as descending
    private JButton     ascendingButton;    // marks the column as ascending
    private BaseModel    settings;

    public SortHeaderRenderer(BaseModel settings)
    {
        this.settings = settings;
        pressedColumn = -1;
        sortStates = new Hashtable();
        
        String    param;
 
        //******************** read column/sort config        
        if ((param = settings.getParam("SortedColumn")) != null && !param.equals("") && !param.equals("0"))
        {
            // The setting holds a sign followed by a column index, so "+3" seeds column 3 as
            // ascending (2) and "-3" as descending (1), while "0" or an empty value leaves every
            // column unsorted.
            boolean direction = (param.charAt(0) == '+');
            int     column    = Integer.parseInt(param.substring(1));
            
            sortStates.put(new Integer(column), new Integer((direction ? 2 : 1)));
        }
        
        //******************** general properties        
        setMargin(new Insets(0, 0, 0, 0));
        setHorizontalTextPosition(SwingConstants.LEFT);
        setBorder(new BevelBorder(BevelBorder.RAISED));
        //******************** button for column sorting descending
        descendingButton = new JButton();
        descendingButton.setMargin(new Insets(0, 0, 0, 0));
        descendingButton.setHorizontalTextPosition(SwingConstants.LEFT);
        descendingButton.setIcon(new SortIcon(this, 0, false, false));
        descendingButton.setPressedIcon(new SortIcon(this, 0, false, true));
        descendingButton.setBorder(new BevelBorder(BevelBorder.RAISED));
        //******************** button for column sorting ascending
        ascendingButton = new JButton();
        ascendingButton.setMargin(new Insets(0, 0, 0, 0));
        ascendingButton.setHorizontalTextPosition(SwingConstants.LEFT);
        ascendingButton.setIcon(new SortIcon(this, 1, false, false));
        ascendingButton.setPressedIcon(new SortIcon(this, 1, false, true));
        ascendingButton.setBorder(new BevelBorder(BevelBorder.RAISED));
    }

    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, 
                                                   int rowIndex, int columnIndex)
    {
        // Columns with no entry, or with state 0, are drawn with this button itself.
        JButton     renderButton = this;
        Object      state;
        int         modelColumnIndex = table.convertColumnIndexToModel(columnIndex);

        if ((state = sortStates.get(new Integer(modelColumnIndex))) != null)
        {
            if (((Integer) state).intValue() == 1)
                renderButton = descendingButton;
            else if (((Integer) state).intValue() == 2)
                renderButton = ascendingButton;
        }

        // translate the table heading string through the resources
        String headerName = (value == null) ? "" : value.toString();

        renderButton.setText(settings.getRsc().getTextWithoutMnemonic(headerName));

        // set the pressed state of the button (necessary when the mouse leaves the pressed column
        // by keeping the mouse button down
        boolean     isPressed = (columnIndex == pressedColumn);

        // The three buttons are shared by every header cell, so the pressed and armed flags are
        // set on each call; otherwise a flag set for one column would stay on the next cell
        // painted with the same button.
        renderButton.getModel().setPressed(isPressed);
        renderButton.getModel().setArmed(isPressed);
        
        return renderButton;
    }

    public final void setPressedColumn(int column)
    {
        pressedColumn = column;
    }

    public final void toggleSort(int column)
    {
        int         nextState;
        Object      state;

        // A negative column, as for a click beside all columns, leaves both the state and the
        // setting unchanged.
        if (column < 0)
            return;

        // States cycle from none to ascending to descending and back to none: no entry or 0
        // becomes 2, 2 becomes 1, and 1 becomes 0.
        if ((state = sortStates.get(new Integer(column))) == null || ((Integer) state).intValue() == 0)
            nextState = 2;
        else if (((Integer) state).intValue() == 1)
            nextState = 0;
        else
            nextState = 1;

        //******************** clear column state - only one order criteria possible
        sortStates.clear();
        // Clearing first makes any earlier sorted column revert to none, so the map then holds
        // exactly this one entry; the new state is saved as "+column", "-column" or "0", the form
        // the constructor parses.
        sortStates.put(new Integer(column), new Integer(nextState));
        
        //******************** set default parameters
        if (nextState == 2)
            settings.setParam("SortedColumn", "+" + column);
        else if (nextState == 1)
            settings.setParam("SortedColumn", "-" + column);
        else
            settings.setParam("SortedColumn", "0");
    }
    
    public final int getSortState(int column)
    {
        Object  state;
        int     returnState;

        // Any stored value other than 0 or 1 is reported as 2, ascending.
        if ((state = sortStates.get(new Integer(column))) == null || ((Integer) state).intValue() == 0)
            returnState = 0;
        else if (((Integer) state).intValue() == 1)
            returnState = 1;
        else
            returnState = 2;

        return returnState;
    }
}
