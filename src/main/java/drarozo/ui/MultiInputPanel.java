/*
 * Builds a form from a list of InputField descriptions, one control per field, and on acceptance
 * reads every control back into a table of strings keyed by each field's property. buildContent
 * walks inputFields in order, drops fields ruled out by their if/unless properties (only when a
 * DialogInputTask was given), picks a control by field type and records each control that can
 * carry a value in fieldComponents. onAccept later walks that same list and stores text, the
 * selected option or "true" under the component's name, which is the field's property. showInput
 * and showInputs create the panel and pass it to WindowUtils.createDialog, and callers read the
 * results through getValue or getValues.
 */
package drarozo.ui;

import drarozo.DraroZo;
import drarozo.ant.DialogInputTask;
import drarozo.ant.InputField;
import drarozo.misc.StringUtils;
import drarozo.model.BaseModel;
import drarozo.model.FileUtils2;
import drarozo.ui.component.BookmarkTextField;
import drarozo.ui.component.LVPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

/**
 * Form-based dialog for getting user input (prompting).
 * Contains all the dialog questions.
 *
 */

public class MultiInputPanel extends LVPanel {
    /**
     * Property name to entered value, as strings; filled only by onAccept, so it stays empty until
     * the user accepts.
     */
    private Hashtable inputValues = new Hashtable();
    /**
     * Controls in the order buildContent created them, including unnamed labels and whole
     * ButtonGroups; onAccept reads values from this list rather than from the component tree.
     */
    private Vector fieldComponents = new Vector();
    /**
     * Stays null unless the DialogInputTask constructor was used, and if/unless filtering only
     * runs when it is set.
     */
    private DialogInputTask task;
    private Vector inputFields;

    /**
     * The task's name becomes the panel title and its input list is used as the field list.
     */
    public MultiInputPanel(BaseModel model, DialogInputTask task) {
        super(model, task.getName());
        this.task = task;
        inputFields = task.getInputs();
    }

    /**
     * Wraps the single field in a new one-element vector, so buildContent can handle it like a
     * list.
     */
    public MultiInputPanel(BaseModel model, String title, InputField input) {
        super(model, title);
        inputFields = new Vector();
        inputFields.addElement(input);
    }

    /**
     * Keeps the caller's vector itself rather than a copy, so changing it before buildContent
     * changes the form.
     */
    public MultiInputPanel(BaseModel model, String title, Vector inputs) {
        super(model, title);
        this.inputFields = inputs;
    }

    /**
     * Build the panel.
     */

