/*
 * Moves a plug-in to a new location, given by the Location argument or typed in by the user.
 * Special tokens pick the file system root, a chosen disk, the parent, the neighbouring panel's
 * location or the current location again. Lazy reload reapplies the current location only when it
 * was modified after this class loaded and after the panel's LastUpdateTime. Any other string goes
 * to a FileLoader thread. A resolved file is applied only if it exists, and I/O errors are logged
 * to the Ant console and shown to the user.
 */
package drarozo.actions;

import drarozo.ant.InputField;
import drarozo.misc.FileLoader;
import drarozo.misc.ParserUtil;
import drarozo.misc.StringUtils;
import drarozo.model.BaseModel;
import drarozo.model.FileUtils2;
import drarozo.plugins.PanelContainer;
import drarozo.plugins.PlugIn;
import drarozo.plugins.ViewPanel;
import drarozo.ui.AntConsole;
import drarozo.ui.MultiInputPanel;
import drarozo.ui.WindowUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import org.apache.commons.vfs.Capability;
import org.apache.commons.vfs.FileObject;

/**
 * Changes file associated with plug-in.
 */
public class SetFileLocationAction extends CommanderAction {
    public static final String LOCATION = "Location";

    public static final String ASK_NAME = "Go To...";
    public static final String ROOT_LOCATION = "<root>";
    public static final String ROOTS_LOCATION = "<roots>";

    public static final String UP_LOCATION = "<..>"; // not loading, just navigating to the parent of current file
    public static final String RELOAD_LOCATION = "<reload>"; // reload information about current file
    public static final String LAZY_RELOAD_LOCATION = "<lazy.reload>"; // reload information about current file if file was modified

    public static final String USER_HOME_LOCATION = "<user.home>";
    public static final String CURRENT_DIR_LOCATION = "<user.dir>";
    public static final String JAVA_HOME_LOCATION = "<java.home>";

    public static final String OTHER_PANEL_LOCATION = "<other.panel>";

    public static final String DRAROZO_JAR_LOCATION = "<drarozo.jar>";
    public static final String LAST_UPDATE_TIME = "LastUpdateTime";

    /**
     * Set once when the class loads; lazy reload skips files not modified since then.
     */
    private static final long startTime = System.currentTimeMillis(); // time the class was loaded

    public SetFileLocationAction(BaseModel model) {
        this(model, "Default=Go To...");
    }

    public SetFileLocationAction(BaseModel model, String args) {
        super(model);

        parseArguments(args);
        // A fixed location replaces the Default value, so Location=<..> gives Default "<..>".
        if (getLocation() != null) {
            putValue("Default", getLocation());
        }

        // An IconName read from the arguments is kept; only without one is "To" used.
        if (getValue("IconName") == null) {
            putValue("IconName", "To");
        }

        init(args);
    }


    protected boolean perform(final ActionEvent event) {
        PlugIn plugIn = getPlugIn(event);
        String location = getLocation();

        if (location == null) {
            String plugInName = getPlugIn(event).getParam("Name");
            String type = "file";
            // These three plug-ins get a "path" input field and all others a "file" field,
            // prefilled with the current location as a visible URL.
            if (plugInName != null && (plugInName.equals("Directory Table") ||
                    plugInName.equals("Directory Tree") ||
                    plugInName.equals("Command Line"))) {
                type = "path";
            }

            InputField field = new InputField
                    ("Choose a new location", "GotoLocation", type, ParserUtil.toVisibleURL(getPlugIn().getCurrentLocation()));
            MultiInputPanel panel = MultiInputPanel.showInput(getModel(), "Choose New Location", field);
            if (panel.isCancelled()) {
                return false;
            }
            location = panel.getValue("GotoLocation");
        }

        FileObject file = null;
        try {
            // A null value from the dialog is treated like <root>, which is the root of the
            // current location's file system.
            if (location == null || location.equals(ROOT_LOCATION)) {
                file = plugIn.getCurrentLocation().getFileSystem().getRoot();
            } else if (location.equals(OTHER_PANEL_LOCATION)) {
                PanelContainer container = getGlobalModel().getGui().getPanelContainer();
                ViewPanel pane = container.getNeighbourPanel(getPlugIn().getPanel());
                file = pane.getPlugIn().getCurrentLocation();
            } else if (location.equals(ROOTS_LOCATION)) {
                File roots[] = File.listRoots();
                // The disks come from File.listRoots, and "C:\\" is passed as the field's initial
                // choice.
                InputField field = new InputField("Choose a disk", "Root", "choice", "C:\\");
                String posib[] = new String[roots.length];
                for (int i = 0; i < posib.length; i++) {
                    posib[i] = roots[i].getPath();
                }
                field.setPossibilities(StringUtils.joinStrings(posib, ","));
                MultiInputPanel panel = MultiInputPanel.showInput(getModel(), "Choose a disk", field);
                if (panel.isCancelled()) {
                    return false;
                }
                String root = panel.getValue("Root");

                file = FileUtils2.resolveUri(root, plugIn);
            } else if (location.equals(UP_LOCATION)) {
                // At a root, getParent returns null, which the existence check below turns into
                // false.
                file = plugIn.getCurrentLocation().getParent();
            } else if (location.equals(LAZY_RELOAD_LOCATION)) {
                file = plugIn.getCurrentLocation();
                // Only file systems that can write content are checked for lazy reload; on all
                // others it reports false.
                if (!file.getFileSystem().hasCapability(Capability.WRITE_CONTENT)) {
                    return false;
                }

                try {
                    if (!file.exists()) {
                        return false;
                    }

                    long fileTime = file.getContent().getLastModifiedTime();

                    Long lastTime = (Long) plugIn.getPanel().getClientProperty(LAST_UPDATE_TIME);
                    // With startTime 1000 and LastUpdateTime 5000, a file modified at 4000 is
                    // skipped and one modified at 6000 is reloaded. Without LastUpdateTime, only
                    // startTime is compared.
                    if (fileTime <= startTime) {
                        return false; // file was not changed since DraroZo starts
                    }
                    if (lastTime != null && fileTime <= lastTime.longValue()) {
                        return false;
                    }
                } catch (IOException e) {
                    // file can't be reloaded
                    return false;
                }
            } else if (location.equals(RELOAD_LOCATION)) {
                file = plugIn.getCurrentLocation();
            } else {
                // Every other string, including the <user.home>, <user.dir>, <java.home> and
                // <drarozo.jar> tokens, is loaded on a separate thread. Success is reported
                // without checking existence.
                FileLoader loader = new FileLoader(plugIn, location);
                loader.start();
                return true;
            }


            // only existing locations are opened
            if (file == null || !file.exists()) {
                return false;
            }
            // Unlike the FileLoader path, the location is applied on this thread.
            plugIn.setNewLocation(file);

        } catch (IOException e) {
            // I/O errors from resolving a disk or checking existence are logged and shown, and
            // perform reports false.
            AntConsole console = AntConsole.getInstance(getModel());
            console.log("Can't create file " + location);
            console.log("Reason " + e.getMessage());
            WindowUtils.showError(e, getModel());
            return false;
        }

        return true;
    }

    public void setLocation(String location) {
        // Default is derived from Location only in the constructor, so a later change here
        // redirects perform without changing Default.
        putValue(LOCATION, location);
    }

    public String getLocation() {
        return (String) getValue(LOCATION);
    }

}
