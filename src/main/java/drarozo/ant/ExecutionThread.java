package drarozo.ant;

import drarozo.plugins.PlugIn;
import drarozo.ui.WindowUtils;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Runs the target of a Parallel Ant action while its progress dialog is shown.
 */
final class ExecutionThread extends Thread {
	private final AntActionDelegate owner;
	private final JDialog dialog;
	private final PlugIn plugIn;
	ExecutionThread(AntActionDelegate owner, JDialog dialog, PlugIn plugIn) {
		this.owner=owner;
		this.dialog=dialog;
		this.plugIn=plugIn;
	}
	public void run() {
		boolean done=false;
		try {
			owner.antProject.executeTarget((String)owner.getValue(AntActionDelegate.TARGET));
			done=true;
		} catch( Exception e ) {
			// The plug-in is a model of the same application; a cancel message is not shown.
			WindowUtils.showError(e, plugIn);
		} finally {
			// Closed on the event thread, after perform has shown the dialog, however the build
			// ended; then the panels are refreshed.
			final boolean refresh=done;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					dialog.setVisible(false);
					dialog.dispose();
					if( refresh )
						owner.finishExecution(plugIn, true);
				}
			});
		}
	}
}
