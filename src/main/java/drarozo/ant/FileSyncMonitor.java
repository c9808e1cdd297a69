package drarozo.ant;

import java.io.File;
import java.io.IOException;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.Selectors;
import org.apache.commons.vfs.VFS;

/**
 * This class watches a local copy of a file. When the copy is modified,
 * it copies its new contents back to the original file object.
 */
public final class FileSyncMonitor implements Runnable {
	// ============================================ Variables ===================================================
	// -------------------------------------------- Private -----------------------------------------------------
	/**
	 * The original file object, updated when the local copy changes.
	 */
	private FileObject destination;
	/**
	 * The local copy that is watched for changes.
	 */
	private File source;
	/**
	 * The delay used to check source file for changes.
	 */
	private long delayMillis;
	/**
	 * The source file last modification time.
	 */
	private long lastModified;
	/**
	 * The worker thread for this object.
	 */
	private Thread thread;
	/**
	 * Is this monitor running?
	 */
	private boolean running=false;
	// =========================================== Constructors =================================================
	public FileSyncMonitor(FileObject destination, File source, long delayMillis) {
		this.destination=destination;
		this.source=source;
		this.delayMillis=delayMillis;
		// The baseline is taken here, so edits made before construction are never copied back.
		this.lastModified=source.lastModified();
	}
	// ============================================ Public Methods ==============================================
	/**
	 * Starts the file monitoring thread.
	 */
	public final void start() {
		// A second call is ignored. Nothing shown ever clears running, so the thread polls until
		// the JVM exits; as a daemon it does not keep the JVM alive.
		if( running==false ) {
			running=true;
			thread=new Thread(this);
			thread.setDaemon(true);
			thread.start();
		}
	}
    /**
     * The thread main loop runs while the monitor is running.
     */
	public final void run() {
		while( running==true ) {
			try {
				// An interrupt only shortens one wait.
				Thread.sleep(delayMillis);
			}
			catch( InterruptedException e ) {}
			long lastModified=source.lastModified();
			// Any difference counts as a change, including an older timestamp.
			if( lastModified!=this.lastModified ) {
				try {
					FileObject newFileObject=VFS.getManager().toFileObject(source);
					destination.copyFrom(newFileObject, Selectors.SELECT_SELF);
					long timestamp=newFileObject.getContent().getLastModifiedTime();
					// The original gets the copy's timestamp so that both files agree.
					destination.getContent().setLastModifiedTime(timestamp);
					// The baseline moves only after a successful copy, so a failed copy is retried
					// on the next poll.
					this.lastModified=lastModified;
				}
				catch( IOException e ) {
				}
	        }
		}
	}
}
