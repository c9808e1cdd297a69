/*
 * Action that lets the user pick a color for a text field holding a hex color. The field's text
 * seeds the chooser dialog, and a confirmed choice is written back as "#rrggbb" and also painted
 * as the field's background.
 */
package drarozo.ui;

import drarozo.actions.CommanderAction;
import drarozo.model.BaseModel;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.JColorChooser;
import javax.swing.text.JTextComponent;

final class ColorChooserAction
    extends CommanderAction
{
    private JTextComponent textField;

    public ColorChooserAction(MultiInputPanel panel, JTextComponent textField, BaseModel model)
    {
        super(model);
        this.textField = textField;
        super.init("Default=Choose color...");
    }

    protected final boolean perform(ActionEvent event)
    {
        String s = textField.getText();
        // Black is the starting color whenever the text is not something Color.decode accepts,
        // such as an empty field.
        Color color = Color.BLACK;
        try {
            color = Color.decode(s);
        }
        catch (Exception e) {
        }

        Color chosen;
        if ((chosen = JColorChooser.showDialog(textField,
                "Choose the color for the extension", color)) == null)
        {
            return false;
        }

        // Each component becomes two lowercase hex digits, so red 10, green 255, blue 0 gives
        // "#0aff00".
        s = "#" + toHex(chosen.getRed()) + toHex(chosen.getGreen()) +
            toHex(chosen.getBlue());
        textField.setText(s);
        textField.setBackground(chosen);
        return true;
    }

    // Two-digit hexadecimal form of a color component.
    private static String toHex(int i)
    {
        String s = Integer.toHexString(i);
        if (s.length() == 1)
        {
            s = "0" + s;
        }
        return s;
    }
}
