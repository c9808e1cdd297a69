/*
 * Supplies icons for virtual files, memoising them in one static map shared by both instances.
 * Files of the local "file" scheme are replicated to a local File and wrapped in a LazyImageIcon.
 * Folders on other schemes get the tree's closed-folder icon, or null when folder icons are off.
 * Other non-local files get an icon built from an empty temp file that carries the same extension.
 * getInstance lazily creates one instance for each folder-icon setting.
 */
package drarozo.plugins;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.UIManager;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.Selectors;

import drarozo.misc.LazyImageIcon;
import drarozo.model.FileUtils2;

public final class IconCache {
    private Icon fallbackIcon;

    private Icon closedFolderIcon;

    /**
     * The temp directory is kept in a field.
     *
     * Note that the dir is only used for empty files carrying the extension
     * when loading an icon.
     */
    private File tempDirectory;

    private boolean showFolderIcons;

    private static IconCache withIcons;

    private static IconCache withoutIcons;

    /**
     * Keys are FileNames, values LazyImageIcons.
     */
    private static Map iconCache = new HashMap();

    private IconCache(boolean loadFolderIcons, Icon fallbackIcon) {
        this.showFolderIcons = loadFolderIcons;
        this.fallbackIcon = fallbackIcon;
        this.closedFolderIcon = UIManager.getIcon("Tree.closedIcon");
        tempDirectory = new File(System.getProperty("java.io.tmpdir"));
    }

    /**
     * The fallbackIcon only takes effect when the matching instance is first created; later calls
     * get the existing instance unchanged.
     */
    public static IconCache getInstance(boolean loadFolderIcons, Icon fallbackIcon) {
        if (loadFolderIcons) {
            if (withIcons == null) withIcons = new IconCache(true, fallbackIcon);
            return withIcons;
        } else {
            if (withoutIcons == null) withoutIcons = new IconCache(false, fallbackIcon);
            return withoutIcons;
        }

    }

    public final Icon iconFor(FileObject file) {
        try {
            Icon icon;

            // The map is shared by both instances, so a hit is returned whichever instance stored
            // it.
            if ((icon = (Icon) (iconCache.get(file.getName()))) != null) {
                return icon;
            }

            if (file.getName().getScheme().equals("file")) {

                File local = file.getFileSystem().replicateFile(file, Selectors.SELECT_SELF);
                icon = new LazyImageIcon(local);

                // Note : this is temp solution ! The algorythm isn't =proper=
                if (iconCache.size() > 2500) iconCache.clear();

                // Above 2500 entries the whole map is emptied before this put, so it restarts
                // holding just this icon.
                iconCache.put(file.getName(), icon);

                return icon;

            // Files outside the regular file scheme: folders get the folder icon.
            } else if (FileUtils2.isFolder(file)) {
               // Folder results are not stored in the map, so this check runs on every call.
               if (this.showFolderIcons) return closedFolderIcon;
               else                      return null;
            }

            // The procedure below is intensive !
            try {
                // Files sharing an extension share one temp file: a.txt and b.txt both use
                // ACicon.txt, created once and deleted at JVM exit.
                File tempFile = new File(tempDirectory,
                                         "ACicon." + file.getName().getExtension());

                if (! tempFile.exists()) {
                   tempFile.createNewFile();
                   tempFile.deleteOnExit();
                }

                icon = new LazyImageIcon(tempFile);

                iconCache.put(file.getName(), icon);

                return icon;
            } catch (IOException io) {
                // A failure to create the temp file yields the fallback icon; any other exception,
                // such as from replicateFile, makes the outer catch return null.
                return fallbackIcon;
            }

        } catch (Exception e) { return null; }
    }
}
