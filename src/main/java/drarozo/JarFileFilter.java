package drarozo;

import java.io.File;
import java.io.FilenameFilter;

/**
 * This filter accepts the jar files only.
 *
 */
final class JarFileFilter implements FilenameFilter
{
    /**
     * Case-insensitive match, so "A.JAR" is accepted too.
     */
    public final boolean accept(File dir, String name)
    {
        return (name.toLowerCase().endsWith(".jar"));
    }
}
