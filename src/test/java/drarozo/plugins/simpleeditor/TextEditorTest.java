package drarozo.plugins.simpleeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import drarozo.ProgramFixture;
import drarozo.UiDriver;
import drarozo.actions.AddPanelAction;
import drarozo.model.AppModel;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.Highlighter;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The text editor through the started program: edit and save, save as with an encoding, the
 * save question on close, find/replace with F3 and Shift+F3, undo and redo.
 */
public class TextEditorTest
{
	private static File dir;
	private static AppModel model;
	private static TextEditorPanel panel;
	private static JEditorPane editor;

	@BeforeClass
	public static void start() throws Exception
	{
		dir = Files.createTempDirectory("editor").toFile();
		write("a.txt","abXab");
		model = ProgramFixture.start("-Panel>Main>0=TextEditor Location=" + new File(dir,"a.txt")).getModel();
		panel = UiDriver.waitFor(TextEditorPanel.class);
		editor = panel.getEditorPane();
		UiDriver.waitFor("a.txt loaded",new Callable<Boolean>()
		{
			public Boolean call()
			{
				return "abXab".equals(editor.getText());
			}
		});
	}

	@Test
	public void editAndSaveKeepsTheModifiedFlagInThePanel() throws Exception
	{
		UiDriver.press(editor);
		onEdt("setText:hello");
		// TextChanged is state of this editor: it must not reach the plug-in or global settings.
		assertEquals("true",panel.getPlugIn().getLocalProps().getProperty(TextEditorPanel.TEXT_CHANGED));
		assertNull(model.getRsc().getProperties().getProperty(TextEditorPanel.TEXT_CHANGED));
		assertNull(panel.getPlugIn().getRsc().getProperties().getProperty(TextEditorPanel.TEXT_CHANGED));

		onEdt("action:Editor>Save");
		assertEquals("hello",read(panel.getPlugIn().getCurrentLocation().getName().getBaseName(),"UTF-8"));
		assertEquals("false",panel.getPlugIn().getLocalProps().getProperty(TextEditorPanel.TEXT_CHANGED));
	}

	@Test
	public void saveAsWritesWithTheChosenEncoding() throws Exception
	{
		UiDriver.press(editor);
		onEdt("setText:h\u00e9llo");
		UiDriver.later(action("Editor>SetEncoding"));
		UiDriver.answer("Encoding","OK","encoding.type","UTF-16");
		UiDriver.later(action("Editor>SaveAs"));
		UiDriver.answer("Save as","OK","save.file",new File(dir,"b.txt").getPath());

		assertEquals("h\u00e9llo",read("b.txt","UTF-16"));
		assertEquals("b.txt",panel.getPlugIn().getCurrentLocation().getName().getBaseName());
		UiDriver.later(action("Editor>SetEncoding"));
		UiDriver.answer("Encoding","OK","encoding.type","UTF-8");
	}

	@Test
	public void closeOfAModifiedEditorWindowAsksToSave() throws Exception
	{
		write("c.txt","one");
		onEdt(new Runnable()
		{
			public void run()
			{
				new AddPanelAction(model,"PanelArguments=\"Location=" + new File(dir,"c.txt")
					+ "\",WindowMode=true,PanelClass=TextEditor").actionPerformed(null);
			}
		});
		final JEditorPane[] pane = new JEditorPane[1];
		UiDriver.waitFor("c.txt window",new Callable<Boolean>()
		{
			public Boolean call() throws Exception
			{
				pane[0] = UiDriver.waitFor(TextEditorPanel.class).getEditorPane();
				return "one".equals(pane[0].getText());
			}
		});
		UiDriver.press(pane[0]);
		ProgramFixture.onEdt(new Runnable()
		{
			public void run()
			{
				pane[0].setText("two");
			}
		});
		assertTrue(((JFrame)SwingUtilities.getWindowAncestor(pane[0])).getTitle().endsWith(" *"));

		UiDriver.later(action("Panels>RemovePanel"));
		UiDriver.answer("Save","Yes");
		assertEquals("two",read("c.txt","UTF-8"));
	}

