/*
 * Compiles a small applet into a temporary folder and starts the program with two applet panels:
 * one runs the applet from an HTML page, the other names the class directly. The applet's start
 * method writes the greeting parameter, the password parameter and its code base into its
 * component name, separated by '|'; its stop method writes "stopped". Each test reads that name
 * through startedApplet and checks it with assertRan. Later tests set Panel>Main>2 on the event
 * thread to put a third panel in place, then wait for its applet or dialog. All of this relies on
 * the fields set once in start.
 */
package drarozo.plugins.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import drarozo.ProgramFixture;
import drarozo.UiDriver;
import drarozo.plugins.PanelContainer;
import drarozo.plugins.ViewPanel;
import drarozo.ui.DraroZoGUI;

import java.applet.Applet;
import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The applet panel runs the applet of an HTML page or a given class, with its parameters.
 */
public class AppletPanelTest
{
    /**
     * Set once in start and read by every test.
     */
    private static DraroZoGUI gui;
    private static File dir;
    private static String classPath;

    @BeforeClass
    public static void start() throws Exception
    {
        // Loaded before the window opens: a first use on the event thread can deadlock with the toolkit thread
        Class.forName("java.awt.event.MouseEvent");
        // A small applet compiled into its own folder, so it loads only through the code base
        dir = Files.createTempDirectory("applet").toFile();
        File classes = new File(dir, "classes");
        classes.mkdirs();
        write(new File(dir, "Hello.java"), "public class Hello extends java.applet.Applet { public void start() {"
            + " setName(getParameter(\"greeting\") + \"|\" + getParameter(\"password\") + \"|\" + getCodeBase()); }"
            + " public void stop() { setName(\"stopped\"); } }");
        // A result of 0 means the compiler succeeded; -d writes Hello.class into the classes
        // folder, not beside the source, so the applet loads only through a code base.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-d", classes.getPath(), new File(dir, "Hello.java").getPath()));
        write(new File(dir, "page.html"), "<html><body><applet code=\"Hello.class\" codebase=\"classes\" width=\"200\" height=\"100\">"
            + "<param name=\"greeting\" value=\"from page\"></applet></body></html>");
        // As a file URI of an existing directory it ends with a slash, so it serves both as
        // AppletClassPath and as an absolute codebase.
        classPath = classes.toURI().toString();
        // Panel 0 takes its greeting from the page and panel 1 from the argument list, which the
        // first two tests expect.
        gui = ProgramFixture.start("-Panel>Main>0=Applet " + new File(dir, "page.html").getPath(),
                                   "-Panel>Main>1=Applet AppletClass=Hello,AppletClassPath=" + classPath + ",greeting=from args");
    }

    @Test
    public void runsTheAppletOfAnHtmlPage() throws Exception
    {
        assertRan("from page|null|", startedApplet(0));
    }

    @Test
    public void runsTheGivenAppletClassWithTheArgumentsAsParameters() throws Exception
    {
        assertRan("from args|null|", startedApplet(1));
    }

    @Test
    public void asksForMissingParametersWithThePasswordHidden() throws Exception
    {
        // Applet.greeting becomes an applet parameter, and the empty Ask.password makes the panel
        // ask for it before the applet starts.
        write(new File("lib", "AskApplet.ini"), "PanelClass=drarozo.plugins.generic.AppletPanel\nAppletClass=Hello\nAppletClassPath="
            + classPath + "\nApplet.greeting=from ini\nAsk.password=\n");
        ProgramFixture.onEdt(new Runnable() { public void run() {
            gui.getModel().setParam("Panel>Main>2", "AskApplet");
        }});
        final JDialog dialog = UiDriver.waitFor(JDialog.class);
        final JPasswordField field = UiDriver.find(dialog, JPasswordField.class);
        assertNotNull(field);
        // JPasswordField extends JTextField, so the first text field found being the password
        // field shows no plain text field comes before it.
        assertTrue(UiDriver.find(dialog, JTextField.class) == field);
        ProgramFixture.onEdt(new Runnable() { public void run() {
            field.setText("s3cret");
            UiDriver.button(dialog, "OK").doClick();
        }});
        assertRan("from ini|s3cret|", startedApplet(2));
    }

    @Test
    public void runsAPageAppletOfPercentSizeFromAnAbsoluteCodeBase() throws Exception
    {
        write(new File(dir, "percent.html"), "<html><body><applet code=\"Hello\" codebase=\"" + classPath + "\" width=\"100%\">"
            + "<param name=\"greeting\" value=\"from percent\"></applet></body></html>");
        ProgramFixture.onEdt(new Runnable() { public void run() {
            gui.getModel().setParam("Panel>Main>2", "Applet " + new File(dir, "percent.html").getPath());
        }});
        assertRan("from percent|null|", startedApplet(2));
    }

