/*
 * Sets split dividers and saves tab selections for panel layouts. A split pane or tab pane
 * registers one instance as its listener. A resize reads the left plug-in's SplitPos parameter and
 * places the divider from it. A tab change hands the event to a SelectedTabSaver that runs later
 * on the event thread.
 */
package drarozo.plugins;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import drarozo.model.BaseModel;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class SplitPanelListener implements ComponentListener, ChangeListener {

    private BaseModel model;

    public SplitPanelListener(final BaseModel model) {
        this.model = model;
    }

    public final void componentHidden(final ComponentEvent e) {
    }

    public final void componentMoved(final ComponentEvent e) {
    }

    /**
     * A missing or empty SplitPos gives 0.5. For example, "0.3" puts the divider at 30% of the
     * pane, and "250" puts it at pixel 250. A value of exactly 1 counts as a proportion.
     */
    public final void componentResized(final ComponentEvent e) {
        // on split resize, update sub panel position
        final JSplitPane splitPane = (JSplitPane) e.getComponent();

        final ViewPanel leftChild = (ViewPanel) splitPane.getLeftComponent();

        final String posString = leftChild.getPlugIn().getParam("SplitPos");

        double desiredPosition = 0.5D;

        if ((posString != null) && !posString.equals("")) {
            desiredPosition = Double.parseDouble(posString);
        }

        // hope no one uses exactly 1
        if (desiredPosition > 1D) {
            // values above 1 are pixel positions.
            final int userPosition = (int) desiredPosition;
            splitPane.setDividerLocation(userPosition);
        } else {
            splitPane.setDividerLocation(desiredPosition);
        }
    }

    public final void componentShown(final ComponentEvent e) {
    }

    public final void stateChanged(final ChangeEvent e) {
        // on tab selections, remember tab,
        SwingUtilities.invokeLater(new SelectedTabSaver(this, e));
    }

    /**
     * SelectedTabSaver uses this static accessor to reach the private model.
     */
    static BaseModel getModel(final SplitPanelListener listener) {
        return listener.model;
    }

}
