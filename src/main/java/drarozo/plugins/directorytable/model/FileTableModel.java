/*
 * Lists the children of a root folder through Commons VFS, or uses a given array of files, and
 * computes each column value on demand in getValueAt. Sizes and modification times are cached per
 * file name the first time they are read, so later repaints do not reach the file system again.
 * The description column is filled only for local "file" scheme roots, through Swing's
 * FileSystemView.
 */
package drarozo.plugins.directorytable.model;

import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.filechooser.FileSystemView;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSelector;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.Selectors;
import org.apache.commons.vfs.VFS;
import org.apache.commons.vfs.provider.UriParser;

import drarozo.model.FileUtils2;

/**
* Table model listing the files of a folder, caching their sizes and dates
*/

public final class FileTableModel extends BaseFileModel {
      /**
       * -1 marks folders and files whose size could not be read.
       */
      private static Long NO_SIZE = new Long(-1);

      private FileObject rootFile;
      private FileObject[] children;
      private FileSystemView fileSystemView;

      /**
       * Both caches are keyed by the file's FileName.
       */
      private Hashtable modifiedTimes = new Hashtable();
      private Hashtable sizes = new Hashtable();		  

      public FileTableModel() throws FileSystemException {
			  // The default root is the user's home directory.
			  this(System.getProperty("user.home"));
      }

      private FileTableModel(String root) throws FileSystemException {
				this(VFS.getManager().resolveFile(root), (FileSelector)null);
      }

			public FileTableModel(FileObject root) {
				this(root, (FileSelector)null);
			}

			/**
			* Displays root's children
			*/

      public FileTableModel(FileObject root, FileSelector selector) {
				// If listing fails, children stays null and getRowCount reports 0 rows.
				try {
					modifiedTimes.clear();
					sizes.clear();

					if (selector == null) {
						children = root.getChildren();
					} else {
						children = root.findFiles(selector);
					}

					// Only local roots get a FileSystemView; for other schemes, column 4 falls
					// through to "".
					if (root.getName().getScheme().equals("file")) {
						fileSystemView = FileSystemView.getFileSystemView();
					}
        } catch (IOException ex) {}

        rootFile = root;
      }

			/**
			 * The given array becomes the rows directly, and both caches start empty.
			 */
			public FileTableModel(FileObject root, FileObject[] files) {
        rootFile = root;
				children = files;
			}

      public final int getRowCount() {
        if (children == null) {
          return 0;
        } else {
          return children.length;
        }
      }
   
      public final Object getValueAt(int row, int col) {
			  try {
				  FileObject file = children[row];

				  if (col == 0 || col == 1) {
					  // The name is taken relative to the root and then decoded from URI escaping.
					  String name = rootFile.getName().getRelativeName(file.getName());

					  name = UriParser.decode(name);

					  // Split the name at the last dot

					  int endPos = name.lastIndexOf('.');

					  // The name is split at its last dot: "notes.txt" gives "notes" and "txt".
					  // ".profile" (dot at 0) and "a." (trailing dot) are kept whole, and folders
					  // are never split. With no extension, column 1 falls through to "".
					  if (!FileUtils2.isFolder(file) && endPos > 0 && endPos != name.length() - 1) {
						  if (col == 0) {
							  // Show just the name

							  return name.substring(0, endPos);
						  } else if (col == 1) {
							  return name.substring(endPos + 1);
						  }
					  } else if (col == 0) {
						  // No extension is shown

						  return name;
					  }
				  }

				  if (col == 2) {
					  if (FileUtils2.isFolder(file)) {
						  // Folders have no size

						  return NO_SIZE;
					  } else {
            if (sizes.get(file.getName()) == null) {
							Long size = NO_SIZE;

							try {
								// When the size read throws, -1 is cached, so the read is not
								// retried.
								size = new Long(file.getContent().getSize());
							} catch (FileSystemException ex) {}

							sizes.put(file.getName(), size);
						}

							// A new Long is returned rather than the cached instance.
							return new Long(((Long)sizes.get(file.getName())).longValue());		 
					  }
				  }

				  if (col == 3) {
					  // Convert to date

					  try {
              if (modifiedTimes.get(file.getName()) == null) {
								modifiedTimes.put(file.getName(), new Long(file.getContent().getLastModifiedTime()));
              }

						return new Date(((Long)modifiedTimes.get(file.getName())).longValue());
					  } catch (Exception ex) {
              // On any failure the current time is shown, and nothing is cached.
              return new Date();
					  }
				  }

				  if (col == 4) {
					  // Get the system description of the file

					  if (fileSystemView != null) {
						  try {
							  // FileSystemView needs a java.io.File, so the file is replicated
							  // locally first.
							  return fileSystemView.getSystemTypeDescription(file.getFileSystem().replicateFile(file, Selectors.SELECT_SELF));
						  } catch (Exception ex) {
							  return "Unknown";
						  }
					  }
				  }

				  if (col == 5) {
            // A file that is neither readable nor writeable falls through to "".
            if (file.isReadable() && file.isWriteable()) {
              return "Editable";
            } else if (file.isReadable()) {
              return "Read-only";
            } else if (file.isWriteable()) {
              return "Removable";
            }
        	}
          
			  } catch (IOException ex) {
				  return "";
			  }

			  return "";
      }

			public final FileObject getFile(int row) {
				return children[row];
			}
}
