/*
 * Accepts names ending in "themepack.zip" in any letter case, because the name is lowercased
 * before comparing.
 */
package drarozo.actions;

import java.io.File;
import java.io.FilenameFilter;

final class ThemePackFilter implements FilenameFilter
{
	ThemePackFilter(final LookAndFeelAction lookAndFeelAction)
	{

	}

	public final boolean accept(final File file, final String name)
	{
	    return name.toLowerCase().endsWith("themepack.zip");
	}
}
