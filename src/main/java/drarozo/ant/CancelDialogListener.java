package drarozo.ant;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Stops a running thread and closes its dialog.
 */
final class CancelDialogListener implements ActionListener {
	private final Thread thread;
	private final JDialog dialog;
	CancelDialogListener(AntActionDelegate antActionDelegate, Thread thread, JDialog dialog) {
		this.thread=thread;
		this.dialog=dialog;
	}
	public final void actionPerformed(ActionEvent event) {
		// Thread.stop raises ThreadDeath wherever the thread is running, and the dialog is closed
		// regardless of where it stopped.
		thread.stop();
		dialog.setVisible(false);
		dialog.dispose();
	}
}
// End of file
