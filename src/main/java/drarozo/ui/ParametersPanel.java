/*
 * Shows a VectorProperties set as an editable key and value table, while holding back a fixed set
 * of plug-in description keys that the user may not edit. buildContent lays out the table, the Add
 * and Delete buttons, an optional name title and the button bar, then loadProperties fills the
 * rows and copies the held-back keys aside. getProperties lays the current table rows over a clone
 * of those held-back keys. buildContent must run before getProperties, since editedProperties only
 * exists after loadProperties.
 */
package drarozo.ui;

import drarozo.misc.VectorProperties;
import drarozo.model.BaseModel;
import drarozo.ui.component.LVPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Display parameters of a property-Provider.
 *
 */

public class ParametersPanel extends LVPanel {
    private JTable table;
    private DefaultTableModel tableModel;
    /**
     * The source set passed in; it is read here to fill the table, and edits are returned through
     * getProperties.
     */
    private VectorProperties properties;
    /**
     * Holds the non-editable keys copied by loadProperties; getProperties adds the table rows to a
     * copy of it.
     */
    private VectorProperties editedProperties;
    /**
     * When true, the "Name" parameter is shown in bold italics above the table.
     */
    private boolean showNameLabel;

    /**
     * Their labels are also the action commands that actionPerformed checks for.
     */
    private JButton addButton, deleteButton;

    public ParametersPanel(BaseModel model, VectorProperties props, boolean showNameLabel) {
        super(model, "Parameters");
        this.properties = props;
        this.showNameLabel = showNameLabel;
    }

    public final void buildContent() {
        // Starts with zero rows and two columns; loadProperties adds the rows.
        tableModel = new DefaultTableModel(0, 2);
        final String[] columnNames = { "key", "value"};
        tableModel.setColumnIdentifiers(columnNames);

        table = new JTable(tableModel);

        setLayout(new BorderLayout(5, 5));

        JPanel deck = new JPanel();
        deck.setOpaque(false);
        deck.setLayout(new BoxLayout(deck, BoxLayout.Y_AXIS));

        // The button text "Add" is the command that actionPerformed matches.
        addButton = createButton("Add");
        addButton.setIcon(getModel().getRsc().getIcon("forward16.gif"));
        addButton.setHorizontalTextPosition(JButton.LEFT);
        deck.add(addButton);

        deleteButton = createButton("Delete");
        deleteButton.setIcon(getModel().getRsc().getIcon("back16.gif"));
        deck.add(deleteButton);
        deck.add(Box.createVerticalGlue());
        deck.add(Box.createVerticalStrut(50));

        add(deck, BorderLayout.EAST);

        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(new Dimension(250, 150));
        add(scrollPane, BorderLayout.CENTER);

        if (showNameLabel) {
            String title = "<html><body><b><i>";

            if (showNameLabel) {
                title += properties.getParam("Name");
            } else {
                title += getModel().getPlugIn().getParam("Name");
            }

            title += "</i></b>";
            title += "</body></html>";

            JLabel titleLabel = new JLabel(title);
            titleLabel.setOpaque(false);
            add(titleLabel, BorderLayout.NORTH);
        }

        JPanel buttonBar = createButtonBar(null);
        add(buttonBar, BorderLayout.SOUTH);

        // Must run after tableModel exists, because it adds rows to it.
        loadProperties(properties);
    }

    private void loadProperties(VectorProperties props) {
        // Rebuilt on each load, so only the held-back keys from the latest load are kept.
        editedProperties = new VectorProperties();

        Enumeration keys = props.keys();

        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();

            // Plug-in description keys are held back from the table and copied unchanged into
            // editedProperties, so getProperties always returns them as loaded.
            if (key.equals("PanelClass") || key.equals("XMLInstallURI") || key.equals("Name")
                    || key.equals("Description") || key.equals("DescriptionURI") || key.equals("Version")
                    || key.equals("ACVersion") || key.equals("License") || key.equals("class")
                    || key.equals("Size") || key.equals("PlugInClass") || key.equals("LicenseURL")) {
                /*
                we cannot edit PlugIn parameters
                */
                editedProperties.setParam(key, props.getParam(key));

                continue;
            }

            String v = props.getParam(key);
            String[] values = { key, v};
            // Each remaining key becomes one row, with the key in column 0 and the value in column
            // 1.
            tableModel.addRow(values);
        }
    }

    public final VectorProperties getProperties() {
        // Get the values from the table
        VectorProperties result = (VectorProperties) editedProperties.clone();

        // The rows are applied in table order over the held-back keys.
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            String key = (String) tableModel.getValueAt(i, 0);
            String value = (String) tableModel.getValueAt(i, 1);

            result.setProperty(key, value);
        }

        return result;
    }

    public void actionPerformed(ActionEvent ev) {
        if (ev.getActionCommand().equals("Add")) {
            Vector empty = new Vector();

            // add empty cells

            for (int i = 0; i < tableModel.getColumnCount(); i++) {
                empty.add("");
            }

            // -1 when no row is selected.
            int selectedRow = table.getSelectedRow();

            // New row is inserted before the selected row,
            // or appended at the end of the list

            if ((selectedRow < 0) || (selectedRow == tableModel.getRowCount() - 1)) {
                tableModel.addRow(empty);
            } else {
                tableModel.insertRow(selectedRow, empty);
            }
        }

        if (ev.getActionCommand().equals("Delete")) {
            int[] selectedRows = table.getSelectedRows();

            // Removed from the highest index down, so earlier removals do not shift rows still
            // waiting; for a selection of {1, 3}, row 3 goes first and then row 1.
            for (int i = selectedRows.length - 1; i >= 0; i--) {
                tableModel.removeRow(selectedRows[i]);
            }
        }

        // Every command is also passed to the base panel, which handles the rest, such as the
        // button bar.
        super.actionPerformed(ev);
    }
}
