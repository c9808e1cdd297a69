package drarozo.plugins.directorytable;

import drarozo.misc.StringUtils;
import drarozo.model.BaseModel;
import drarozo.plugins.directorytable.actions.SearchTextFieldAction;
import drarozo.plugins.directorytable.model.BaseFileModel;
import drarozo.plugins.directorytable.model.FileTableModel;
import drarozo.plugins.directorytable.model.FilteredFileModel;
import drarozo.plugins.directorytable.model.SortedFileModel;
import drarozo.plugins.directorytable.ui.FileTableCellRenderer;
import drarozo.plugins.directorytable.ui.SortHeaderRenderer;
import drarozo.plugins.directorytable.ui.TableHeaderSortListener;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * An updater to a JTable.
 */
public final class TableUpdater implements ComponentListener,
        PropertyChangeListener, TableModelListener {

    /** The context for this Table. */
    private BaseModel context;
    /** The table that this updater is handling. */
    private JTable table;
    /** The underlying source model used by this updater. */
    private BaseFileModel source;
    /** The sorted view of the <code>source</code> table model. */
    private BaseFileModel sortedModel;
    /** The header renderer for this table. */
    private SortHeaderRenderer headerRenderer;
    /** The custom renderer for the table cells. */
    private TableCellRenderer cellRenderer;
    /** The listener for the table headers. */
    private MouseListener headerMouseListener;
    /** The model listener for the sorted model. */
    private TableModelListener modelListener;
    /** Indicates if percent width is used for the columns. */
    private boolean percentWidths = true;
    /** A hashtable containing references to the TableColumn objects. */
    private Hashtable columnsByIndex;

    /**
     * Constructs a new TableUpdater for a JTable.
     *
     * @param table
     *            The table that this updater is handling.
     */
    public TableUpdater(BaseModel context, JTable table) {
        this.context = context;
        this.table = table;

        // Listen to changes in the table, to resize the columns.
        table.addComponentListener(this);

        // Create a custom header renderer for sorting purposes
        headerRenderer = new SortHeaderRenderer(context);
        // Create an custom cell renderer
        cellRenderer = new FileTableCellRenderer(context);
        // Create a sort listener & hook it to the table header
        JTableHeader header = table.getTableHeader();
        headerMouseListener = new TableHeaderSortListener(header, headerRenderer);
        header.addMouseListener(headerMouseListener);

        // Save columns widths
        saveColumnsWidth();
    }

    /**
     * Saves the current column widths if parameter
     * <code>KeepColumnsWidth</code> is set, then reloads the table in the
     * background.
     */
    public final void saveColumnsWidth() {
        TableColumnModel cModel = table.getColumnModel();
        int nCols = cModel.getColumnCount();

        // Store the current widths, as percentages of the table width if
        // percentWidths is set.
        if (context.getBoolParam("KeepColumnsWidth")) {
            String lastWidths = context.getParam("ColumnsWidth");
            int[] lastColWidths = lastWidths.equals("") ? new int[0]
                    : StringUtils.parseIntArray(lastWidths);
            StringBuffer widthStr = new StringBuffer();
            int tWidth = table.getWidth();
            for (int i = 0; i < nCols; i++) {
                int colW = cModel.getColumn(i).getWidth();
                if (percentWidths) {
                    if (tWidth <= 0) {
                        tWidth = 100;
                    }
                    colW = (colW * 100) / tWidth;
                }
                // A value within 1 of the stored value keeps the stored one, so integer rounding
                // does not make widths drift on every save. A column with no stored value takes
                // its own.
                if (i < lastColWidths.length && Math.abs(colW - lastColWidths[i]) < 2) {
                    widthStr.append(lastColWidths[i]);
                } else {
                    widthStr.append(colW);
                }
                widthStr.append("_");
            }

            // Remove last underscore
            if (widthStr.length() > 0) {
                // Drops the trailing "_", so three columns give a string such as 25_50_25.
                widthStr = StringUtils.removeRange(widthStr,
                        widthStr.length() - 1, 1);
                context.setParam("ColumnsWidth", widthStr.toString());
            }
        }

        // A refresh starts whether or not the widths were saved.
        RefreshTask task = new RefreshTask(this);
        task.start();
    }

    /**
     * Sets the model to use for this table updater.
     *
     * @param source
     *            The source model.
     */
    public final void setSource(FileTableModel source) {
        this.source = source;
        // The sorted model must be rebuilt before refreshView hands it to the table.
        rebuildSortedModel();
        refreshView();
    }

    /**
     * Creates a new source for this updater. Uses the plug-in's
     * <code>getCurrentLocation()</code> method to get the current panel
     * directory.
     */
    protected final void createSource() {
        source = new FileTableModel(context.getPlugIn()
                .getCurrentLocation());
    }

    /**
     * Calculates a sorted model.
     */
    protected final void rebuildSortedModel() {
        String oldFilter = null;
        if (sortedModel != null) {
            // Detaches the listener from the model being discarded so that it no longer calls
            // back. Its filter carries over to the new model.
            sortedModel.removeTableModelListener(modelListener);
            oldFilter = ((FilteredFileModel) sortedModel).getFilter();
        }

        sortedModel = new FilteredFileModel(new SortedFileModel(source), (byte) 0);
        ((FilteredFileModel) sortedModel).setFilter(oldFilter);

        modelListener = new TableModelRefresher(this);
        sortedModel.addTableModelListener(modelListener);

        String sortOrder = context.getParam("SortedColumn");

        // If 'KeepColumnsSorted' is on, then sort the model on the column
        // found in 'SortedColumn'
        if (context.getBoolParam("KeepColumnsSorted")) {
            // SortedColumn is "0" for no sorting. Otherwise it is a sign followed by a column
            // index: "+2" sorts column 2 ascending, and "-3" sorts column 3 descending.
            if (sortOrder.equals("0")) {
                return;
            } else {
                boolean ascending = (sortOrder.charAt(0) == '+');
                int column = Integer.parseInt(sortOrder.substring(1));
                (
                        (SortedFileModel)
                        ((FilteredFileModel)
                                sortedModel).getSource())
                        .sortByColumn(column, ascending);
                // The carried-over filter was computed on the unsorted rows.
                ((FilteredFileModel) sortedModel).refilter();
            }
        }
    }

    /**
     * Configures the table and calculates the filter.
     *
     * @see #rebuildColumns()
     */
    public final void refreshView() {
        // Set the filtered model to be the table model
        table.setModel(sortedModel);

        // Get the table columns references indexed
        indexColumns(table.getColumnModel());

        // Columns are indexed from the new model first, so rebuildColumns can pick them by model
        // position.
        rebuildColumns();

        // Resize columns
        if (context.getBoolParam("KeepColumnsWidth")) {
            // -2 applies the saved ColumnsWidth values.
            table.sizeColumnsToFit(-2);
        } else {
            table.sizeColumnsToFit(-1);
        }

        // Select the first row, then clear the selection.
        table.getSelectionModel().addSelectionInterval(0, 0);
        // Selecting and then clearing leaves the lead at row 0 with no rows selected.
        table.getSelectionModel().clearSelection();

        // Reapply the filter
        if (!"".equals(context.getParam(
                DirectoryTablePlugIn.TABLE_FILTER))) {
            SearchTextFieldAction filter = (SearchTextFieldAction) context
                    .getPlugIn().getActions()
                    .getAction("DirectoryTable>SearchTextField");
            if (filter != null) {
                filter.searchText();
            }
        }
    }

    /**
     * Updates the table if a property changes.
     */
    public final void propertyChange(PropertyChangeEvent evt) {
        // If the columns to display change, rebuild the column model
        if (evt.getPropertyName().equals("ShowColumns")) {
            // A rebuild happens only when the ShowColumns string changes.
            String oldColumns = (String) evt.getOldValue();
            String newColumns = (String) evt.getNewValue();
            // Generate new columns on the new sorted model, shown in the table
            if (!oldColumns.equals(newColumns)) {
                rebuildSortedModel();
                refreshView();
            }
        }
        if (evt.getPropertyName().equals("ShowHorizontalGrid")) {
            table.setShowHorizontalLines(context
                    .getBoolParam("ShowHorizontalGrid"));
        }
        if (evt.getPropertyName().equals("ShowVerticalGrid")) {
            table.setShowVerticalLines(context.getBoolParam("ShowVerticalGrid"));
        }
    }

    /**
     * Forwards a table event to the current source model.
     */
    public final void tableChanged(TableModelEvent e) {
        // Events are dropped until a source exists.
        if (source != null) {
            source.fireTableChanged(e);
        }
    }

    /**
     * Rebuilds the displayed table columns from the 'ShowColumns' parameter.
     *
     * @see #refreshView()
     */
    public final void rebuildColumns() {
        TableColumnModel colModel = table.getColumnModel();

        // Link the columns with the colmodel, for fast access
        if (columnsByIndex == null) {
            indexColumns(colModel);
        }

        // Remove all current columns from the column model
        Enumeration columns = columnsByIndex.elements();
        while (columns.hasMoreElements()) {
            // Removes every indexed column, then any column still left in the model. The table
            // then shows only what ShowColumns lists.
            colModel.removeColumn((TableColumn) columns.nextElement());
        }

        // Remove columns from the model before adding any new ones
        columns = colModel.getColumns();
        while (columns.hasMoreElements()) {
            colModel.removeColumn((TableColumn) columns.nextElement());
        }

        // Find the columns to display
        String showColumns = context.getParam("ShowColumns");
        int[] colIds = StringUtils.parseIntArray(showColumns);

        // Renew columns on the table
        DefaultCellEditor cellEditor = new DefaultCellEditor(new JTextField());
        // Ids from ShowColumns that have no indexed column are skipped. All shown columns share
        // one cell editor.
        for (int i = 0; i < colIds.length; i++) {
            Object entry = columnsByIndex.get(new Integer(colIds[i]));
            if (entry != null) {
                TableColumn column = (TableColumn) entry;
                column.setHeaderRenderer(headerRenderer);
                column.setCellRenderer(cellRenderer);
                column.setCellEditor(cellEditor);
                colModel.addColumn(column);
            }
        }
    }

    /**
     * Associates the table column references to a reference table, for fast
     * manipulation.
     *
     * @param colModel
     *            The column model reference.
     */
    private void indexColumns(TableColumnModel colModel) {
        if (colModel == null) {
            return;
        }
        int i = 0;
        if (columnsByIndex == null) {
            columnsByIndex = new Hashtable();
        }

        Enumeration columns = colModel.getColumns();
        while (columns.hasMoreElements()) {
            TableColumn col = (TableColumn) columns.nextElement();
            // Keys are positions 0 to n-1 in the column model at indexing time. Existing keys are
            // overwritten, and other entries are kept.
            columnsByIndex.put(new Integer(i++), col);
        }
    }

    /**
     * Recomputes the size for the table columns each time the component is
     * resized.
     */
    public final void componentResized(java.awt.event.ComponentEvent e) {
        // On every resize, the saved widths are reapplied through the -2 mode.
        table.sizeColumnsToFit(-2);
    }

    public final void componentHidden(java.awt.event.ComponentEvent e) {
        // Do nothing
    }

    public final void componentMoved(java.awt.event.ComponentEvent e) {
        // Do nothing
    }

    public final void componentShown(java.awt.event.ComponentEvent e) {
        // Do nothing
    }

}
