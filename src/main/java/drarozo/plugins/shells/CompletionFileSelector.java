/*
 * Filters file objects by whether their base name starts with the prefix given at construction; it
 * never asks the search to descend into a folder's children.
 */
package drarozo.plugins.shells;

import org.apache.commons.vfs.FileSelectInfo;
import org.apache.commons.vfs.FileSelector;

final class CompletionFileSelector implements FileSelector {

	private String prefix;
	
	public CompletionFileSelector(CompletionAction action, String prefix) {
		this.prefix = prefix;
	}
	
	/**
	 * @see org.apache.commons.vfs.FileSelector#includeFile(org.apache.commons.vfs.FileSelectInfo)
	 */
	public final boolean includeFile(FileSelectInfo info) {
		String name = info.getFile().getName().getBaseName();
		// The match is case-sensitive, and an empty prefix accepts any name.
		return name.startsWith(this.prefix);
	}

	/**
	 * @see org.apache.commons.vfs.FileSelector#traverseDescendents(org.apache.commons.vfs.FileSelectInfo)
	 */
	public final boolean traverseDescendents(FileSelectInfo arg) {
		return false;
	}

}