	@Test
	public void findReplaceAndF3FindEveryMatch() throws Exception
	{
		UiDriver.press(editor);
		onEdt("setText:XXabXab ab");
		UiDriver.later(action("Editor>Find"));
		UiDriver.answer("Find / Replace","FindNext","SearchText","ab","ReplaceText","aab");
		assertSelected(2,4);
		// F3 from the end of a hit finds the one starting just after it.
		onEdt("key:F3");
		assertSelected(5,7);
		onEdt("key:F3");
		assertSelected(8,10);
		onEdt("key:shift F3");
		assertSelected(5,7);

		// Replace changes the selected hit and selects the next one.
		UiDriver.answer("Find / Replace","Replace");
		assertEquals("XXabXaab ab",editor.getText());
		assertSelected(9,11);
		// Replace All ends although the replacement holds the searched text.
		UiDriver.answer("Find / Replace","ReplaceAll");
		assertEquals("XXaabXaaab aab",editor.getText());
		UiDriver.close(UiDriver.dialog("Find / Replace"));
	}

	@Test
	public void findNextFromTheCaretFindsTheFirstMatch() throws Exception
	{
		UiDriver.press(editor);
		onEdt("setText:XYZ alpha beta alpha");
		UiDriver.later(action("Editor>Find"));
		UiDriver.answer("Find / Replace","FindNext","SearchText","alpha");
		assertSelected(4,9);
		UiDriver.close(UiDriver.dialog("Find / Replace"));
	}

	@Test
	public void undoAndRedoTheLastEditOnAHighlightedLine() throws Exception
	{
		Highlighter.Highlight[] highlights = editor.getHighlighter().getHighlights();
		assertTrue(highlights[0].getPainter() instanceof LineHighlightPainter);
		UiDriver.press(editor);
		onEdt("setText:one");
		onEdt("insert:two");
		assertEquals("twoone",editor.getText());
		onEdt("key:control Z");
		assertEquals("one",editor.getText());
		onEdt("key:control Y");
		assertEquals("twoone",editor.getText());
	}

	private void assertSelected(int start, int end)
	{
		assertEquals(start + "-" + end,editor.getSelectionStart() + "-" + editor.getSelectionEnd());
	}

	/** Runs "setText:x", "insert:x", "key:<keystroke>" or "action:<name>" on the event thread. */
	private static void onEdt(final String what) throws Exception
	{
		final String arg = what.substring(what.indexOf(':') + 1);
		ProgramFixture.onEdt(new Runnable()
		{
			public void run()
			{
				try
				{
					if(what.startsWith("setText:"))
					{
						editor.setText(arg);
						editor.setCaretPosition(0);
					}
					else if(what.startsWith("insert:"))
						editor.getDocument().insertString(0,arg,null);
					else if(what.startsWith("key:"))
						editor.getActionMap().get(editor.getInputMap().get(KeyStroke.getKeyStroke(arg)))
							.actionPerformed(null);
					else
						action(arg).run();
				}
				catch(Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		});
		ProgramFixture.idle();
	}

	private static Runnable action(final String name)
	{
		return new Runnable()
		{
			public void run()
			{
				model.getActions().getAction(name).actionPerformed(null);
			}
		};
	}

	private static void onEdt(Runnable r) throws Exception
	{
		ProgramFixture.onEdt(r);
		ProgramFixture.idle();
	}

	private static void write(String name, String text) throws Exception
	{
		Files.write(new File(dir,name).toPath(),text.getBytes("UTF-8"));
	}

	private static String read(String name, String charset) throws Exception
	{
		return new String(Files.readAllBytes(new File(dir,name).toPath()),Charset.forName(charset));
	}
}