    @Test
    public void showsWhyTheAppletClassCannotBeLoaded() throws Exception
    {
        ProgramFixture.onEdt(new Runnable() { public void run() {
            gui.getModel().setParam("Panel>Main>2", "Applet AppletClass=NoSuch,AppletClassPath=" + classPath);
        }});
        // The panel is made all the same, and shows the error
        UiDriver.waitFor("the error", new java.util.concurrent.Callable<Object>() { public Object call() throws Exception {
            // A label whose parent is not a ViewPanel throws ClassCastException here, and waitFor
            // counts that as not met yet.
            return UiDriver.showing(JLabel.class, null, c -> ((JLabel) c).getText().startsWith("Cannot load the applet: java.lang.ClassNotFoundException: NoSuch")
                && ((ViewPanel) c.getParent()).isInitialized());
        }});
    }

    @Test
    public void asksForThePageWhenNoneIsGiven() throws Exception
    {
        ProgramFixture.onEdt(new Runnable() { public void run() {
            gui.getModel().setParam("Panel>Main>2", "Applet");
        }});
        // The dialog asking for the page gets the path in its first text field.
        final JDialog dialog = UiDriver.waitFor(JDialog.class);
        ProgramFixture.onEdt(new Runnable() { public void run() {
            UiDriver.find(dialog, JTextField.class).setText(new File(dir, "page.html").getPath());
            UiDriver.button(dialog, "OK").doClick();
        }});
        assertRan("from page|null|", startedApplet(2));
    }

    @Test
    public void startsOnFocusAndStopsWhenTheFocusLeaves() throws Exception
    {
        ProgramFixture.onEdt(new Runnable() { public void run() {
            gui.getModel().setParam("Panel>Main>2", "Applet StartOnFocus=true,AppletClass=Hello,AppletClassPath=" + classPath);
        }});
        final ViewPanel panel = gui.getPanelContainer().getPanelInTab(2);
        // Polls for up to 5 s (100 × 50 ms) until the panel holds an applet.
        for (int i = 0; i < 100 && AppletPanel.getApplet((AppletPanel) panel) == null; i++)
            Thread.sleep(50);
        ProgramFixture.idle();
        // With StartOnFocus the applet exists but has not started, so its name still lacks the '|'
        // that start writes.
        assertEquals(-1, AppletPanel.getApplet((AppletPanel) panel).getName().indexOf('|'));
        click(panel);
        assertRan("null|null|", startedApplet(2));
        // Moving the focus to panel 0 makes the applet run stop, which renames it.
        click(gui.getPanelContainer().getPanelInTab(0));
        assertEquals("stopped", AppletPanel.getApplet((AppletPanel) panel).getName());
    }

    private static void click(final Component c) throws Exception
    {
        // Lets the focus events of the reload arrive first
        Thread.sleep(500);
        ProgramFixture.idle();
        UiDriver.press(c);
        ProgramFixture.idle();
    }

    /** The applet saw these parameters, and the folder of its class as code base. */
    private static void assertRan(String parameters, Applet applet) throws Exception
    {
        String name = applet.getName();
        // Splits at the last '|'. For "from page|null|file:/…/classes/" the prefix is "from
        // page|null|". The null appears because a missing parameter is concatenated as "null".
        assertEquals(parameters, name.substring(0, name.lastIndexOf('|') + 1));
        // The rest is parsed as a URL and compared as a File, so a trailing slash on the code base
        // does not matter.
        assertEquals(new File(dir, "classes"), new File(new java.net.URL(name.substring(name.lastIndexOf('|') + 1)).toURI()));
    }

    /** Waits until the applet of the panel at the index has run its start method. */
    private static Applet startedApplet(int index) throws Exception
    {
        // Polls for up to 10 s (200 × 50 ms). The countPanels check comes first, because the panel
        // at the index may not exist yet.
        for (int i = 0; i < 200; i++)
        {
            PanelContainer container = gui.getPanelContainer();
            if (container.countPanels() > index)
            {
                ViewPanel panel = container.getPanelInTab(index);
                Applet applet = panel instanceof AppletPanel ? AppletPanel.getApplet((AppletPanel) panel) : null;
                // The name holds a '|' only after start has run.
                if (applet != null && applet.getName().indexOf('|') != -1)
                    return applet;
            }
            Thread.sleep(50);
            ProgramFixture.idle();
        }
        throw new AssertionError("the applet did not start");
    }

    static void write(File file, String text) throws Exception
    {
        // FileWriter replaces any existing file and writes in the platform's default charset.
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
    }
}
