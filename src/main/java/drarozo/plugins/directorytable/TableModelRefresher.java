package drarozo.plugins.directorytable;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * A model listener which forces an update of the source and the sorted model
 * of the table.
 *
 */
final class TableModelRefresher implements TableModelListener {
    /** The table updater. */
    private final TableUpdater updater;

    /**
     * Constructs a new TableModelRefresher.
     *
     * @param updater
     *            The table updater.
     */
    TableModelRefresher(TableUpdater updater) {
        this.updater = updater;
    }

    /**
     * Sets up the updater source and sorted model, and shows them in the table.
     *
     * @param event
     *            The table model event.
     */
    public final void tableChanged(TableModelEvent event) {
        // Only row inserts and deletes rebuild the source, sorted model and columns. Updates to
        // existing rows are ignored.
        if (event.getType() == TableModelEvent.INSERT
                || event.getType() == TableModelEvent.DELETE) {
            updater.createSource();
            updater.rebuildSortedModel();
            // The new sorted model is installed in the table, which also rebuilds the columns.
            updater.refreshView();
        }
    }

}
