/*
 * Options page built by buildContent from PropertyPanel helpers: text fields for HistoricLength
 * and ExternalEditor, followed by check boxes for ScrollTabLayout, UseInterneBrowser,
 * ShowLargeIcon and ShowTextInToolbar, in that order.
 */
package drarozo.ui;

import drarozo.model.BaseModel;

final class InterfaceOptionsPanel
    extends PropertyPanel
{
    public InterfaceOptionsPanel(GenOptionsPanel optionsPanel, BaseModel model)
    {
        super(model, "Options", "options");
    }

    public final void buildContent()
    {
        super.addComponent(super.createField("HistoricLength"));
        super.addComponent(super.createField("ExternalEditor"));
        super.addComponent(super.createCheckBox("ScrollTabLayout"));
        super.addComponent(super.createCheckBox("UseInterneBrowser"));
        super.addComponent(super.createCheckBox("ShowLargeIcon"));
        super.addComponent(super.createCheckBox("ShowTextInToolbar"));
    }
}
