package drarozo.plugins;

import drarozo.ant.AntAction;
import drarozo.ant.PropertyUsageScanner;
import drarozo.misc.VectorMap;
import drarozo.model.BaseModel;
import drarozo.plugins.directorytable.model.BaseFileModel;
import drarozo.ui.component.VectorMapMenu;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileType;

/**
 * PopupMenuHandler class creates a context sensitive Popup menu for the component
 * provided. It adds a MouseListener to track for a popup trigger action. When it
 * receives one it shows the popup menu at that point. Uses the popup name
 * for determining which popup menu to show.
 */
public final class PopupMenuHandler implements MouseListener {
    /**
     * Commander model.
     */
    private BaseModel model;
    /**
     * Name of the popup menu to display.
     */
    private String popupName;
    /**
     * JComponent for which to display the Popup menu.
     */
    private JComponent component;
    /**
     * Popup menu containing the menu items.
     */
    private JPopupMenu popupMenu;
    /**
     * Indicates if the popup is enabled.
     */
    private boolean popupEnabled = true;

    /**
     * Create a new PopupHandler for the given menu name. The menu names are
     * required to be unique within the Resources XML file.
     *
     * @param comp The component to attach the popupHandler to.
     * @param name The name of the popup menu.
     */
    public PopupMenuHandler(final BaseModel mod, final JComponent comp, final String name,
                            final boolean enabled) {
        this.model = mod;
        this.component = comp;
        this.popupName = "Popup." + name;
        this.popupEnabled = enabled;
        this.component.addMouseListener(this);
    }

    /**
     * Implementation of MouseListener for the component.
     */
    public final void mouseClicked(final MouseEvent event) {
        showPopup(event);
    }

    /**
     * Shows the popup if the event's trigger requests it.
     *
     * @param event MouseEvent as provided by MouseListener.
     */
    private void showPopup(final MouseEvent event) {
        if (!event.isPopupTrigger()) {
            return;
        }
        // Obtain FileObject corresponding with current component
        FileObject file = null;
        String name = this.popupName;
        // A right-click does not select, so with no selection the menu is shown without a file.
        if (this.component instanceof JTree && ((JTree) this.component).getSelectionPath() != null) {
            file = (FileObject)
                    ((JTree) this.component).getSelectionPath().getLastPathComponent();
        } else if (this.component instanceof JTable
                && ((JTable) this.component).getModel() instanceof BaseFileModel) {
            JTable table = (JTable) this.component;
            final BaseFileModel fModel = (BaseFileModel) table.getModel();
            file = (table.getSelectedRow() == -1) ? null : fModel.getFile(table.getSelectedRow());
        } else if (this.component instanceof JTable) {
            final JTable table = (JTable) this.component;
            int row = table.getSelectedRow();
            int column = table.getSelectedColumn();
            file = (FileObject) table.getValueAt(row, column);
            if (file == null) {
                return;
            }
        }

        // Check for directory
        try {
            if (file != null && file.getType() == FileType.FOLDER
                    && name.equals("Popup.File")) {
                name = "Popup.Directory";
            }
        } catch (IOException e) {
            // Ignore...
        }

        // Create Popup menu
        VectorMap menu;
        if ((menu = this.model.getRsc().getProperties().getParamMap(name, false)) == null
                || menu.size() <= 0) {
            if ((menu = this.model.getGlobalModel().getRsc().getProperties().getParamMap(name, false)) == null
                    || menu.size() <= 0) {
                this.popupMenu = new JPopupMenu("<empty>");
            }
        }
        this.popupMenu = new VectorMapMenu(this.model, menu).getPopupMenu();

        // Add targets
        final JPopupMenu popup = this.popupMenu;
        // Detect if file is XML file...
        String[] targets;
        if (file != null
            && file.getName().getExtension().equals("xml")
            && (targets = PropertyUsageScanner.listTargets(file)).length > 0) {
            final JMenu runMenu = new JMenu("Run targets");
            runMenu.setIcon(this.model.getImageIcon("Play16.gif"));
            for (int i = 0; i < targets.length; i++) {
                String arg = "Target=" + targets[i];
                if (!event.isControlDown()) {
                    arg = arg + ",ParseXML=false";
                }
                if (!event.isShiftDown()) {
                    arg = arg + ",ShowAntConsole=true";
                }
                final String firstArg = arg + ",AntFile="
                        + file.getName().getURI().substring(7);
                runMenu.add(new AntAction(this.model, firstArg));
            }
            this.popupMenu.add(runMenu);
        }
        // Determine location.
        final Point loc = event.getPoint();
        // Show popup menu.
        if (this.popupEnabled && this.popupMenu.getSubElements().length > 0) {
            this.popupMenu.show(this.component, event.getX(), event.getY());
        }
    }

    /**
     * Implementation of MouseListener for the component. This method clears the popup
     * value and removes any previous popup just for safety.
     */
    public final void mousePressed(final MouseEvent event) {
        if (this.popupMenu != null) {
            this.popupMenu.setVisible(false);
            this.popupMenu = null;
        }
        showPopup(event);
    }

    /**
     * Implementation of MouseListener for the component. Shows the popup menu for the
     * popup trigger if set.
     */
    public final void mouseReleased(final MouseEvent event) {
        showPopup(event);
    }

    /**
     * Nothing...
     */
    public final void mouseEntered(final MouseEvent event) {
    }

    /**
     * Nothing...
     */
    public final void mouseExited(final MouseEvent event) {
    }

    /**
     * Hides the popup menu and removes the mouse listener from the component.
     */
    public final void dispose() {
        // Remove reference to popup menu...
        if (this.popupMenu != null) {
            this.popupMenu.setVisible(false);
            this.popupMenu = null;
        }
        // Remove mouse listener...
        this.component.removeMouseListener(this);
    }
}
