package drarozo.ui.component;

import org.apache.commons.vfs.FileSelectInfo;
import org.apache.commons.vfs.FileSelector;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileType;

/**
 * Selects the children of a folder whose name starts with the typed text,
 * for the completion popup.
 */
final class CompletionFilter implements FileSelector {
   private String namePart;
   private boolean directoriesOnly;

   public CompletionFilter(CompletionAction owner, String namePart, boolean directoriesOnly) {
      this.namePart = namePart;
      this.directoriesOnly = directoriesOnly;
   }

   public boolean includeFile(FileSelectInfo info) throws FileSystemException {
      // The folder itself (depth 0) is never offered.
      if (info.getDepth() < 1) {
         return false;
      }
      if (this.directoriesOnly && info.getFile().getType() != FileType.FOLDER) {
         return false;
      }
      return info.getFile().getName().getBaseName().startsWith(this.namePart);
   }

   /** Only the direct children are looked at. */
   public boolean traverseDescendents(FileSelectInfo info) {
      return info.getDepth() < 1;
   }
}
