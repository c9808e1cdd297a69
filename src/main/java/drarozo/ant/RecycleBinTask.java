package drarozo.ant;

import drarozo.model.FileUtils2;

import java.io.File;
import java.util.Vector;

import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.MatchingTask;
import org.apache.tools.ant.types.FileSet;

/**
 * The Ant task that moves files and directories to the recycle bin.
 */
public class RecycleBinTask extends MatchingTask {
	protected Vector filesets=new Vector();
	// ================================= Public Methods =================================
	/**
	 * Adds a set of files to the task.
	 */
	public void addFileset(FileSet set) {
		filesets.addElement(set);
	}
	public void execute() {
		// Set the current project
		if( getProject()==null ) {
			// Without a surrounding build, a fresh initialised project gives the filesets
			// something to resolve against.
			project=new Project();
			project.init();
		}
		FileUtils2 utils=new FileUtils2();
		FileUtils2.getDriveMap();
		for( int i=0; i < filesets.size(); i++ ) {
			FileSet fileSet=(FileSet)filesets.elementAt(i);
			DirectoryScanner scanner=fileSet.getDirectoryScanner(getProject());
			String[] selected=scanner.getIncludedFiles();
			// Files are moved before directories so that each directory is emptied of its included
			// files first.
			for( int j=0; j < selected.length; j++ ) {
				File file=new File(scanner.getBasedir(), selected[j]);
				utils.moveToRecycleBin(file);
			}
			// Directories are processed deepest first
			selected=scanner.getIncludedDirectories();
			// Walking the list backwards moves subdirectories before their parents. The exists
			// check skips directories that are already gone by then.
			for( int j=selected.length-1; j >=0; j-- ) {
				File file=new File(scanner.getBasedir(), selected[j]);
				if( file.exists() )
					utils.moveToRecycleBin(file);
			}
		}
	}
}
// End-of-file
