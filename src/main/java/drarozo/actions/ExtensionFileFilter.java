package drarozo.actions;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class ExtensionFileFilter extends FileFilter
{
	private String extension;
	
	/**
	 * The extension is expected with its leading dot, e.g. ".ini" gives "ini files (*.ini)".
	 */
	public ExtensionFileFilter(final SavePreferencesAction sra, final String extension)
	{
	    this.extension = extension;
	}
	
	//Accept all directories and all files with the extension.
	public final boolean accept(final File file) 
	{
	    if (file.getName().endsWith(extension))
	    {
	        return true;
	    }
        // Directories are always accepted so the chooser can still navigate into them.
        return file.isDirectory(); 
	}
	
	//The description of this filter
	public final String getDescription() 
	{
		return extension.substring(1) + " files (*" + extension + ")"; 
	}

}
