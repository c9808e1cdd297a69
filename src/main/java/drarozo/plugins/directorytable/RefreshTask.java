package drarozo.plugins.directorytable;

import drarozo.misc.BackgroundLoader;

/**
 * A task which updates the table source and the sorted model.
 *
 */
final class RefreshTask extends BackgroundLoader {
    /** The table updater. */
    private final TableUpdater updater;

    /**
     * Constructs a new RefreshTask.
     *
     * @param updater
     *            The table updater.
     */
    RefreshTask(TableUpdater updater) {
        this.updater = updater;
    }

    /**
     * Recreates the updater source and sorted model.
     *
     * @return Null.
     */
    public final Object compute() {
        updater.createSource();
        updater.rebuildSortedModel();
        return null;
    }

    /**
     * Informs the updater to regenerate its view.
     */
    public final void onComplete() {
        // Installs the models built in compute into the table. refreshView needs the new
        // sortedModel.
        updater.refreshView();
    }

}
