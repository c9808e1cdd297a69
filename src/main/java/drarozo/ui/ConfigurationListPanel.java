/*
 * Shows a comma-separated model parameter as an editable list. Each time the panel is shown,
 * onShow splits the parameter's current value into a fresh list model. The optional button column
 * adds, removes, reorders and edits items in that model, and getItems returns the current entries
 * in order. Added items come from a modal action picker and edits come from a text prompt;
 * subclasses can override both. onAccept does nothing, so the parameter is not written back here
 * and callers read getItems instead.
 */
package drarozo.ui;

import drarozo.ant.InputField;
import drarozo.misc.StringUtils;
import drarozo.model.BaseModel;
import drarozo.ui.component.LVPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ConfigurationListPanel extends LVPanel implements ActionListener {
    /**
     * buttonsVisible decides whether the side buttons are created and also whether actionPerformed
     * handles their commands.
     */
    public ConfigurationListPanel(BaseModel model, String paramName, boolean buttonsVisible) {
        super(model, paramName);
        this.paramName = paramName;
        this.buttonsVisible = buttonsVisible;
    }

    public final void buildContent() {
        list = new JList();
        // Single selection lets every command work on the one index from getSelectedIndex.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        setLayout(new BorderLayout(5, 5));
        add(new JScrollPane(list), BorderLayout.CENTER);
        if(buttonsVisible) {
            addButton = createButton("Add");
            removeButton = createButton("Remove");
            moveUpButton = createButton("Move up");
            moveDownButton = createButton("Move down");
            editButton = createButton("Edit");
            buttonPanel = new JPanel();
            buttonPanel.setOpaque(false);
            buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
            buttonPanel.add(addButton);
            buttonPanel.add(removeButton);
            // Empty labels act as spacers between the button groups in the vertical box.
            buttonPanel.add(new JLabel());
            buttonPanel.add(moveUpButton);
            buttonPanel.add(moveDownButton);
            buttonPanel.add(new JLabel());
            buttonPanel.add(editButton);

            add(buttonPanel, BorderLayout.EAST);
        }
        // The bottom button bar comes from LVPanel and is added whether or not the side buttons
        // are.
        add(createButtonBar(null), BorderLayout.SOUTH);
    }

    public void onShow() {
        // Example: a parameter "a,b,c" gives the items a, b and c in that order; because the model
        // is rebuilt on every show, list changes not read through getItems are dropped.
        Vector strings = StringUtils.split(getModel().getParam(paramName), ",");

        listModel = new DefaultListModel();
        for(Enumeration e = strings.elements(); e.hasMoreElements(); ) {
            listModel.addElement(e.nextElement());
        }
        list.setModel(listModel);
    }

    protected final void onAccept() {
    }

    protected String chooseAction() {
        ConfigurationActionPanel panel = new ConfigurationActionPanel(getModel(), true);
        JFrame mainFrame = getModel().getGlobalModel().getMainFrame();
        WindowUtils.createDialog(panel, mainFrame, true);
        if(panel.isCancelled()) return null;

        // Returns only the first of the picker's selected values.
        return panel.getSelectedValue();
    }

    protected String editItem(Object item) {
        // The prompt starts empty; a null return means cancelled, and the caller keeps the old
        // item.
        InputField field = new InputField("Enter the name of the " + paramName, "list.edit");
        MultiInputPanel panel = MultiInputPanel.showInput(getModel(), "Edit " + paramName, field);
        if(panel.isCancelled()) return null;

        return panel.getValue("list.edit");
    }

    public final String[] getItems() {
        String[] result = new String[listModel.size()];
        for(int i = 0; i < listModel.size(); i++) {
            // Each element is cast to String; entries come from the split parameter, the action
            // picker or the edit prompt.
            result[i] = (String)listModel.get(i);
        }
        return result;
    }

    public void actionPerformed(ActionEvent e) {
        // The base class handles its own commands first, such as those from the button bar; the
        // list commands are then matched by action command.
        super.actionPerformed(e);
        if(!buttonsVisible) return;
        int index = list.getSelectedIndex();
        // Every command except Add needs a selected row.
        if(index == -1 && !e.getActionCommand().equals("Add")) {
            return;
        }

        if(e.getActionCommand().equals("Add")) {
            String command = chooseAction();
            if(command == null) return;

            // A new item goes just below the selection, or at the end when the last row or nothing
            // is selected; for example, selection 1 of 4 rows inserts at 2.
            if(index == listModel.size() - 1 || index == -1) {
                listModel.addElement(command);
            } else {
                listModel.add(index + 1, command);
            }
            list.setSelectedIndex(index + 1);
        } else if(e.getActionCommand().equals("Remove")) {
            listModel.removeElementAt(index);
            // After a removal the same index stays selected, or the new last row is selected when
            // the last row was removed; an emptied list selects index -1, which clears the
            // selection.
            if(index < listModel.size()) {
                list.setSelectedIndex(index);
            } else {
                list.setSelectedIndex(listModel.size() - 1);
            }
        } else if(e.getActionCommand().equals("Move up")) {
            // Moves are a remove followed by an insert at the neighbouring index; the first row
            // cannot move up and the last row cannot move down.
            if(index == 0) return;
            Object value = listModel.getElementAt(index);
            listModel.removeElementAt(index);
            listModel.add(index - 1, value);
            list.setSelectedIndex(index - 1);
        } else if(e.getActionCommand().equals("Move down")) {
            if(index == listModel.size() - 1) return;
            Object value = listModel.getElementAt(index);
            listModel.removeElementAt(index);
            listModel.add(index + 1, value);
            list.setSelectedIndex(index + 1);
        } else if(e.getActionCommand().equals("Edit")) {
            // Edit replaces the row in place, and a cancelled prompt leaves it unchanged.
            Object value = listModel.getElementAt(index);
            String edited = editItem(value);
            if(edited == null) return;

            listModel.setElementAt(edited, index);
            list.setSelectedIndex(index);
        }
    }

    private String paramName;
    private boolean buttonsVisible;
    protected JList list;
    protected DefaultListModel listModel;
    private JPanel buttonPanel;
    private JButton addButton;
    private JButton removeButton;
    private JButton moveUpButton;
    private JButton moveDownButton;
    private JButton editButton;
}
