package drarozo.ant;

import java.io.File;
import java.text.NumberFormat;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.MatchingTask;
import org.apache.tools.ant.types.FileSet;

/**
 * The Ant task that computes the total size of a set of files.
 */
public class GetSizeTask extends MatchingTask {
	// =================================== Variables ====================================
	/**
	 * The property that will be assigned the total size.
	 */
	private String property;
	/**
	 * The files found in the last scanned file set.
	 */
	private String[] foundFiles;
	protected Vector filesets=new Vector();
	// ================================= Public Methods =================================
	/**
	 * Sets the property that will be assigned the total size.
	 */
	public void setProperty(String property) {
		this.property=property;
	}
	/**
	 * Adds a set of files to the task.
	 */
	public void addFileset(FileSet set) {
		filesets.addElement(set);
	}
	public void execute() {
		// A property is mandatory because the total is always stored.
		if( property==null )
			throw new BuildException("A property must be specified.");
		// Set the current project
		if( getProject()==null ) {
			// A task created outside a build has no project, so a fresh initialised one is used
			// for scanning and for the result.
			project=new Project();
			project.init();
		}
		long size=0;
		for( int i=0; i < filesets.size(); i++ ) {
			FileSet fileSet=(FileSet)filesets.elementAt(i);
			DirectoryScanner scanner=fileSet.getDirectoryScanner(getProject());
			// Only the last fileset's names are kept here, but the size sums every set.
			foundFiles=scanner.getIncludedFiles();
			for( int j=0; j < foundFiles.length; j++ ) {
				File file=new File(scanner.getBasedir(), foundFiles[j]);
				size+=file.length();
			}
		}
		// The total is formatted for the default locale, so it may contain grouping; 1234567 can
		// become "1,234,567". An existing property keeps its value.
		getProject().setNewProperty(property, NumberFormat.getInstance().format(size));
	}
	/**
	 * Get the value of the <tt>foundFiles</tt> variable.
	 */
	public String[] getFoundFiles() {
		return foundFiles;
	}
}
// End-of-file
