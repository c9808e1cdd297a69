/*
 * Options page with four check boxes, for ShowAntConsole, AutoRefresh, ParseXML and Parallel,
 * which PropertyPanel creates and adds in that order when buildContent runs.
 */
package drarozo.ui;

import drarozo.model.BaseModel;

final class GeneralOptionsPanel
    extends PropertyPanel
{
    public GeneralOptionsPanel(GenOptionsPanel optionsPanel, BaseModel model)
    {
        super(model, "Options", "options");
    }

    public final void buildContent()
    {
        super.addComponent(super.createCheckBox("ShowAntConsole"));
        super.addComponent(super.createCheckBox("AutoRefresh"));
        super.addComponent(super.createCheckBox("ParseXML"));
        super.addComponent(super.createCheckBox("Parallel"));
    }
}
