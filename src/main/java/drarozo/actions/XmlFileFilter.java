/*
 * Accepts a name only if it ends with ".xml", matching case exactly; the directory argument plays
 * no part.
 */
package drarozo.actions;

import java.io.File;
import java.io.FilenameFilter;

final class XmlFileFilter implements FilenameFilter
{
	XmlFileFilter(final MacroAction macroAction)
	{
		
	}
	
	public final boolean accept(final File file, final String name)
	{
		if (name.endsWith(".xml"))
		{
		    return true;
		}
		return false;
	}
	
}