    public final void buildContent() {
        // The type of each field must not be null, since it is compared with equals below.
        Enumeration e = inputFields.elements();

        while (e.hasMoreElements()) {
            InputField field = (InputField) e.nextElement();

            JPanel fieldPanel = null;

            // <input> if/unless support

            if (task != null) {
                // An empty if= value counts as no condition; otherwise the field is shown only
                // when the project defines that property, whatever its value.
                if ((field.getIf() != null) && (!field.getIf().equals(""))) {
                    // Discard question if if= property is not set

                    if (task.getProject().getProperty(field.getIf()) == null) {
                        continue;
                    }
                }

                // The reverse rule: a non-empty unless= hides the field as soon as the project
                // defines that property, even with an empty value.
                if ((field.getUnless() != null) && (!field.getUnless().equals(""))) {
                    // Discard question if unless= is set

                    if (task.getProject().getProperty(field.getUnless()) != null) {
                        continue;
                    }
                }
            }

            // Boolean field

            if (field.getType().equals("yes_no")) {
                // The default text is parsed as a boolean to set the initial tick; the property
                // name becomes the component name that onAccept uses as key.
                JCheckBox checkBox = createCheckBox(field.getPrompt(),
                                                    StringUtils.parseBoolean(field.getDefaultvalue()));
                checkBox.setName(field.getProperty());
                fieldPanel = wrapComponent(checkBox);
            } else if (field.getType().equals("label")) { /* just a label (for <html>) */

                // Added through wrapComponent, so it lands in fieldComponents, but with no name,
                // so onAccept skips it.
                JLabel label = createLabel(field.getPrompt(), false);
                fieldPanel = wrapComponent(label);
            } else if (field.getType().equals("choice")) { /* Radio buttons */

                String[] possibilities = StringUtils.splitToArray(field.getPossibilities(), ",");
                // One grid row for the prompt plus one per option; for "a,b,c" that gives a 4x1
                // grid.
                fieldPanel = new JPanel(new GridLayout(possibilities.length + 1, 1));
                fieldPanel.add(createLabel(field.getPrompt(), true));

                ButtonGroup bg = new ButtonGroup();

                for (int i = 0; i < possibilities.length; i++) {
                    boolean isDefault = possibilities[i].equals(field.getDefaultvalue());
                    JRadioButton radio = createRadioButton(possibilities[i], isDefault);
                    radio.setName(field.getProperty());
                    // The first option starts selected, and the option equal to the default then
                    // takes over the group's selection; with "a,b,c" and default "b" the result is
                    // "b", and with no matching default it is "a".
                    if (i == 0) {
                        radio.setSelected(true);
                    }
                    fieldPanel.add(radio);
                    bg.add(radio);
                    bg.setSelected(radio.getModel(), isDefault);
                }
                // The group itself is recorded, not the individual buttons, so onAccept can find
                // the one selected option.
                fieldComponents.addElement(bg);
                fieldPanel.setOpaque(false);
            } else if (field.getType().equals("list")) { /* Select list */

                String[] possibilities = StringUtils.splitToArray(field.getPossibilities(), ",");
                fieldPanel = new JPanel(new BorderLayout());
                fieldPanel.add(createLabel(field.getPrompt(), true), BorderLayout.NORTH);

                // No item is preselected, so accepting without a choice stores the string "null"
                // for this property.
                JList list = new JList(possibilities);
                list.setName(field.getProperty());
                fieldPanel.add(list, BorderLayout.CENTER);
                fieldComponents.addElement(list);
                fieldPanel.setOpaque(false);
            } else if (field.getType().equals("combo")) { /* Combo box */

                String[] possibilities = StringUtils.splitToArray(field.getPossibilities(), ",");
                fieldPanel = new JPanel(new GridLayout(2, 1));
                fieldPanel.add(createLabel(field.getPrompt(), true));

                // Recorded so onAccept can store the text of the selected item.
                JComboBox combo = new JComboBox(possibilities);
                combo.setName(field.getProperty());
                fieldPanel.add(combo);
                fieldComponents.addElement(combo);
                fieldPanel.setOpaque(false);
            } else { /* Standard string field */

                // Create standard field containing
                // label and textfield

                fieldPanel = createFieldPanel(field);
            }

            // Each field's panel is stacked in the order the fields appear in the list.
            addComponent(fieldPanel);
        }

        // Add the button bar.

        addComponent(createButtonBar(null));

        // The notice goes through wrapComponent, so it also enters fieldComponents, but unnamed,
        // so it adds no value.
        if (!DraroZo.sharewareShown) {
            if (DraroZo.needsSharewareNotice()) {
                addComponent(wrapComponent(new JLabel(
                        "<html><body><I>Please register Ant Commander!</I></body></html>")));
            }
        }
    }

    /**
     * Layout the given component within a panel (used to position checkboxes).
     *
     * @param mainComponent a value of type 'JComponent'
     * @return a value of type 'JPanel'
     */
    private JPanel wrapComponent(JComponent mainComponent) {
        // Flow Layout

        JPanel fieldPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        // Transparent so the parent's background shows around the control.
        fieldPanel.setOpaque(false);
        fieldPanel.add(mainComponent);

        // Every wrapped component is registered for onAccept, whether or not it carries a value.
        fieldComponents.addElement(mainComponent);

        return fieldPanel;
    }

    /**
     * Create a radio button; its action command stays the untranslated text (see configureButton).
     */
    private JRadioButton createRadioButton(String text, boolean selected) {
        // The option text is passed twice to configureButton; onAccept later returns
        // getActionCommand of the selected button as the value.
        JRadioButton radio = new JRadioButton();
        configureButton(radio, text, text);
        radio.setSelected(selected);
        radio.setOpaque(false);
        return radio;
    }

