package drarozo.plugins.generic;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * A container that wraps its children.
 * 
 * Do not use as a general-purpose container!
 * 
 * This panel will grow vertically in the number of rows it needs to display
 */
final class WrappingPanel extends JPanel {

	private final MegaToolbarPanel panel;
	
	/**
	 * Create a new panel.
	 */
	WrappingPanel(MegaToolbarPanel panel) {
		super();
		this.panel = panel;
	}

	/**
	 * @return The size of this panel
	 */
	public final Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		int div = 1;
		// While the toolbar has no width yet, div stays 1 and the unwrapped height is kept.
		int wid = panel.getSize().width;
		if (wid > 0)
			div = d.width/wid+1;
		// For example, 900 px of children in a 400 px toolbar gives 900/400+1 = 3 rows, so the
		// height is tripled and the width is 350.
		return new Dimension(wid-50, d.height*div);
	}	
}
