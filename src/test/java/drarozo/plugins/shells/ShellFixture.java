package drarozo.plugins.shells;

import drarozo.ProgramFixture;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;

/**
 * Finds components of the started program and types into them as a user would.
 */
final class ShellFixture {

	/** Returns the first showing component of the given class under any window, or null. */
	static <T> T find(final Class<T> type) throws Exception {
		final Object[] found = new Object[1];
		ProgramFixture.onEdt(new Runnable() {
			public void run() {
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length && found[0] == null; i++)
					if (windows[i].isShowing())
						found[0] = find(windows[i], type);
			}
		});
		return type.cast(found[0]);
	}

	static Object find(Component c, Class type) {
		if (type.isInstance(c) && c.isShowing())
			return c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				Object o = find(child, type);
				if (o != null)
					return o;
			}
		return null;
	}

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

	/** Waits up to the given seconds until the condition holds; fails with the message otherwise. */
	static <T> T await(int seconds, String message, Callable<T> condition) throws Exception {
		for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(100)) {
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value))
				return value;
		}
		throw new AssertionError(message);
	}

	/** Waits for the command-line panel of the started program to be built and prompting. */
	static ShellPanel shellPanel() throws Exception {
		return await(30, "no shell panel", new Callable<ShellPanel>() {
			public ShellPanel call() throws Exception {
				ShellPanel panel = find(ShellPanel.class);
				return panel != null && panel.isInitialized() && panel.getConsole().getText().endsWith(">\n") ? panel : null;
			}
		});
	}

	/** Types a command on the shell's last line, presses Enter and waits until the output ends in a new prompt. */
	static String run(final ShellPanel panel, String command, final String expected) throws Exception {
		type(panel.getConsole(), command);
		press(panel.getConsole(), KeyEvent.VK_ENTER);
		return await(30, "no output " + expected + " in the console", new Callable<String>() {
			public String call() {
				String text = panel.getConsole().getText();
				return text.indexOf(expected) != -1 && text.endsWith(">\n") ? text : null;
			}
		});
	}
}
