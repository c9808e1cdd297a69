/*
 * Closes the current view panel, or its whole tab, and removes the matching entry from the "Panel"
 * layout map. It then stores the map and notifies listeners of the "Panel" property. A panel shown
 * in its own window is closed and its window disposed instead, without touching the layout. Any
 * failure, including the refusal to remove the last panel, leaves perform unchanged through
 * sneakyThrow.
 */
package drarozo.actions;

import drarozo.misc.VectorMap;
import drarozo.model.BaseModel;
import drarozo.plugins.PanelContainer;
import drarozo.plugins.ViewPanel;
import drarozo.ui.WindowUtils;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;

public class RemovePanelAction extends CommanderAction {
    public static final String REMOVE = "Remove";
    public static final String CLONE = "Clone";
    public static final String SHIFT_LEFT = "ShiftLeft";
    public static final String SHIFT_RIGHT = "ShiftRight";
    public static final String TAB_PANEL = "TabPanel";


    public RemovePanelAction(BaseModel model) {
        this(model, "");
    }

    public RemovePanelAction(BaseModel model, String args) {
        super(model);
        init(args);
    }

    protected boolean perform(ActionEvent event) {

        try {
            // closing window
            if (getPlugIn().getPanel().getClientProperty("window") != null) {
                getPlugIn().getPanel().close();
                ((Window) getPlugIn().getPanel().getClientProperty("window")).dispose();
                return true;
            }

            // find panel from which get context information
            PanelContainer container = getGlobalModel().getGui().getPanelContainer();
            container.saveLayout();
            VectorMap panels = getGlobalModel().getRsc().getProperties().getParamMap("Panel", true);
            boolean isTabPanel = isTrue(TAB_PANEL);

            int selectedIndex = container.getSelectedTabIndex();
            ViewPanel pane = null;
            if (event != null) {
                // The panel is taken from the component that fired the event, falling back to the
                // plug-in's own panel.
                pane = WindowUtils.findViewPanel((JComponent) event.getSource());
            }
            if (pane == null) {
                pane = getPlugIn().getPanel();
            }
            int count = container.countPanels();

            // Refuses when this is the first tab and the only tab entry, and its only panel or the
            // whole tab would go, before anything is closed.
            if (selectedIndex == 0 && panels.size() == 1 && (count == 1 || isTabPanel)) {
                throw new Exception("You are not allowed to remove the last panel");
            }

            if (isTabPanel) {
                for (int i = 0; i < count; i++) {
                    container.getPanelInTab(i).close();
                }
            } else {
                pane.close();
            }

            // Removing a tab, or the only panel of a tab, drops that tab's whole entry at
            // selectedIndex. Otherwise only the panel's entry, at its position within that tab, is
            // removed.
            if (isTabPanel || count == 1) {
                panels.removeElementAt(selectedIndex);
            } else {
                // removing particular panel
                VectorMap specificPanel = (VectorMap) panels.elementAt(selectedIndex);
                int position = 0;
                if (pane == null) {
                    position = container.indexOfFocusedPanel();
                } else {
                    // in other case we found position of this pane
                    position = container.indexOfPanel(pane);
                }
                specificPanel.removeElementAt(position);
            }

            // The changed map is written back, and the change is fired with a null old value so
            // listeners receive it even though the same map object was edited.
            getGlobalModel().getRsc().getProperties().setParamMap(panels, true);
            getGlobalModel().getPropSupport().firePropertyChange("Panel", null, panels);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }

        return true;
    }


    @SuppressWarnings({"unchecked"})
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }


}
