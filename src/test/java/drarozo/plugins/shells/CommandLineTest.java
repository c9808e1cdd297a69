package drarozo.plugins.shells;

import static drarozo.plugins.shells.ShellFixture.*;
import static org.junit.Assert.*;

import drarozo.ProgramFixture;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.Project;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The command-line panel of the started program: run a command, history, completion, clear line.
 */
public class CommandLineTest {

	private static File dir;
	private static ShellPanel panel;

	@BeforeClass
	public static void start() throws Exception {
		dir = Files.createTempDirectory("shell").toFile();
		new File(dir, "alpha.txt").createNewFile();
		new File(dir, "alphabet").mkdir();
		ProgramFixture.start("-Panel>Main>0=CommandLine Location=" + dir.getPath());
		panel = shellPanel();
	}

	@Test
	public void commandOutputAndPromptFollowTheLocation() throws Exception {
		String text = run(panel, "echo hello-shell", "\nhello-shell\n");
		assertTrue(text, text.endsWith("hello-shell\n" + dir.getPath() + ">\n"));

		type(panel.getConsole(), "cd alphabet");
		press(panel.getConsole(), KeyEvent.VK_ENTER);
		assertTrue(panel.getConsole().getText().endsWith(new File(dir, "alphabet").getPath() + ">\n"));
		run(panel, "pwd", "\n" + new File(dir, "alphabet").getPath() + "\n");
		type(panel.getConsole(), "cd ..");
		press(panel.getConsole(), KeyEvent.VK_ENTER);
	}

	@Test
	public void outputReadsAsTheCommandWroteIt() throws Exception {
		final TerminalBuildListener listener = new TerminalBuildListener((ShellPlugIn) panel.getPlugIn());
		final BuildEvent event = new BuildEvent(new Project());
		event.setMessage("caf\u00e9 \u00fcber", Project.MSG_INFO);
		ProgramFixture.onEdt(new Runnable() {
			public void run() {
				listener.messageLogged(event);
			}
		});
		assertTrue(panel.getConsole().getText().endsWith("caf\u00e9 \u00fcber\n"));
	}

	@Test
	public void arrowsAndHistoryWindowRecallCommands() throws Exception {
		run(panel, "echo one", "\none\n");
		run(panel, "echo two", "\ntwo\n");
		press(panel.getConsole(), KeyEvent.VK_UP);
		assertEquals("echo two", panel.getLastLine());
		press(panel.getConsole(), KeyEvent.VK_UP);
		assertEquals("echo one", panel.getLastLine());
		press(panel.getConsole(), KeyEvent.VK_DOWN);
		assertEquals("echo two", panel.getLastLine());
		// Down stops at the newest entry, so the next Up goes to the older one.
		press(panel.getConsole(), KeyEvent.VK_DOWN);
		press(panel.getConsole(), KeyEvent.VK_UP);
		assertEquals("echo one", panel.getLastLine());

		press(panel.getConsole(), KeyEvent.VK_F7);
		final JList list = waitFor(JList.class);
		ProgramFixture.onEdt(new Runnable() {
			public void run() {
				list.setSelectedValue("echo one", false);
				list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
			}
		});
		assertEquals("echo one", panel.getLastLine());
		press(panel.getConsole(), KeyEvent.VK_ESCAPE);
	}

	@Test
	public void tabOffersMatchingNamesAndEscapeClearsTheLine() throws Exception {
		// "cd" offers folders only, and only for that completion.
		type(panel.getConsole(), "cd alp");
		press(panel.getConsole(), KeyEvent.VK_TAB);
		final JPopupMenu folders = waitFor(JPopupMenu.class);
		assertEquals(1, folders.getComponentCount());
		ProgramFixture.onEdt(new Runnable() {
			public void run() {
				folders.setVisible(false);
			}
		});
		press(panel.getConsole(), KeyEvent.VK_ESCAPE);

		type(panel.getConsole(), "ls alp");
		press(panel.getConsole(), KeyEvent.VK_TAB);
		final JPopupMenu popup = waitFor(JPopupMenu.class);
		assertEquals(2, popup.getComponentCount());
		ProgramFixture.onEdt(new Runnable() {
			public void run() {
				popup.setVisible(false);
				for (java.awt.Component item : popup.getComponents())
					if (((JMenuItem) item).getText().equals("alphabet"))
						((JMenuItem) item).doClick(0);
			}
		});
		assertEquals("ls alphabet" + File.separator, panel.getLastLine());

		press(panel.getConsole(), KeyEvent.VK_ESCAPE);
		assertEquals("", panel.getLastLine());
		assertTrue(panel.getConsole().getText().endsWith(">\n"));
	}
}
