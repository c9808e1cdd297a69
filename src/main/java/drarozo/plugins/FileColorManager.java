package drarozo.plugins;

import drarozo.misc.Property;
import drarozo.misc.VectorMap;
import drarozo.misc.WildcardMatcher;
import drarozo.model.BaseModel;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.regex.PatternSyntaxException;

import javax.swing.UIManager;

import org.apache.commons.vfs.FileObject;

/**
 * Keeps global list of colors for FileObjects, based on their names.
 * <p/>
 * One instance is kept for tables and one for trees.
 */
public final class FileColorManager implements PropertyChangeListener {
    /**
     * Keeps color map of pattern, color pairs.
     */
    private Hashtable colorsByPattern = new Hashtable();
    /**
     * Default color returned when pattern does not match.
     */
    private Color defaultColor;

    /**
     * Instance for table or tree, or <tt>null</tt>
     */
    private static FileColorManager tableInstance;
    private static FileColorManager treeInstance;

    /**
     * Creates a new instance of FileColorManager with the given default color.
     */
    private FileColorManager(final BaseModel model, final Color color) {
        this.defaultColor = color;
        final VectorMap colorMap = model.getGlobalModel().getRsc().getProperties()
                .getParamMap("FileColor", true);

        loadColors(colorMap);
        // Register as Property listener
        model.getGlobalModel().getPropSupport().addPropertyChangeListener(this);
    }

    /**
     * Returns the global FileColorManager instance.
     *
     * @param model The base model
     * @param table Whether this is for the table or tree
     * @return FileColorManager for the table or the tree
     */
    public static FileColorManager getInstance(final BaseModel model,
                                               final boolean table) {
        if (table) {
            if (tableInstance == null) {
                Color color = lookupColor(model, "Table");
                tableInstance = new FileColorManager(model, color);
            }
            return tableInstance;
        } else {
            if (treeInstance == null) {
                Color color = lookupColor(model, "Tree");
                treeInstance = new FileColorManager(model, color);
            }
            return treeInstance;
        }
    }

    /**
     * Lookup the foreground color to use.
     *
     * @param model  the model for accessing the property
     * @param prefix the prefix for accessing the UIManager property.
     */
    private static Color lookupColor(final BaseModel model, final String prefix) {
        // Override default color, which should not be the case normally...
        Color color = UIManager.getColor(prefix + ".foreground");

        if (!"".equals(model.getParam("ForegroundColor"))) {
            try {
                color = Color.decode(model.getParam("ForegroundColor"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return color;
    }

    /**
     * Loads the FileColor parameters into the colorsByPattern Hashtable
     */
    private void loadColors(final VectorMap map) {
        // Load pattern/colors...
        for (int i = 0; i < map.size(); i++) {
            final Object obj = map.elementAt(i);
            if (obj instanceof String) {
                final Property prop = new Property((String) obj);
                // Get color value
                final String strColor = prop.getKey();
                // Build color object
                int iColor = Integer.decode(strColor).intValue();
                final Color color = new Color(iColor);
                // Get pattern...
                final String pattern = prop.getValue();
                try {
                    // Make 'matcher'object from pattern
                    final WildcardMatcher matcher = new WildcardMatcher(pattern);
                    // Add matcher/color entry.
                    this.colorsByPattern.put(matcher, color);
                } catch (PatternSyntaxException pse) {
                    // Ignore...
                    System.err.println("Error with " + pattern);
                }
            }
        }
    }

    /**
     * Retrieve the Color for a given FileObject.
     *
     * @param file the file to find the color for.
     * @return the color attached to the filename pattern.
     */
    public final Color getColor(final FileObject file) {
        final String filename = file.getName().getBaseName();
        Enumeration enumeration = this.colorsByPattern.keys();
        while (enumeration.hasMoreElements()) {
            final WildcardMatcher matcher = (WildcardMatcher) enumeration.nextElement();
            if (matcher.matches(filename)) {
                final Color color = (Color) this.colorsByPattern.get(matcher);
                return color;
            }
        }

        return this.defaultColor;
    }

    /**
     * Updates colorsByPattern, if value changed.
     */
    public final void propertyChange(final PropertyChangeEvent event) {
        final String propname = event.getPropertyName();
        if (!propname.startsWith("FileColor")) {
            return; // Ignore non-related property changes.
        }
        final VectorMap map = (VectorMap) event.getNewValue();
        this.colorsByPattern.clear();
        loadColors(map);
    }
}
