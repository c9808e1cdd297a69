package drarozo.ui;

import drarozo.ui.component.LVPanel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Panel for toolbar customization.
 *
 */
public class ToolbarPanel extends LVPanel implements PropertyChangeListener {
    public final void buildContent() {
        getModel().getRsc().getConfig().getParamMap("Toolbar", false);
    }

    public void propertyChange(PropertyChangeEvent ev) {
        String property = ev.getPropertyName();

        // Any property whose name starts with "Toolbar" triggers a reload and relayout.
        if (property.startsWith("Toolbar")) {
            getModel().getRsc().getConfig().getParamMap("Toolbar", false);
            revalidate();
        }
    }
}
