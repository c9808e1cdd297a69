package drarozo.plugins.directorytree;

import java.util.Comparator;

import drarozo.model.FileUtils2;

import org.apache.commons.vfs.FileObject;

/**
 * A <code>FileNameComparator</code> compares filenames. A filename
 * is "less than" another filename if the first filename is a
 * directory and the second not or if both names are either files
 * or directories but the lowercase textual value of the first
 * file is lower (regarding <code>String.compareTo()</code>) than
 * the second file. This guarantees the sort order to be
 * folders before files, folders are sorted textually, files
 * are sorted textually.
 */
final class FileNameComparator implements Comparator
{
	/**
	 * The model argument is accepted but not used.
	 */
	FileNameComparator(FileTreeModel model)
	{
	}
	
	/**
	 * If a and b are <code>FileObject</code>s, then negative integers are
	 * returned if a < b, 0 if a == b, positive integers if a > b,
	 * meaning that folders are sorted before files, and both files
	 * and folders are sorted alphabetically.
	 */
	public final int compare(Object a, Object b)
	{
		if ((a instanceof FileObject) && (b instanceof FileObject))
		{
			FileObject aDoc = (FileObject)a;
			FileObject bDoc = (FileObject)b;

			// first check if one of the files is a directory
			if (FileUtils2.isFolder(aDoc) && !FileUtils2.isFolder(bDoc))
				return -1;

			if (!FileUtils2.isFolder(aDoc) && FileUtils2.isFolder(bDoc))
				return 1;

			// sort by filename
			String name1 = aDoc.getName().getBaseName().toLowerCase();
			String name2 = bDoc.getName().getBaseName().toLowerCase();
			return name1.compareTo(name2);
		}

		else
			return a.toString().compareTo(b.toString());
	}
}
