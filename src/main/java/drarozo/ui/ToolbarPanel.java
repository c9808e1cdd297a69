/*
 * Toolbar customization panel that builds no controls: buildContent and every property change
 * whose name starts with "Toolbar" call getParamMap("Toolbar", false) on the resource properties,
 * and a change also triggers revalidate to redo the layout.
 */
package drarozo.ui;

import drarozo.model.BaseModel;
import drarozo.ui.component.LVPanel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Panel for toolbar customization.
 *
 */
public class ToolbarPanel extends LVPanel implements PropertyChangeListener {
    public ToolbarPanel(BaseModel model) {
        super(model, "Toolbar");
    }

    public final void buildContent() {
        getModel().getRsc().getProperties().getParamMap("Toolbar", false);
    }

    public void propertyChange(PropertyChangeEvent ev) {
        String property = ev.getPropertyName();

        if (property.startsWith("Toolbar")) {
            getModel().getRsc().getProperties().getParamMap("Toolbar", false);
            revalidate();
        }
    }
}
