package drarozo.plugins.simpleeditor;

import static org.junit.Assert.assertEquals;

import drarozo.ProgramFixture;
import drarozo.UiDriver;
import drarozo.model.AppModel;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JEditorPane;
import javax.swing.text.Document;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The HTML viewer through the started program: follows a link and an anchor, and shows the help
 * index.
 */
public class HtmlViewerTest
{
	private static File dir;
	private static AppModel model;

	@BeforeClass
	public static void start() throws Exception
	{
		dir = Files.createTempDirectory("html").toFile();
		write("a.html","<html><body><a href=\"b.html\">to b</a></body></html>");
		StringBuffer lines = new StringBuffer("<html><body><a href=\"#end\">down</a>");
		for(int i = 0; i < 200; i++)
			lines.append("<p>line ").append(i).append("</p>");
		write("b.html",lines.append("<a name=\"end\">the end</a></body></html>").toString());
		model = ProgramFixture.start("-Panel>Main>0=HTMLViewer Location=" + new File(dir,"a.html")).getModel();
	}

	@Test
	public void followsALinkThenAnAnchor() throws Exception
	{
		final TextEditorPanel panel = shown("to b");
		final JEditorPane pane = panel.getEditorPane();
		click(pane,"to b");
		waitFor(pane,"line 199");
		assertEquals("b.html",panel.getPlugIn().getCurrentLocation().getName().getBaseName());
		assertEquals(0,pane.getVisibleRect().y);

		click(pane,"down");
		UiDriver.waitFor("scroll to the anchor",new Callable<Boolean>()
		{
			public Boolean call()
			{
				return pane.getVisibleRect().y > 0;
			}
		});
		assertEquals("b.html",panel.getPlugIn().getCurrentLocation().getName().getBaseName());
	}

	@Test
	public void helpIndexOpensInAWindow() throws Exception
	{
		ProgramFixture.onEdt(new Runnable()
		{
			public void run()
			{
				model.getActions().getAction("Generic>Index").actionPerformed(null);
			}
		});
		TextEditorPanel help = shown("DraroZo help");
		assertEquals("index.html",help.getPlugIn().getCurrentLocation().getName().getBaseName());
	}

	/** Waits for a showing viewer whose text holds the words. */
	private static TextEditorPanel shown(final String words) throws Exception
	{
		return UiDriver.waitFor(words,() -> UiDriver.showing(TextEditorPanel.class,null,
			p -> ((TextEditorPanel)p).getEditorPane().getText().indexOf(words) != -1));
	}

	/** Clicks the link text as a user does, so the kit builds the link event. */
	private static void click(final JEditorPane pane, final String link) throws Exception
	{
		ProgramFixture.onEdt(new Runnable()
		{
			public void run()
			{
				try
				{
					Document doc = pane.getDocument();
					Rectangle r = pane.modelToView(doc.getText(0,doc.getLength()).indexOf(link) + 1);
					pane.dispatchEvent(new MouseEvent(pane,MouseEvent.MOUSE_CLICKED,System.currentTimeMillis(),
						InputEvent.BUTTON1_MASK,r.x,r.y + r.height / 2,1,false,MouseEvent.BUTTON1));
				}
				catch(Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		});
	}

	private static void waitFor(final JEditorPane pane, final String words) throws Exception
	{
		UiDriver.waitFor(words,new Callable<Boolean>()
		{
			public Boolean call()
			{
				return pane.getText().indexOf(words) != -1;
			}
		});
	}

	private static void write(String name, String text) throws Exception
	{
		Files.write(new File(dir,name).toPath(),text.getBytes("UTF-8"));
	}
}
