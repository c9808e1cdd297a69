package drarozo.ui;

import drarozo.model.BaseModel;
import drarozo.ui.component.LVPanel;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Panel that displays model parameters and modifies them
 * in user-friendly form.
 *
 */
public abstract class PropertyPanel extends LVPanel {
    private String prefix;

    /**
     * Display and modify parameters of the model.
     * For translated strings, the prefix followed by "." is
     * prepended to the key.
     *
     * @param model  a value of type 'BaseModel'
     * @param title  a value of type 'String'
     * @param prefix prefix of the translation keys
     */
    public PropertyPanel(BaseModel model, String title, String prefix) {
        super(model, title);
        // The dot is appended here, e.g. prefix "options" turns key "title" into "options.title".
        this.prefix = prefix + ".";
    }

    protected final JPanel createField(String property) {
        JTextField field = new JTextField();
        field.setName(property);

        // The text is set only when the parameter exists; the name is set either way.
        if (getModel().getParam(property) != null) {
            field.setText(getModel().getParam(property));
            field.setName(property);
        }

        return createLabeledField(property, field);
    }

    /**
     * Returns a JCheckBox. The name and value are taken
     * from the model parameter.
     */
    public final JCheckBox createCheckBox(String property) {
        JCheckBox checkBox = createCheckBox(property,
                getModel().getBoolParam(property));
        checkBox.setName(property);

        return checkBox;
    }

    /**
     * Save the values of the components in the model parameters.
     *
     * @see drarozo.ui.component.LVPanel#onAccept()
     */
    protected final void onAccept() {
        // Walks the whole component tree, recursing into nested JPanels.
        saveComponentValues(getComponents());
    }

    private void saveComponentValues(Component[] components) {
        for (int i = 0; i < components.length; i++) {
            Component c = components[i];

            if (c instanceof JCheckBox) {
                JCheckBox cb = (JCheckBox) c;

                String property = cb.getName();

                // Only parameters that already exist are written; this never creates new keys.
                if (getModel().getParam(property) != null) {
                    // Booleans are stored as "Yes" or "No".
                    getModel().setParam(property, cb.isSelected() ? "Yes"
                            : "No");
                }
            } else if (c instanceof JTextField) {
                JTextField textField = (JTextField) c;
                String property = textField.getName();

                if (getModel().getParam(property) != null) {
                    getModel().setParam(property, textField.getText());
                }
            } else if (c instanceof JComboBox) {
                // The action command holds the property name.

                JComboBox cb = (JComboBox) c;
                // The stored value is the selected index, e.g. "2" for the third item and "-1"
                // when nothing is selected.
                String property = cb.getActionCommand();

                if (getModel().getParam(property) != null) {
                    getModel().setParam(property, "" + cb.getSelectedIndex());
                }
            } else if (c instanceof JRadioButton) {
                // Here, the PROPVALUE client property contains
                // the real Property value.

                JRadioButton radio = (JRadioButton) c;
                String property = radio.getActionCommand();

                // Only the selected radio writes, and only when it carries a PROPVALUE.
                if (radio.isSelected()
                        && (getModel().getParam(property) != null)
                        && (radio.getClientProperty("PROPVALUE") != null)) {
                    getModel().setParam(property,
                            (String) radio.getClientProperty("PROPVALUE"));
                }
            } else if (c instanceof JPanel) {
                // Only JPanel children are searched; fields inside other containers, such as a
                // JScrollPane, are not saved.
                saveComponentValues(((JPanel) c).getComponents());
            }
        }
    }

    public void buildContent() {
    }

    public final String translate(String key) {
        if (prefix == null) {
            prefix = "";
        }

        return getModel().getRsc().getTextWithoutMnemonic(prefix + key);
    }
}
