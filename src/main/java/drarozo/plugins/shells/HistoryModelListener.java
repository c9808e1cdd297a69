/*
 * Resets the panel's history position to -1 whenever commands are added to the history model, so
 * the next Up press lands on index 0, the newest command, because executed commands are inserted
 * at the top.
 */
package drarozo.plugins.shells;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

final class HistoryModelListener implements ListDataListener {

	private final ShellPanel panel;
	
	HistoryModelListener(ShellPanel panel) {
		this.panel = panel;
	}
	
	/**
	 * @see javax.swing.event.ListDataListener#contentsChanged(javax.swing.event.ListDataEvent)
	 */
	public final void contentsChanged(ListDataEvent ev) {		
		
	}

	/**
	 * @see javax.swing.event.ListDataListener#intervalAdded(javax.swing.event.ListDataEvent)
	 */
	public final void intervalAdded(ListDataEvent ev) {
		ShellPanel.setHistoryIndex(this.panel,-1);
	}

	/**
	 * @see javax.swing.event.ListDataListener#intervalRemoved(javax.swing.event.ListDataEvent)
	 */
	public final void intervalRemoved(ListDataEvent ev) {
		
	}

}
