/*
 * Shows a bookmark tree built from the properties map named by the Map parameter. A selection
 * listener opens the chosen entry, and a cell renderer formats the labels.
 */
package drarozo.plugins.generic;

import drarozo.misc.VectorMap;
import drarozo.plugins.PlugIn;
import drarozo.plugins.ViewPanel;
import drarozo.ui.component.VectorMapTree;

import java.awt.BorderLayout;

public class BookmarkPanel extends ViewPanel {

	/** The Map attribute to use. */
	public static final String MAP = "Map";

	private VectorMapTree tree;

	public BookmarkPanel(PlugIn owner) {
		super(owner);
	}

	public void initUI() {
		String mapString = getPlugIn().getParam(MAP);
		if ((mapString == null) || mapString.equals(""))
			mapString = "Bookmark";
		VectorMap map = getPlugIn().getGlobalModel().getRsc().getProperties().getParamMap(mapString, true);
		tree = new VectorMapTree(map, true);
		tree.getTree().addTreeSelectionListener(new BookmarkSelectionListener(this));
		tree.getTree().setCellRenderer(new BookmarkCellRenderer(this));
		// The tree sits in a scroll pane in the centre of the panel.
		add(createScrollPane(tree.getTree()), BorderLayout.CENTER);
	}

}
