package drarozo.plugins.shells;

import drarozo.ProgramFixture;
import drarozo.UiDriver;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;

/**
 * Finds components of the started program and types into them as a user would.
 */
final class ShellFixture extends UiDriver {

	/** Types the text into the component, one key-typed event per character. */
	static void type(final Component c, final String text) throws Exception {
		ProgramFixture.onEdt(new Runnable() {
			public void run() {
				for (char ch : text.toCharArray())
					c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, ch));
			}
		});
		ProgramFixture.idle();
	}

	/** Presses a key (with the modifiers given) on the component. */
	static void press(final Component c, final int keyCode) throws Exception {
		ProgramFixture.onEdt(new Runnable() {
			public void run() {
				c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED));
			}
		});
		ProgramFixture.idle();
	}

	/** Waits for the command-line panel of the started program to be built and prompting. */
	static ShellPanel shellPanel() throws Exception {
		return waitFor("a shell panel", new Callable<ShellPanel>() {
			public ShellPanel call() throws Exception {
				ShellPanel panel = showing(ShellPanel.class, null, c -> true);
				return panel != null && panel.isInitialized() && panel.getConsole().getText().endsWith(">\n") ? panel : null;
			}
		});
	}

	/** Types a command on the shell's last line, presses Enter and waits until the output ends in a new prompt. */
	static String run(final ShellPanel panel, String command, final String expected) throws Exception {
		type(panel.getConsole(), command);
		press(panel.getConsole(), KeyEvent.VK_ENTER);
		return waitFor("output " + expected + " in the console", new Callable<String>() {
			public String call() {
				String text = panel.getConsole().getText();
				return text.indexOf(expected) != -1 && text.endsWith(">\n") ? text : null;
			}
		});
	}
}
