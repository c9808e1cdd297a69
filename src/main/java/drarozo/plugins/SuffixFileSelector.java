/*
 * Selects files whose base name ends with "." plus the extension, looking only at the searched
 * folder and its direct children.
 */
package drarozo.plugins;

import org.apache.commons.vfs.FileSelectInfo;
import org.apache.commons.vfs.FileSelector;

final class SuffixFileSelector implements FileSelector {
    private String extension;

    SuffixFileSelector ( ImageViewport viewport, String extension) {
        this.extension = extension;
    }

    /**
     * Only the name is lowercased, so "jpg" matches "Photo.JPG", but an upper-case extension would
     * match nothing.
     */
    public boolean includeFile ( FileSelectInfo info ) {
        return ( info.getFile()
                .getName()
                .getBaseName()
                .toLowerCase()
                .endsWith("." + extension));
    }

    /**
     * Depth 0 is the searched folder itself; refusing descent from depth 1 keeps out
     * grandchildren.
     */
    public boolean traverseDescendents ( FileSelectInfo info ) {
        if (info.getDepth() < 1) return true;
        else                     return false;
    }
}