    /**
     * Create a label/textfield couple.
     *
     * @param field a value of type 'InputField'
     * @return a value of type 'JPanel'
     */
    private JPanel createFieldPanel(InputField field) {
        // The concrete type depends on the field type: password, textarea, html or, otherwise, a
        // BookmarkTextField.
        JTextComponent textField = null;

        JPanel fieldPanel = new JPanel();
        fieldPanel.setLayout(new BorderLayout(5, 5));

        if (field.getPrompt() != null) {
            // The second argument to createLabel is false only when the prompt ends with "?".
            JLabel label = createLabel(field.getPrompt(), !field.getPrompt().endsWith("?"));

            // A prompt or default longer than 20 characters puts the label above the input;
            // "Destination directory" (21 characters) goes north, "Name" goes west.
            if (field.getPrompt().length() > 20
                    || (field.getDefaultvalue() != null
                    && field.getDefaultvalue().length() > 20)) {
                // Label in the north

                fieldPanel.add(label, BorderLayout.NORTH);
            } else {
                // Label in the west

                fieldPanel.add(label, BorderLayout.WEST);
            }
        }

        if (field.getType().equals("password")) { /* Password field */
            textField = new JPasswordField(20);
        } else if (field.getType().equals("textarea")) { /* Multi-line text area */
            textField = new JTextArea();
            ((JTextArea) textField).setLineWrap(true);
            ((JTextArea) textField).setWrapStyleWord(true);

            // Width follows the default text: under 20 characters gives 20 columns, 20 to 39 uses
            // the length itself (30 gives 30), 40 to 199 gives 40, and 200 or more gives 80.
            int len = (field.getDefaultvalue() != null) ? field.getDefaultvalue().length() : 0;

            if (len < 20) {
                ((JTextArea) textField).setColumns(20);
            } else if (len < 40) {
                ((JTextArea) textField).setColumns(len);
            } else if (len < 200) {
                ((JTextArea) textField).setColumns(40);
            } else {
                ((JTextArea) textField).setColumns(80);
            }
        } else if (field.getType().equals("html")) { /* HTML browser */
            // Read-only HTML viewer with a fixed 640 by 640 preferred size, shown inside a scroll
            // pane below.
            textField = new JEditorPane();
            field.getDefaultvalue();

            ((JEditorPane) textField).setContentType("text/html");
            textField.setEditable(false);
            textField.setPreferredSize(new Dimension(640, 640));
        } else { /* Default text field */
            // Text fields for path and file types always come from this branch, which is why the
            // BookmarkTextField cast further down holds.
            textField = new BookmarkTextField(getModel(), field.getProperty());
        }

        // The property becomes the component name, the key under which onAccept stores this
        // field's text.
        textField.setName(field.getProperty());

        if (field.getType().equals("textarea")) {
            // Replace \n with CR in textareas.

            textField.setText(field.getDefaultvalue());

            // A default containing a backslash followed by "n" has each such pair turned into a
            // real line break; the regex needs four backslashes to match one literal backslash.
            if ((field.getDefaultvalue() != null) && (field.getDefaultvalue().indexOf("\\n") != -1)) {
                textField.setText(field.getDefaultvalue().replaceAll("\\\\n", "\n"));
            }
        } else {
            textField.setText(field.getDefaultvalue());
        }

        // Element body text is used only when no default attribute was given, and only for
        // textarea and html fields.
        if ((field.getType().equals("textarea") || field.getType().equals("html"))
                && (field.getDefaultvalue() == null) && (field.getPCData() != null)) {
            // PCDATA value
            textField.setText(field.getPCData());
        }

        // Only the text component is recorded, so the scroll pane and the browse or colour buttons
        // add no values.
        fieldComponents.addElement(textField);

        // Multi-line and HTML fields scroll; a plain field sits directly in the centre.
        if ((textField instanceof JTextArea) || (textField instanceof JEditorPane)) {
            // Use a scrollpane if required

            JScrollPane scrollpane = new JScrollPane(textField);
            fieldPanel.add(scrollpane, BorderLayout.CENTER);
        } else {
            fieldPanel.add(textField, BorderLayout.CENTER);
        }

        // Types starting with "file" and the exact types "path" and "paths" get a browse button
        // that writes into this text field.
        if (field.getType().equals("path") || field.getType().equals("paths")
                || field.getType().startsWith("file") || field.getType().startsWith("files")) {
            // Path to a file/dir

            JButton button = new JButton(new FileBrowseAction(this, textField,
                    getModel(), field.getType()));
            fieldPanel.add(button, BorderLayout.EAST);

            // Chosen in priority order: a "<"-prefixed default resolved to a URI, a plain default,
            // the newest history entry for this property, the plug-in's current location, and
            // finally the user's home directory.
            String defaultPath = "";

            // Any "historic" parameter ?

            String recentValue = getModel().getGlobalModel()
                    .getParam("TextFieldHistoric>" + field.getProperty() + ">0");

            // If resolving fails, the exception is ignored and defaultPath stays empty, so the
            // field ends up blank.
            if ((field.getDefaultvalue() != null) && (field.getDefaultvalue().startsWith("<"))) {
                try {
                    // Try to translate <uri:something ...> into readeable file://... path
                    defaultPath = FileUtils2.resolveUri(field.getDefaultvalue(), getModel()).getName().getURI();
                } catch (Exception e) {
                    // Just ignore it
                }
            } else if (field.getDefaultvalue() != null) {
                defaultPath = field.getDefaultvalue();
            } else if ((recentValue != null) && (!recentValue.equals(""))) {
                defaultPath = recentValue;
            } else {
                // Try to use the currentlocation directory

                if ((getModel().getPlugIn() != null) && (getModel().getPlugIn().getCurrentLocation() != null)) {
                    defaultPath = getModel().getPlugIn().getCurrentLocation().getName().getURI();
                } else {
                    defaultPath = new File(System.getProperty("user.home")).getAbsolutePath();
                }
            }

            // Translate "file:///" to readeable path

            if (defaultPath.startsWith("file:///")
                    && System.getProperty("os.name").startsWith("Windows")) {
                defaultPath = defaultPath.substring(8).replace('/', File.separatorChar);
            } else if (defaultPath.startsWith("file:///")) {
                defaultPath = defaultPath.substring(7);
            }

            // Set autocompletion on paths only

            ((BookmarkTextField) textField).enableCompletion(field.getType().equals("path")
                    || field.getType().equals("paths")
            );

            // Overwrites the default text set earlier, so what the field shows is the chosen and
            // translated path.
            textField.setText(defaultPath);
        }

        if (field.getType().equals("color")) {
            JButton button = new JButton(new ColorChooserAction(this, textField, getModel()));
            fieldPanel.add(button, BorderLayout.EAST);

            if (field.getDefaultvalue() != null) {
                // The default is parsed with Color.decode, for example "#FF0000"; text it cannot
                // parse throws NumberFormatException out of buildContent.
                textField.setBackground(Color.decode(field.getDefaultvalue()));
            }
        }

        fieldPanel.setOpaque(false);

        return fieldPanel;
    }

