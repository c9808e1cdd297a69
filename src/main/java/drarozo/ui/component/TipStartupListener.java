/*
 * Saves whether the owner's startup checkbox is ticked as the model parameter TipAtStartUp, as the
 * text true or false, then closes the owning tip panel.
 */
package drarozo.ui.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 ** Write the startup status into the property.<br>
 *****/
final class TipStartupListener implements ActionListener {
    private TipOfTheDayPanel owner;

    TipStartupListener(final TipOfTheDayPanel owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        owner.getModel().setParam("TipAtStartUp", "" + TipOfTheDayPanel.accessStartupCheckBox(owner).isSelected());
        owner.close();
    }
}
