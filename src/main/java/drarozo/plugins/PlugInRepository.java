package drarozo.plugins;

import drarozo.ant.AntAction;
import drarozo.misc.Property;
import drarozo.misc.VectorMap;
import drarozo.misc.VectorProperties;
import drarozo.model.BaseModel;
import drarozo.model.FileUtils2;
import drarozo.ui.WindowUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileUtil;
import org.apache.commons.vfs.VFS;

/**
 * This class manages the repository of Plug-ins, remotely and locally.
 */
public final class PlugInRepository {
    /**
     * Base model to use for resolving URLs
     */
    private BaseModel model;

    /**
     * Internal map of remote Plug-ins
     */
    private VectorMap map;
    /**
     * Map of loaded remote properties
     */
    private Hashtable remoteProperties = new Hashtable();
    /**
     * Map of loaded local properties
     */
    private Hashtable localProperties = new Hashtable();

    /**
     * Creates a PlugInRepository model
     *
     * @param model BaseModel to use for resolving URLs and for reloading
     */
    public PlugInRepository(final BaseModel model) {
        this.model = model;
    }

    /**
     * Loads the map of Plug-ins
     *
     * @return VectorMap of Plug-ins
     */
    public final VectorMap loadPlugInMap() throws IOException {
        // Load map of Plug-ins
        final VectorProperties props = new VectorProperties();
        final String url = model.getParam("PlugInsURL");
        FileObject file = FileUtils2.resolveUri(url, model);
        props.load(file.getContent().getInputStream());
        VectorMap plugins = props.getParamMap("PlugIn", true, true);
        return plugins;
    }

    /**
     * Returns the PlugIn properties map of the PlugIn specific properties file,
     * corresponding with the specified PlugIn name.
     *
     * @param fullName the full name of the PlugIn to download from the repository.
     * @return a new Properties instance with values from the requested PlugIn properties file.
     */
    public final Properties getRemoteProperties(final String fullName) {
        // Check for cached version
        if (this.remoteProperties.containsKey(fullName)) {
            return (Properties) this.remoteProperties.get(fullName);
        }
        // If not cached, continue
        final Properties props = new Properties();
        try {
            if (map == null) {
                map = loadPlugInMap();
            }
            // Get remote file URI
            final String file = map.getValueForFullName(fullName);
            // Resolve an URI reference to a FileObject
            final String baseURI = model.getGlobalModel().getParam("RemotePlugInsDir");
            FileObject remote = FileUtils2.resolveUri(baseURI + file, this.model);
            props.load(remote.getContent().getInputStream());
            // Cache remote properties
            this.remoteProperties.put(fullName, props);
        } catch (java.io.IOException e) {
            WindowUtils.showError(e, this.model);
        }
        return props;
    }

    /**
     * Loads PlugIn properties from local file. The prefs are located in the lib/ directory.
     *
     * @param fullName the full name of the PlugIn.
     * @return the Properties instance, <code>null</code> if not found.
     */
    public final Properties getLocalProperties(final String fullName) {
        // Check for cached version
        if (this.localProperties.containsKey(fullName)) {
            return (Properties) this.localProperties.get(fullName);
        }
        // If not cached, continue
        final Properties props = new Properties();
        try {
            if (map == null) {
                map = loadPlugInMap();
            }
            InputStream in = null;
            try {
                final String file = map.getValueForFullName(fullName);
                File f = new File("lib" + File.separator + file).getAbsoluteFile();
                in = new FileInputStream(f);
            } catch (Exception t) {
            }
            if (in == null) {
                return null;
            }
            props.load(in);
            in.close();
            // Cache local properties
            this.localProperties.put(fullName, props);
        } catch (Exception e) {
            WindowUtils.showError(e, this.model);
        }
        return props;
    }

    /**
     * Installs a plugin from a remote file.
     */
    public final void installPlugIn(final String fullName) throws IOException {
        Properties prop = getRemoteProperties(fullName);
        String installURI = prop.getProperty("XMLInstallURI");
        // Resolve remote install file
        FileObject remote = FileUtils2.resolveUri(installURI, model);
        // Copy remote install file into working directory
        File tempFile = new File(System.getProperty("user.dir"), remote.getName().getBaseName());
        tempFile.deleteOnExit();
        FileObject local = VFS.getManager().toFileObject(tempFile);
        FileUtil.copyContent(remote, local);

        // Run remotely installed Ant file with Ant
        final String arg = "AntFile=" + tempFile.getAbsolutePath()
                + ",Target=install";
        final AntAction task = new AntAction(model, arg);
        task.actionPerformed(null);
    }

    /**
     * Installs all plug-ins in the given map.
     *
     * @param map map with key-value-pairs of Plug-In names and files.
     */
    public final void installAll(final VectorMap map) throws IOException {
        Enumeration elems = map.elements();
        while (elems.hasMoreElements()) {
            Object obj = elems.nextElement();
            if (obj instanceof VectorMap) {
                installAll((VectorMap) obj);
            } else {
                // Object has to be a string instance
                Property prop = new Property((String) obj);
                String parentName = map.getFullName();
                if (parentName.indexOf('>') != -1) {
                    parentName = parentName.substring(parentName.indexOf('>') + 1);
                }
                installPlugIn(parentName + '>' + prop.getKey());
            }
        }
    }
}
