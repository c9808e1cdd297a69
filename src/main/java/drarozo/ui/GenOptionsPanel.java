/*
 * Puts two option pages in tabs under an "Options" panel with one shared button bar. On accept,
 * this panel runs both pages' onAccept before its base class's onAccept.
 */
package drarozo.ui;

import drarozo.model.BaseModel;
import drarozo.ui.component.LVPanel;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

public class GenOptionsPanel extends LVPanel {
    public GenOptionsPanel(BaseModel model) {
        super(model, "Options");
    }

    public final void buildContent() {
        generalPanel = new InterfaceOptionsPanel(this, getModel());
        antPanel = new GeneralOptionsPanel(this, getModel());

        // Each page gets this panel as its parent and is built before it is placed in a tab.
        generalPanel.buildContent();
        antPanel.buildContent();

        setLayout(new BorderLayout());
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab("General", generalPanel);
        // The InterfaceOptionsPanel page appears under the "General" tab and the
        // GeneralOptionsPanel page under the "Ant" tab.
        tabbedPane.add("Ant", antPanel);
        add(tabbedPane, BorderLayout.CENTER);
        add(createButtonBar(null), BorderLayout.SOUTH);
    }

    protected final void onAccept() {
        generalPanel.onAccept();
        antPanel.onAccept();
        super.onAccept();
    }

    private InterfaceOptionsPanel generalPanel;
    private GeneralOptionsPanel antPanel;
}
