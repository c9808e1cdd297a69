/*
 * Orders VFS file objects by base name, content size or last-modified time, chosen by a key string
 * given at construction; a leading "-" on the key reverses the order. Any other key, or an
 * IOException while reading content, makes two files compare equal.
 */
package drarozo.misc;

import java.io.IOException;
import java.util.Comparator;

import org.apache.commons.vfs.FileObject;

public final class FileComparator implements Comparator
{
	// Constructors
	
	public FileComparator(String key)
	{
		// For example, "-Size" sorts largest first: sortKey becomes "Size" and descending is true.
		if (key.startsWith("-"))
		{
			descending = true;
			sortKey = key.substring(1);
		}
		else
			sortKey = key;
	}

    // Query methods
	
	public final int compare(final Object o1, final Object o2)
	{
		FileObject f1 = (FileObject) o1;
		FileObject f2 = (FileObject) o2;

		int result = 0;

		try
		{
			if (sortKey.equals("Name"))
				result = f1.getName().getBaseName().compareTo(f2.getName().getBaseName());
			else if (sortKey.equals("Size"))
			{
				if (f1.getContent().getSize() < f2.getContent().getSize())
					result = -1;
				else if (f1.getContent().getSize() > f2.getContent().getSize())
					result = 1;
			}
			else if (sortKey.equals("Date"))
			{
				if (f1.getContent().getLastModifiedTime() < f2.getContent().getLastModifiedTime())
					result = -1;
				else if (f1.getContent().getLastModifiedTime() > f2.getContent().getLastModifiedTime())
					result = 1;
			}
		}
		catch (IOException e)
		{
			return 0;
		}

		// Negating only flips the sign, so ties (0) stay ties in either direction.
		if (descending)
			return -result;
		return result;
	}

	public final boolean equals(Object o)
	{
		if (
			o instanceof FileComparator &&
			((FileComparator) o).sortKey.equals(sortKey) &&
			((FileComparator) o).descending == descending
			)
		return true;

		return false;
	}

	// Instance variables

	private String sortKey;
	private boolean descending = false;
}
