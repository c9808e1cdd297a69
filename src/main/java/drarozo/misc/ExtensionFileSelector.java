package drarozo.misc;

import java.util.StringTokenizer;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSelectInfo;
import org.apache.commons.vfs.FileSelector;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileType;

/**
 * An extension file selector filters filenames by extension (suffix).
 * Basically: equivalent to a filter on "*.exe".
 */
public final class ExtensionFileSelector implements FileSelector {

  /** List of extensions to search for */
  private String[] patterns;

  /**
   * Create a selector and register the
   * given file extension(s) to accept.
   * You can pass several file extensions here, separated by
   * commas - or semicolons - or spaces.
   * A leading wildcard is removed.
   *
   * @param patternString comma-, semicolon-, or space-separated
   *        list of file extensions to accept.
   */
  public ExtensionFileSelector(String patternString) {
    // Tokens split on comma, semicolon or space, and empty tokens are skipped. "*.exe, *.bat"
    // gives ".exe" and ".bat".
    StringTokenizer st = new StringTokenizer(patternString, ", ;");
    patterns = new String[st.countTokens()];
    int i = 0;
    while (st.hasMoreTokens()) {
      String x = st.nextToken();
      // Only one leading '*' is removed. Patterns are lowercased because includeFile compares
      // lowercased base names by suffix.
      if (x.startsWith("*"))
        x = x.substring(1); // get rid of leading '*'
      patterns[i++] = x.toLowerCase();
    }
  }

  /**
   * Create a selector and register the
   * file extension registered with the selected file.
   *
   * @param file file object to take extension from.
   */
  public ExtensionFileSelector(FileObject file) throws FileSystemException {
    patterns = new String[1];
    // Folders get the marker "<dir>", which includeFile treats as "any sub-folder", and a file
    // without an extension "<none>", any file without one. A file's extension is stored without
    // its dot, so "txt" also accepts any name ending in those letters.
    if (file.getType() == FileType.FOLDER)
      patterns[0] = "<dir>";
    else if (file.getName().getExtension().equals(""))
      patterns[0] = "<none>";
    else
      patterns[0] = file.getName().getExtension().toLowerCase();
  }

  /**
   * Determines if a given file should be selected.
   *
   * @param fileInfo information about the file.
   * @return true if the node should be selected.
   */
  public final boolean includeFile(FileSelectInfo fileInfo) throws FileSystemException {
    String currentFileName = fileInfo.getFile().getName().getBaseName().toLowerCase();
    for (int ii = 0; ii < patterns.length; ii++) {
      if ((patterns[ii].equals("<dir>")) && (fileInfo.getFile().getType() == FileType.FOLDER) && fileInfo.getDepth() > 0)
        return true;
      if (patterns[ii].equals("<none>") && (fileInfo.getFile().getType() == FileType.FILE) && fileInfo.getFile().getName().getExtension().equals(""))
        return true;
      //check if the current filename ends with a given pattern
      if (currentFileName.endsWith(patterns[ii]))
        return true;
    }
    return false;
  }

  /** do not traverse deeper than one level down... */
  public final boolean traverseDescendents(FileSelectInfo fileInfo) {
    // Depth 0 is the base folder. Its direct children are checked, but nothing below them is
    // visited.
    if (fileInfo.getDepth() < 1)
      return true;
    else
      return false;
  }
}
