package drarozo.plugins.generic;

import drarozo.misc.VectorMap;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;

/**
 * Utility class to encapsulate the creation of the panel after it has
 * been packed with buttons.
 * 
 */
final class ScrollPaneInstaller implements Runnable {

	private final VectorMap map;
	private final MegaToolbarPanel panel;
	
	/**
	 * Create a new scroll pane installer.
	 * @param panel The megatoolbarpanel that needs the scrollpane
	 * @param map The buttons that need to be installed in the panel.
	 */
	ScrollPaneInstaller(MegaToolbarPanel panel, VectorMap map ) {
		super();
		this.panel = panel;
		this.map = map;
	}
	/**
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// Builds the button panel from the map first, then wraps it in a scroll pane and adds that
		// to the center of the toolbar panel.
		JScrollPane scrollPane = panel.createScrollPane(panel.createPanel(this.map));
		panel.add(scrollPane, BorderLayout.CENTER);
	}
}
