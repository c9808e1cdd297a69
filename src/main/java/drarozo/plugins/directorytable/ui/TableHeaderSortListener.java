/*
 * Turns a click on a table header into a sort of the table's rows. It advances the renderer's
 * state for the clicked model column, then sorts the SortedFileModel under the table's
 * FilteredFileModel in the direction that state now shows, or resets its order when the state is
 * none. Finally it refilters so the view shows the new order. Shift forces a descending sort and
 * Control sorts in place.
 */
package drarozo.plugins.directorytable.ui;

import drarozo.plugins.directorytable.model.FilteredFileModel;
import drarozo.plugins.directorytable.model.SortedFileModel;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

/**
 * Listener handles clicks on the table header. The renderer of the table header
 * has to be of the <code>SortHeaderRenderer</code> class. Sorts according to 
 * <code>mouseClicked</code> event.
 */
public final class TableHeaderSortListener extends MouseAdapter
{
    private JTableHeader        header;
    private SortHeaderRenderer  headerRenderer;

    public  TableHeaderSortListener(JTableHeader header, SortHeaderRenderer renderer)
    {
        this.header = header;
        this.headerRenderer = renderer;
    }

    public final void  mouseClicked(MouseEvent e)
    {
        int column, modelColumn;

        column = (header.columnAtPoint(e.getPoint()));
        // A click outside every column gives -1, which toggleSort ignores and which leads to the
        // order being reset below.
        modelColumn = header.getTable().convertColumnIndexToModel(column);

        // *************************** make sure the correct button state is displayed
        headerRenderer.setPressedColumn(modelColumn);
        headerRenderer.toggleSort(modelColumn);
        header.repaint();

        // An open editor is stopped before the rows are reordered beneath it.
        if (header.getTable().isEditing())
            header.getTable().getCellEditor().stopCellEditing();

        // *************************** is sorting allowed
        boolean     isAscending = false, doSort = false;

        if (1 == headerRenderer.getSortState(modelColumn))
        {
            isAscending = false;
            doSort  = true;
        }
        if (2 == headerRenderer.getSortState(modelColumn))
        {
            isAscending = true;
            doSort = true;
        }

        SortedFileModel sortModel = (SortedFileModel) ((FilteredFileModel) header.getTable().getModel()).getSource();

        if (doSort)
        {   // *************************** sort column
            // Only a single click sorts; a click with another count has still advanced the header
            // state above but leaves the row order as it was.
            if (e.getClickCount() == 1 && modelColumn != -1)
            {
                int     shiftPressed = e.getModifiers() & InputEvent.SHIFT_MASK;
                int     controlPressed = e.getModifiers() & InputEvent.CTRL_MASK;

                // *********************** shift down - descending order
                boolean isAscendingNow = isAscending && shiftPressed == 0;

                boolean controlDown = (controlPressed != 0);

                // *********************** column sort
                if (controlDown)
                    sortModel.sortByColumnInPlace(modelColumn, isAscendingNow);
                else
                    sortModel.sortByColumn(modelColumn, isAscendingNow);
                // ascending / descending
                if (shiftPressed != 0)
                {
                    // With Shift the state is advanced a second time: a column going from none to
                    // ascending moves on to descending, so its header matches the descending sort
                    // just made.
                    headerRenderer.toggleSort(modelColumn);
                    header.repaint();
                }
            }
        }

        if (!doSort) 
        {    // *************************** reset ordering
            sortModel.resetOrder(true);
        }

        ((FilteredFileModel) header.getTable().getModel()).refilter();
        // The pressed column is cleared once the click is handled, so the header is drawn
        // unpressed again.
        headerRenderer.setPressedColumn(-1);
        headerRenderer.repaint();
    }
}
