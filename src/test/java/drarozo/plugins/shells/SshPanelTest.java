package drarozo.plugins.shells;

import static drarozo.plugins.shells.ShellFixture.*;

import drarozo.ProgramFixture;

import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;

import org.junit.Test;

/**
 * An ssh terminal against the ssh server on 127.0.0.1:2222 (user drtest, password drtest), opened
 * as the installed "SSH Terminal" panel does.
 */
public class SshPanelTest {

	@Test
	public void sessionLogsInAndRunsATypedCommand() throws Exception {
		ProgramFixture.start("-Panel>Main>1=JPanel PanelClass=drarozo.plugins.shells.SshPanel,UserHost=drtest@127.0.0.1:2222,Location=<user.home>");
		// Accept the unknown host key, then give the password.
		for (final boolean[] password = new boolean[1]; !password[0];) {
			final JDialog dialog = waitFor(JDialog.class);
			ProgramFixture.onEdt(new Runnable() {
				public void run() {
					JPasswordField field = (JPasswordField) find(dialog, JPasswordField.class);
					if (password[0] = field != null)
						field.setText("drtest");
					button(dialog, password[0] ? "OK" : "Yes").doClick(0);
				}
			});
			waitClosed(dialog);
		}
		final JTextArea screen = find(waitFor(SshPanel.class).getTerm(), JTextArea.class);
		waitFor("a shell prompt", new Callable<Boolean>() {
			public Boolean call() {
				return screen.getText().trim().endsWith("$");
			}
		});
		type(screen, "echo ssh-$((6*7))\n");
		waitFor("the command output", new Callable<Boolean>() {
			public Boolean call() {
				return screen.getText().indexOf("\nssh-42\n") != -1;
			}
		});
	}
}
