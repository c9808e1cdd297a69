/*
 * Lets a button, menu or combo box open a location picked from a named list, where the Map setting
 * selects the list: drive roots, parents of the current location, the panel history, plugin
 * bookmarks or any stored parameter map. getMap builds or fetches the list, and perform takes the
 * chosen entry and either loads it into the target panel or opens a new panel of the configured
 * plugin class.
 */
package drarozo.actions;

import drarozo.misc.FileLoader;
import drarozo.misc.ParserUtil;
import drarozo.misc.VectorMap;
import drarozo.model.BaseModel;
import drarozo.plugins.PlugIn;
import drarozo.ui.WindowUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import org.apache.commons.vfs.FileObject;

public class VectorMapAction extends CommanderAction
{
    public static final String LOCATION = "Location";
    public static final String MAP = "Map";
    public static final String BOOKMARK = "Bookmark";
    public static final String PLUGIN_BOOKMARK = "PlugInBookmark";
    public static final String PLUGIN_CLASS = "PlugInClass";
    public static final String HISTORIC = "Historic";
    public static final String ROOTS = "Roots";
    public static final String PARENTS = "Parents";
    public static final String TEXTFIELD = "TextField";

    public VectorMapAction(final BaseModel model, final String argumentString)
    {
        super(model);
        // Arguments are parsed before init so Map is known here; init then skips parsing, so the
        // icon name set below is kept and init loads that icon.
        parseArguments(argumentString);
        final String map = (String)getValue(MAP);
        // Roots, parents and history get fixed icons, with any map whose name starts with
        // TextFieldHistoric counted as history; every other map gets the Bookmarks icon.
        if (map.equals(ROOTS))
        {
            putValue(ICON_NAME, "Play");
        }
        else if (map.equals(PARENTS))
        {
            putValue(ICON_NAME, "Rewind");
        }
        else if (map.equals(HISTORIC) || map.startsWith("TextFieldHistoric"))
        {
            putValue(ICON_NAME, "History");
        }
        else
        {
            putValue(ICON_NAME, "Bookmarks");
        }
        init(argumentString);
    }

    protected boolean perform(ActionEvent e) throws IOException
    {
        // If textfield is given, just put the selected item in the textfield 
        final JTextComponent field = WindowUtils.findTextComponent((JComponent)e.getSource());
        // When the source sits in a text component, the chosen entry, carried as the action
        // command, is copied into it and nothing is loaded.
        if (field != null)
        {
            field.setText(e.getActionCommand());
            return true;
        }

        // The Location setting is used unless the source is a combo box, whose selection wins; if
        // both give null, the action command set by menu items is used.
        String location = (String)getValue(LOCATION);
        if (e.getSource() instanceof JComboBox)
        {
            final JComboBox comboBox = (JComboBox)e.getSource();
            location = (String)comboBox.getSelectedItem();
        }
        // Menu items will set the command
        if (location == null)
        {
            location = e.getActionCommand();
        }

        // Remove the start Location if present
        if (location.startsWith("Location="))
        {
            // Strips the nine-character "Location=" prefix, so "Location=/tmp" becomes "/tmp".
            location = location.substring(9);
        }

        // Load the PlugIn only if it is not already loaded
        final PlugIn plugIn = getPlugIn(e);
        // Without a PlugInClass setting, or when the target plugin's setting file equals it, the
        // location is loaded into that plugin through a FileLoader; otherwise a new panel of that
        // class is added.
        if ((getValue(PLUGIN_CLASS) == null) || (plugIn.getSettingFile().equals(getValue(PLUGIN_CLASS))))
        {
            // The event source is used to find the panel to load the file into
            final FileLoader loader = new FileLoader(plugIn, location);
            loader.start();
        }
        else
        {
            // The tab is named after the last path segment, so "/home/docs" gives "docs"; with no
            // slash the whole location is used.
            final String tabName = location.substring(location.lastIndexOf('/') + 1);
            final AddPanelAction action = 
            new AddPanelAction(getModel(), "PanelArguments=\"Location=" + location + "\",PanelClass=" + getValue(PLUGIN_CLASS) +
            ",PanelTabName=" + tabName);
            // The added panel action's perform result becomes this action's result.
            return action.perform(e);
        }
        return true;
    }

    public VectorMap getMap()
    {
        String map = (String)getValue(MAP);

        // Create properties map and load the resources
        if (map.equals(ROOTS))
        {
            // Roots are read afresh from the file system on every call, one entry per path from
            // File.listRoots.
            final File[] roots = File.listRoots();
            final VectorMap locations = new VectorMap(map);
            for (int n = 0; n < roots.length; n++)
            {
                locations.addElement(roots[n].getPath());
            }
            return locations;
        }
        else if (isTrue(HISTORIC) || map.equals(HISTORIC))
        {
            return getPlugIn().getHistoric();
        }
        else if (isTrue(PARENTS) || map.equals(PARENTS))
        {
            final VectorMap parents = new VectorMap(map);
            try
            {
                final PlugIn plugIn = getPlugIn();
                final FileObject location = plugIn.getCurrentLocation();
                // Starts at the parent, so the current location itself is never listed; the
                // nearest parent comes first. A panel without a location has none.
                FileObject parent = (location == null) ? null : location.getParent();
                while (parent != null)
                {
                    parents.addElement(ParserUtil.toVisibleURL(parent));
                    parent = parent.getParent();
                }
            }
            catch (Exception e1)
            {
                // An error while walking up the parents is shown to the user, and the parents
                // gathered so far are still returned.
                WindowUtils.showError(e1, getModel());
            }
            return parents;
        }

        else if (isTrue(PLUGIN_BOOKMARK) || map.equals(PLUGIN_BOOKMARK))
        {
            if (getValue(PLUGIN_CLASS) != null)
            {
                // Bookmarks are stored per plugin under a name like "PlugInBookmark>X Bookmarks",
                // taking X from PlugInClass if set, else from the current plugin's Name parameter.
                map = "PlugInBookmark>" + getValue(PLUGIN_CLASS) + " Bookmarks";
            }
            else
            {
                map = "PlugInBookmark>" + getPlugIn().getParam("Name") + " Bookmarks";
            }
        }
        // Every other Map value, and the rewritten bookmark name, is read as a stored map from the
        // global resource properties.
        return getGlobalModel().getRsc().getProperties().getParamMap(map, true);
    }
}
