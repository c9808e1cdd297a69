/*
 * Accepts a name only if it ends with ".ini", matching case exactly; the directory argument plays
 * no part.
 */
package drarozo.actions;

import java.io.File;
import java.io.FilenameFilter;

final class IniFileFilter implements FilenameFilter
{
	IniFileFilter(final LoadPreferencesAction loadPreferencesAction)
	{
		
	}
	
	public final boolean accept(final File file, final String name)
	{
		if (name.endsWith(".ini"))
		{
		    return true;
		}
		return false;
	}
}
