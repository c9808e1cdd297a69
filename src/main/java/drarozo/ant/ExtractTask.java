package drarozo.ant;

import drarozo.misc.StringUtils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.Selectors;
import org.apache.commons.vfs.VFS;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.util.FileUtils;

/**
 * The Ant task that extracts a file from a virtual file path
 * to a real temporary directory.
 */
public class ExtractTask extends Task {
	// =================================== Variables ====================================
	/**
	 * The directory to extract.
	 */
	private String srcDir;
	/**
	 * The files to extract.
	 */
	private String includes;
	/**
	 * The file to extract.
	 */
	private String file;
	/**
	 * Should the temporary files be overwriten?
	 */
	private boolean overwrite;
	/**
	 * Should the temporary files synchronize with the original delayed by the passed number of seconds?
	 */
	private String monitorSeconds;
	/**
	 * The name of a property that contains the temporary directory.
	 */
	private String destDirProperty;
	/**
	 * The name of a property that, when it exists, enables this task.
	 */
	private String ifCondition;
	/**
	 * The name of a property that, when it doesn't exist, enables this task.
	 */
	private String unlessCondition;
	// ================================= Public Methods =================================
	/**
	 * Sets the directory to extract.
	 *
	 * @param srcdir The directory to extract.
	 */
	public void setSrcdir(String srcdir) {
		this.srcDir=srcdir;
	}
	/**
	 * Sets the files to extract.
	 *
	 * @param includes The files to extract.
	 */
	public void setIncludes(String includes) {
		this.includes=includes;
	}
	/**
	 * Sets the file to extract.
	 *
	 * @param file the file to extract.
	 */
	public void setFile(String file) {
		this.file=file;
	}
	/**
	 * This attribute is ignored.
	 */
	public void setAlldirectory(boolean isAllDirectory) {
	}
	/**
	 * Should the temporary files be overwriten?
	 */
	public void setOverwrite(boolean overwrite) {
		this.overwrite=overwrite;
	}
	/**
	 * Sets the name of a property that will contain the temporary directory.
	 */
	public void setDestdirproperty(String destdirproperty) {
		this.destDirProperty=destdirproperty;
	}
	/**
	 * Sets the time in seconds to synchronize the temporary copy with the original file.
	 */
	public void setMonitor(String seconds) {
		this.monitorSeconds=seconds;
	}
	/**
	 * Sets the name of a property that, when it exists, enables this task.
	 */
	public void setIf(String ifCondition) {
		this.ifCondition=ifCondition;
	}
	/**
	 * Sets the name of a property that, when it doesn't exist, enables this task.
	 */
	public void setUnless(String unlessCondition) {
		this.unlessCondition=unlessCondition;
	}
	// ------------------------------------- Task -----------------------------------------
	/**
	 * The task entry point.
	 */
	public void execute() {
		// Either condition alone can skip the task, and both are checked before any file system
		// access.
		if( ifCondition!=null && getProject().getProperty(ifCondition)==null )
			return;
		if( unlessCondition!=null && getProject().getProperty(unlessCondition)!=null )
			return;
		// Local files need no extraction.
		try {
			// A local srcDir means nothing is extracted at all, even when the file attribute is
			// set. A resolution error, or no srcDir, lets the branches below run.
			FileObject fileObject=(srcDir!=null) ? VFS.getManager().resolveFile(srcDir) : null;
			if( fileObject!=null && fileObject.getName().getScheme().equals("file") )
				return;
		}
		catch( IOException e ) {
		}
		// Extract the included files of a directory
		if( srcDir!=null && includes!=null ) {
			// includes is comma-separated, and an entry wrapped in double quotes loses them; for
			// example "\"a b.txt\"" becomes a b.txt.
			String[] finalIncludes=StringUtils.splitToArray(includes, ",");
			for( int i=0; i < finalIncludes.length; i++ ) {
				FileObject fileObject=null;
				if( finalIncludes[i].startsWith("\"")&&finalIncludes[i].endsWith("\"") )
					finalIncludes[i]=finalIncludes[i].substring(1, finalIncludes[i].length()-1);
				try {
					// An entry is first resolved under srcDir. Only when that throws is it
					// resolved as a name on its own.
					fileObject=VFS.getManager().resolveFile(srcDir+"/"+finalIncludes[i]);
				}
				catch( IOException e ) {
				}
				if( fileObject==null ) {
					try {
						fileObject=VFS.getManager().resolveFile(finalIncludes[i]);
					}
					catch( IOException e ) {
						throw new BuildException("The file "+srcDir+"/"+finalIncludes[i]+" can't be found.", e);
					}
				}
				try {
					// Missing entries are skipped silently, and local ones are left where they
					// are.
					if( fileObject.exists() ) {
						if( !fileObject.getName().getScheme().equals("file") )
							extract(fileObject);
					}
				}
				catch( IOException e ) {
					throw new BuildException("The file "+fileObject.getName()+" can't be extracted.", e);
				}
			}
		}
		// Extract a file
		else
		if( file!=null ) {
			try {
				FileObject fileObject=VFS.getManager().resolveFile(file);
				if( fileObject.exists() ) {
					if( !fileObject.getName().getScheme().equals("file") )
						extract(fileObject);
				}
			}
			catch( IOException e ) {
				throw new BuildException("The file "+file+" can't be found.", e);
			}
		}
		else
			throw new BuildException("The attribute file or srcdir or includes is missing.");
	}
	/**
	 * Copies one virtual file into the temporary directory named by destDirProperty, keeping its
	 * base name.
	 */
	public void extract(FileObject fileObject) {
		// Create the temporary directory is requested
		File destinationDir=null;
		// The first extraction creates the directory name (prefix "ac-") and publishes it in the
		// property. Later extractions in the same project reuse that directory.
		if( getProject().getProperty(destDirProperty)==null ) {
			FileUtils fileUtils=FileUtils.newFileUtils();
			destinationDir=fileUtils.createTempFile("ac-", "", null);
			getProject().setNewProperty(destDirProperty, destinationDir.getAbsolutePath());
		}
		else
			destinationDir=new File(getProject().getProperty(destDirProperty));
		if( !destinationDir.exists() ) {
			destinationDir.mkdirs();
			// Registered before the files inside it; deleteOnExit runs in reverse order, so the
			// files go first and the directory is empty when its turn comes.
			destinationDir.deleteOnExit();
		}
		File tempFile;
		// Retrieve the destination file
		tempFile=new File(destinationDir, fileObject.getName().getBaseName());
		// An existing copy is kept unless overwrite is set, and in that case no monitor is started
		// for it.
		if( tempFile.exists()==false || overwrite==true ) {
			// Create the destination file object
			FileObject tempFileObject=null;
			try {
				tempFileObject=VFS.getManager().toFileObject(tempFile);
				// Do the actual copy
				tempFileObject.copyFrom(fileObject, Selectors.SELECT_SELF);
				// Set last modified flag
				long lastModified=fileObject.getContent().getLastModifiedTime();
				// The copy takes the original's timestamp. The monitor below reads its baseline
				// from the copy after this point, so the copy step itself never counts as a
				// change.
				tempFileObject.getContent().setLastModifiedTime(lastModified);
			}
			catch( IOException e ) {
				throw new BuildException("The file "+fileObject+" can't be extracted.", e);
			}
			tempFile.deleteOnExit();
			// Do we need to synchronize them?
			if( monitorSeconds!=null ) {
				try {
					// The value is in seconds; "5" gives a 5000 ms poll period. A non-numeric
					// value fails the build after the file has already been copied.
					int seconds=Integer.parseInt(monitorSeconds);
					FileSyncMonitor sync=new FileSyncMonitor(fileObject, tempFile, seconds*1000);
					sync.start();
				}
				catch( NumberFormatException e ) {
					throw new BuildException(monitorSeconds+" is not a valid number for the monitor.", e);
				}
			}
		}
	}
}
// End of file