    /**
     * Get a hashtable containing the values for each question.
     *
     * @return a value of type 'Hashtable'
     */
    public final Hashtable getValues() {
        // Returns the live table, not a copy, and it is empty until onAccept has run.
        return inputValues;
    }

    /**
     * Get the value entered for the given property prompt (null if not found).
     */
    public final String getValue(String property) {
        Object o = inputValues.get(property);

        // Also null when a checkbox was left unticked, because onAccept only stores ticked boxes.
        if (o == null) {
            return null;
        }

        return o.toString();
    }

    /**
     * Show prompt window to accept only 1 input.
     *
     * @param model a value of type 'BaseModel'
     * @param title a value of type 'String'
     * @param input a value of type 'InputField'
     * @return a value of type 'MultiInputPanel'
     */
    public static MultiInputPanel showInput(BaseModel model, String title, InputField input) {
        // Wraps the single field so it goes through the same path as multi-field prompts.
        Vector v = new Vector();
        v.add(input);

        return showInputs(model, title, v);
    }

    /**
     * Show prompt window to accept inputs.
     *
     * @param model  BaseModel
     * @param title  String
     * @param inputs Vector
     * @return a value of type 'MultiInputPanel'
     */
    public static MultiInputPanel showInputs(BaseModel model, String title, Vector inputs) {
        MultiInputPanel dlg = new MultiInputPanel(model, title, inputs);

        // The third argument is passed through unchanged to WindowUtils.createDialog.
        WindowUtils.createDialog(dlg, model.getMainFrame(), true);

        return dlg;
    }

    /**
     * Users has clicked ok. Get values entered.
     *
     * @see drarozo.ui.component.LVPanel#onAccept()
     */
    protected final void onAccept() {
        // Components are visited in creation order; if two fields share a property, the later one
        // overwrites the earlier value.
        Enumeration e = fieldComponents.elements();

        while (e.hasMoreElements()) {
            Object o = e.nextElement();

            // Unnamed components such as labels carry no value and are skipped; ButtonGroup is not
            // a JComponent, so it always passes this check.
            if ((o instanceof JComponent) && (((JComponent) o).getName()) == null) {
                continue;
            }

            // This test comes first, so text areas, password fields and HTML panes are all read as
            // plain text.
            if (o instanceof JTextComponent) {
                JTextComponent field = (JTextComponent) o;
                inputValues.put(field.getName(), field.getText());
            } else if (o instanceof JRadioButton) {
                JRadioButton radio = (JRadioButton) o;
                inputValues.put(radio.getName(), "true");
            } else if (o instanceof ButtonGroup) {
                ButtonGroup bg = (ButtonGroup) o;

                // Only the selected button's action command is stored, which is the option text
                // given in createRadioButton.
                Enumeration ee = bg.getElements();

                while (ee.hasMoreElements()) {
                    JRadioButton b = (JRadioButton) ee.nextElement();

                    if (bg.isSelected(b.getModel())) {
                        inputValues.put(b.getName(), b.getActionCommand());
                    }
                }
            } else if (o instanceof JList) {
                JList l = (JList) o;
                // String concatenation turns an empty selection into the text "null".
                inputValues.put(l.getName(), "" + l.getSelectedValue());
            } else if (o instanceof JComboBox) {
                JComboBox cb = (JComboBox) o;
                inputValues.put(cb.getName(), "" + cb.getSelectedItem());
            } else {
                if (o instanceof JCheckBox) {
                    JCheckBox cb = (JCheckBox) o;

                    // An unticked box stores nothing rather than "false", so callers must treat a
                    // missing key as false.
                    if (cb.isSelected()) {
                        inputValues.put(cb.getName(), "true");
                    }
                }
            }
        }
    }
}
