/*
 * Drives the program's Ant-based file actions end to end, then checks the rules those actions rest
 * on. A class-level setup starts the program once, with src in panel 0 and dst in panel 1. Most
 * tests put files in src with write, select rows with select, fire an action with run or perform,
 * and check the disk or the project properties. The fields gui, model, src and dst are shared by
 * every test, so the tests use file names that differ from one another in the same two folders
 * instead of emptying them. run returns once the event queue is idle, so a test that expects a
 * dialog fetches it with dialog and fills it with answer; perform also fails on any leftover
 * dialog and returns the Ant project the action built.
 */
package drarozo.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import drarozo.ProgramFixture;
import drarozo.UiDriver;
import drarozo.actions.CommanderAction;
import drarozo.model.AppModel;
import drarozo.plugins.PlugIn;
import drarozo.plugins.ViewPanel;
import drarozo.plugins.directorytable.DirectoryTablePanel;
import drarozo.plugins.directorytable.model.BaseFileModel;
import drarozo.ui.AntConsole;
import drarozo.ui.DraroZoGUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;
import javax.tools.ToolProvider;

import org.apache.commons.vfs.VFS;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.input.InputRequest;
import org.apache.tools.ant.input.MultipleChoiceInputRequest;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The file operations of the Files menu, run as the program builds them, on a source and a
 * destination directory table; then the rules they rest on.
 */
public class AntActionTest
{
    /**
     * Set once in start and shared by every test; left and right read the two panels from its
     * panel container.
     */
    private static DraroZoGUI gui;
    private static AppModel model;
    /**
     * Canonical files resolve symbolic links, so the equals checks against location(), which also
     * canonicalises, and the getPath strings compared with source.dir and destination.dir agree.
     */
    private static File src, dst;

    @BeforeClass
    public static void start() throws Exception
    {
        src = Files.createTempDirectory("src").toFile().getCanonicalFile();
        dst = Files.createTempDirectory("dst").toFile().getCanonicalFile();
        // Panel 0 (left) shows src and panel 1 (right) shows dst; with the left panel active, the
        // file actions copy or move into the right one.
        gui = ProgramFixture.start("-Panel>Main>0=DirectoryTable " + src.getPath(),
                                   "-Panel>Main>1=DirectoryTable " + dst.getPath());
        model = gui.getModel();
    }

    // ------------------------------------------------------------------------- the targets

    @Test
    public void copiesFilesAndFoldersToTheOtherPanel() throws Exception
    {
        // write creates cdir through mkdirs, so the selection holds one plain file and one folder
        // with content.
        write(new File(src, "cdir/in.txt"), "in");
        write(new File(src, "c1.txt"), "c1");
        // select also makes the left panel the active one, which is what makes src the source of
        // Files>Copy.
        select("c1.txt", "cdir");
        run("Files>Copy");
        assertEquals("c1", read(new File(dst, "c1.txt")));
        assertEquals("in", read(new File(dst, "cdir/in.txt")));
        // Copy leaves the source file in place, unlike Move below.
        assertTrue(new File(src, "c1.txt").exists());
        // AutoRefresh reloads the destination table
        waitFor(right(), "c1.txt");
    }

    @Test
    public void movesFiles() throws Exception
    {
        write(new File(src, "m1.txt"), "m1");
        select("m1.txt");
        run("Files>Move");
        assertEquals("m1", read(new File(dst, "m1.txt")));
        assertFalse(new File(src, "m1.txt").exists());
        // AutoRefresh reloads the source table too
        for (int i = 0; i < 100 && row(((DirectoryTablePanel) left().getPanel()).getTable(), "m1.txt") != -1; i++)
            Thread.sleep(50);
        // The loop above waits up to 100 × 50 ms = 5 s for the row to go; this assertion reports
        // the row if it never went.
        assertEquals(-1, row(((DirectoryTablePanel) left().getPanel()).getTable(), "m1.txt"));
    }

    @Test
    public void deletesFilesAndForceDeletesFolders() throws Exception
    {
        write(new File(src, "d1.txt"), "d1");
        // fdir holds a subfolder with a file, the non-empty case ForceDelete is asked to remove.
        write(new File(src, "fdir/sub/x.txt"), "x");
        select("d1.txt");
        run("Files>Delete");
        assertFalse(new File(src, "d1.txt").exists());
        select("fdir");
        run("Files>ForceDelete");
        assertFalse(new File(src, "fdir").exists());
    }

    @Test
    public void createsAFolderAndAFileWithTheNamesAsked() throws Exception
    {
        // With no names, select only shows src and activates the left panel, so the created
        // entries land in src.
        select();
        run("Files>CreateFolder");
        // answer types into the dialog's first text field and presses OK.
        answer(dialog(), "newdir");
        assertTrue(new File(src, "newdir").isDirectory());
        run("Files>CreateFile");
        answer(dialog(), "new.txt");
        assertTrue(new File(src, "new.txt").isFile());
    }

    @Test
    public void zipsTheSelectionAndUnzipsAnArchive() throws Exception
    {
        write(new File(src, "z1.txt"), "z1");
        write(new File(src, "z2.txt"), "z2");
        select("z1.txt", "z2.txt");
        run("Files>Zip");
        JDialog asked = dialog();
        // The archive name offered is the folder's name
        assertEquals(src.getName() + ".zip", texts(asked).elementAt(0).getText());
        // The offered name is replaced, so the archive must appear under the name typed.
        answer(asked, "z.zip");
        ZipFile zip = new ZipFile(new File(src, "z.zip"));
        assertNotNull(zip.getEntry("z1.txt"));
        assertNotNull(zip.getEntry("z2.txt"));
        zip.close();

        // The entry sits in folder u, so unzipping must recreate u below src.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(src, "u.zip")));
        out.putNextEntry(new ZipEntry("u/inner.txt"));
        out.write("inner".getBytes());
        out.close();
        select("u.zip");
        run("Files>Unzip");
        assertEquals("inner", read(new File(src, "u/inner.txt")));
    }

    @Test
    public void showsCountAndSizeOfTheSelectionInTheConsole() throws Exception
    {
        // 5 + 7 = 12 bytes over 2 files, the text the console line is checked for.
        write(new File(src, "i1.txt"), "12345");
        write(new File(src, "i2.txt"), "1234567");
        select("i1.txt", "i2.txt");
        run("Files>FileInfo");
        final String[] text = new String[1];
        // The console's text is read on the event thread, where Swing components are accessed.
        ProgramFixture.onEdt(new Runnable() { public void run() {
            text[0] = texts(AntConsole.getInstance(model)).elementAt(0).getText();
        }});
        assertTrue(text[0], text[0].indexOf("2 files, 12 bytes") != -1);
        // Disposes the console's window so it does not stay open for later tests.
        for (Window w : Window.getWindows())
            if (w.isShowing() && UiDriver.find(w, AntConsole.class) != null)
                w.dispose();
    }

    @Test
    public void replacesTextAskedInADialogOnTheMainWindow() throws Exception
    {
        write(new File(src, "r.txt"), "hello world");
        select("r.txt");
        run("Files>Replace");
        JDialog asked = dialog();
        // The build listener handed the program's model to the dialog task
        assertSame(model.getMainFrame(), asked.getOwner());
        // The first field takes the text to find and the second takes its replacement.
        answer(asked, "world", "there");
        assertEquals("hello there", read(new File(src, "r.txt")));
    }

    @Test
    public void downloadsAUrlIntoTheFolder() throws Exception
    {
        // Port 0 lets the system pick a free port, which is read back through getAddress for the
        // URL; backlog 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/dl.txt", new HttpHandler() { public void handle(HttpExchange x) throws java.io.IOException {
            // The length 10 matches the 10 bytes of "downloaded".
            x.sendResponseHeaders(200, 10);
            x.getResponseBody().write("downloaded".getBytes());
            x.close();
        }});
        server.start();
        try
        {
            select();
            run("Files>Url2File");
            // The saved file takes the URL's last path segment, dl.txt, as its name.
            answer(dialog(), "http://127.0.0.1:" + server.getAddress().getPort() + "/dl.txt");
            assertEquals("downloaded", read(new File(src, "dl.txt")));
        }
        finally
        {
            // Stops at once, without waiting for open exchanges, even when an assertion failed.
            server.stop(0);
        }
    }

    @Test
    public void runsTheSelectedJarInItsFolder() throws Exception
    {
        // The compiled class creates ran.txt in its working directory, so finding the file in src
        // shows that the jar ran with src as its working folder.
        File classes = Files.createTempDirectory("jar").toFile();
        write(new File(classes, "Ran.java"), "public class Ran { public static void main(String[] a) throws Exception { new java.io.File(\"ran.txt\").createNewFile(); } }");
        // 0 is the compiler's success status; getSystemJavaCompiler returns null where no compiler
        // is available, so this test needs a JDK.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), new File(classes, "Ran.java").getPath()));
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "Ran");
        JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(src, "ran.jar")), manifest);
        jar.putNextEntry(new ZipEntry("Ran.class"));
        jar.write(Files.readAllBytes(new File(classes, "Ran.class").toPath()));
        jar.close();
        select("ran.jar");
        // RunJar is Parallel: the jar runs on an ExecutionThread behind a progress dialog
        run("Files>RunJar");
        // Waits up to 200 × 50 ms = 10 s for both the output file and the progress dialog's
        // closing.
        for (int i = 0; i < 200 && (!new File(src, "ran.txt").exists() || showingDialog() != null); i++)
            Thread.sleep(50);
        assertTrue(new File(src, "ran.txt").exists());
        // Once the event queue is idle, no progress dialog may remain.
        ProgramFixture.idle();
        assertNull(showingDialog());
    }

    @Test
    public void runsACommandLine() throws Exception
    {
        // Built directly rather than from the menu; Parallel=false keeps it from the
        // ExecutionThread and progress dialog that Parallel actions use, so perform sees its end.
        perform(new AntAction(model, "Target=cmdline,source.dir=\"" + src.getPath() + "\",Parallel=false,AutoRefresh=false,command=echo cmd > cmd.txt"));
        // trim drops the line end written after the echoed text.
        assertEquals("cmd", read(new File(src, "cmd.txt")).trim());
    }

    @Test
    public void playsTheDemoMacro() throws Exception
    {
        select();
        // The demo macro is expected to end with the left panel showing the user's home folder.
        perform(new AntAction(model, "AntFile=\"macros/Demo1.xml\",Target=\"Demo1\""));
        File home = new File(System.getProperty("user.home")).getCanonicalFile();
        // Polls for up to 5 s, since the location changes after the action returns.
        for (int i = 0; i < 100 && !home.equals(location(left())); i++)
            Thread.sleep(50);
        assertEquals(home, location(left()));
    }

    @Test
    public void aGuiStepOfABuildTheProgramDidNotStartActsOnTheProgramsPanels() throws Exception
    {
        select();
        // A bare Ant project that the program did not start; its GUI step must still reach the
        // running program's panels.
        final Project project = new Project();
        project.init();
        // The taskdef binds antcommandergui to DraroZoActionTask, which runs SetFileLocationAction
        // with Location=dst.
        ProjectHelper.configureProject(project, new File(probe("<taskdef name='antcommandergui' classname='drarozo.ant.DraroZoActionTask'/>"
            + "<antcommandergui actionclass='drarozo.actions.SetFileLocationAction' arguments='Location=" + dst.getPath() + "'/>")));
        // The target is executed on the event thread.
        ProgramFixture.onEdt(new Runnable() { public void run() { project.executeTarget("probe"); }});
        for (int i = 0; i < 100 && !dst.equals(location(left())); i++)
            Thread.sleep(50);
        // The left panel, the active one since select(), is the panel moved to dst.
        assertEquals(dst, location(left()));
    }

    // ------------------------------------------------------------------------- the rules

    @Test
    public void setsActionValuesPanelsAndQuotedSelectionAsProperties() throws Exception
    {
        // A name with a space, a name with a comma, and a folder with a space: the cases quoting
        // must survive.
        write(new File(src, "a b.txt"), "");
        write(new File(src, "c,d.txt"), "");
        write(new File(src, "q dir/x.txt"), "");
        select("a b.txt", "c,d.txt", "q dir");
        // Keys that are not the action's own pass through as properties: custom=1 literally,
        // ${HistoricLength} resolved from the program's parameters, and ${NoSuchParam}, which
        // names no parameter, leaves off unset.
        AntAction action = new AntAction(model, "AntFile=" + probe("<echo message='probe'/>") + ",Target=probe,ParseXML=false,custom=1,hist=${HistoricLength},off=${NoSuchParam}");
        Project project = perform(action);
        assertEquals(src.getPath(), project.getProperty("source.dir"));
        assertEquals(dst.getPath(), project.getProperty("destination.dir"));
        // Set to "true" for these local folders.
        assertEquals("true", project.getProperty("source.type.file"));
        String selected = "," + project.getProperty("selected.files") + ",";
        assertTrue(selected, selected.indexOf(",\"a b.txt\",") != -1 && selected.indexOf(",\"c,d.txt\",") != -1 && selected.indexOf(",\"q dir/**\",") != -1);
        // With several rows selected, selected.files.noquote is left unset.
        assertNull(project.getProperty("selected.files.noquote"));
        assertEquals("1", project.getProperty("custom"));
        assertEquals(model.getParam("HistoricLength"), project.getProperty("hist"));
        assertNull(project.getProperty("off"));

        select("a b.txt");
        // With one row selected, that row's name is given unquoted.
        assertEquals("a b.txt", perform(action).getProperty("selected.files.noquote"));
        // An explicit list, as a drop gives: its first entry, unquoted
        action.putValue("selected.files", "\"x y.txt\",z.txt");
        assertEquals("x y.txt", perform(action).getProperty("selected.files.noquote"));

        // The names reach the filesets of the task files; Ant's includes would split them
        select("a b.txt", "c,d.txt", "q dir");
        // Copy then ForceDelete on the same three names proves that each name reached the filesets
        // whole, on both the copying and the deleting side.
        run("Files>Copy");
        select("a b.txt", "c,d.txt", "q dir");
        run("Files>ForceDelete");
        for (String name : new String[] {"a b.txt", "c,d.txt", "q dir/x.txt"})
            assertTrue(name, new File(dst, name).exists() && !new File(src, name).exists());
    }

    @Test
    public void theDialogTaskAsksWithEveryFieldType() throws Exception
    {
        select();
        run(new AntAction(model, "AntFile=" + probe("<taskdef name='dialog' classname='drarozo.ant.DialogInputTask'/><dialog name='All'>"
            + "<inputfield type='yes_no' property='f.yes' prompt='Yes' defaultvalue='true'/><inputfield type='label' prompt='Only a label'/>"
            + "<inputfield type='choice' property='f.choice' prompt='Choice' possibilities='a,b,c' defaultvalue='b'/>"
            + "<inputfield type='list' property='f.list' prompt='List' possibilities='x,y'/><inputfield type='combo' property='f.combo' prompt='Combo' possibilities='p,q'/>"
            + "<inputfield type='password' property='f.password' prompt='Password' defaultvalue='secret'/>"
            + "<inputfield type='textarea' property='f.area' prompt='Area' defaultvalue='one\\ntwo'/><inputfield type='html' property='f.html' prompt='Html'>&lt;b&gt;bold&lt;/b&gt;</inputfield>"
            + "<inputfield type='path' property='f.path' prompt='Path' defaultvalue='/tmp'/><inputfield type='color' property='f.color' prompt='Color' defaultvalue='#FF0000'/>"
            + "<inputfield property='f.text' prompt='Text' defaultvalue='plain'/><inputfield property='f.set' prompt='Already set'/></dialog>")
            + ",Target=probe,ParseXML=false,f.set=given"));
        // The dialog task ran inside the action, whose build file declares it with taskdef.
        JDialog asked = dialog();
        // A field whose property is set is not asked
        assertEquals(6, texts(asked).size());
        // OK accepts every default unchanged.
        UiDriver.press(asked, "OK");
        // run kept the action in lastRun, so the project is read from its delegate.
        Project project = ((AntActionDelegate) ((AntAction) lastRun).getDelegate()).antProject;
        // list has no default and stays null; the '\n' written in the XML attribute arrives in
        // f.area as a real line break.
        assertEquals("true|b|null|p|secret|one\ntwo|/tmp|#FF0000|plain|given", project.getProperty("f.yes") + "|" + project.getProperty("f.choice") + "|"
            + project.getProperty("f.list") + "|" + project.getProperty("f.combo") + "|" + project.getProperty("f.password") + "|" + project.getProperty("f.area") + "|"
            + project.getProperty("f.path") + "|" + project.getProperty("f.color") + "|" + project.getProperty("f.text") + "|" + project.getProperty("f.set"));
        // Only the word is checked, since the html value also carries markup.
        assertTrue(project.getProperty("f.html").indexOf("bold") != -1);
    }

    @Test
    public void asksForTheDestinationWhenItIsTheSource() throws Exception
    {
        write(new File(src, "s1.txt"), "s1");
        select("s1.txt");
        AntAction action = new AntAction(model, "Target=copy,RequireOtherDestination=true,Parallel=false");
        // Pointing the destination at the source folder itself is the case RequireOtherDestination
        // makes the action ask about.
        action.putValue("destination", VFS.getManager().resolveFile(src.getPath()));
        run(action);
        // Cancel ends the action silently, with nothing copied
        UiDriver.press(dialog(), "Cancel");
        assertNull(showingDialog());
        assertFalse(new File(dst, "s1.txt").exists());
        // The second run answers with dst, and the copy goes there.
        run(action);
        answer(dialog(), dst.getPath());
        assertEquals("s1", read(new File(dst, "s1.txt")));
    }

    @Test
    public void asksForThePropertiesATargetUsesAndNobodySet() throws Exception
    {
        select();
        // With ParseXML=true the target's ${probe.name} is found unset and asked for; source.dir
        // is set by the action, so only one field is shown.
        AntAction action = new AntAction(model, "AntFile=" + probe("<touch file='${source.dir}/${probe.name}'/>") + ",Target=probe,ParseXML=true");
        run(action);
        JDialog asked = dialog();
        assertEquals(1, texts(asked).size());
        UiDriver.press(asked, "Cancel");
        // Cancel closes the question and runs nothing.
        assertNull(showingDialog());
        run(action);
        answer(dialog(), "parsed.txt");
        assertTrue(new File(src, "parsed.txt").exists());
    }

    @Test
    public void inputRequestsAreAnsweredFromABuildThreadAndCancelFailsTheBuild() throws Exception
    {
        // The handler is made directly from the model, outside any action.
        final ModelInputHandler handler = new ModelInputHandler(model);
        Vector<String> choices = new Vector<String>();
        choices.add("a");
        choices.add("b");
        final MultipleChoiceInputRequest choice = new MultipleChoiceInputRequest("Pick", choices);
        choice.setDefaultValue("b");
        final InputRequest plain = new InputRequest("Name");
        final Exception[] failure = new Exception[2];
        // The requests are handled on a thread other than the event thread, as a build's are; each
        // call blocks until its dialog closes, so the two dialogs appear one after the other.
        Thread build = new Thread() { public void run() {
            try { handler.handleInput(choice); } catch (Exception e) { failure[0] = e; }
            try { handler.handleInput(plain); } catch (Exception e) { failure[1] = e; }
        }};
        build.start();
        // OK on the choice dialog keeps its default, "b"; Cancel on the next one makes handleInput
        // throw.
        UiDriver.press(dialog(), "OK");
        UiDriver.press(dialog(), "Cancel");
        // Bounded at 10 s, so a handler that never returns cannot hang the test.
        build.join(10000);
        assertNull(failure[0]);
        assertEquals("b", choice.getInput());
        assertTrue(failure[1] instanceof BuildException);
        assertEquals("Canceled by user.", failure[1].getMessage());
    }

    @Test
    public void cancelStopsAParallelTarget() throws Exception
    {
        select();
        // The touch comes only after a 20 s sleep, so late.txt stays missing only if Cancel
        // stopped the target before then.
        run(new AntAction(model, "AntFile=" + probe("<sleep seconds='20'/><touch file='${source.dir}/late.txt'/>") + ",Target=probe,Parallel=true,ParseXML=false"));
        UiDriver.press(dialog(), "Cancel");
        // Gives the stopped build time to wind down before the checks.
        Thread.sleep(500);
        ProgramFixture.idle();
        assertNull(showingDialog());
        assertFalse(new File(src, "late.txt").exists());
    }

    // ------------------------------------------------------------------------- helpers

    private static PlugIn left()
    {
        return gui.getPanelContainer().getPanelInTab(0).getPlugIn();
    }

    private static PlugIn right()
    {
        return gui.getPanelContainer().getPanelInTab(1).getPlugIn();
    }

    /**
     * Shows the source folder in the left table, makes it the active panel and selects the named
     * rows once the table lists them.
     */
    private static void select(final String... names) throws Exception
    {
        // setNewLocation throws checked exceptions, which the Runnable must wrap.
        ProgramFixture.onEdt(new Runnable() { public void run() {
            try { left().setNewLocation(VFS.getManager().resolveFile(src.getPath()), false); }
            catch (Exception e) { throw new RuntimeException(e); }
        }});
        // Waits until each name is listed, so row() below never returns -1 for them.
        waitFor(left(), names);
        ProgramFixture.onEdt(new Runnable() { public void run() {
            JTable table = ((DirectoryTablePanel) left().getPanel()).getTable();
            Component viewport = table.getParent();
            // A press on the table's viewport, as a user's click gives, before the rows are
            // chosen; the last line checks that the left panel is then the model's active plug-in.
            viewport.dispatchEvent(new MouseEvent(viewport, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
            // Clearing first makes the selection exactly the names given, or empty when none are
            // given.
            table.clearSelection();
            for (String name : names)
            {
                int row = row(table, name);
                table.addRowSelectionInterval(row, row);
            }
        }});
        assertSame(left(), model.getPlugIn());
    }

    private static void waitFor(PlugIn plugIn, String... names) throws Exception
    {
        final JTable table = ((DirectoryTablePanel) plugIn.getPanel()).getTable();
        for (String name : names)
        {
            final String n = name;
            final int[] row = {-1};
            // Up to 200 × 25 ms = 5 s per name; the model is read on the event thread each time.
            for (int i = 0; i < 200 && row[0] == -1; i++)
            {
                Thread.sleep(25);
                ProgramFixture.onEdt(new Runnable() { public void run() { row[0] = row(table, n); }});
            }
            assertTrue(name + " is not listed", row[0] != -1);
        }
    }

    private static int row(JTable table, String name)
    {
        // Compares each row's base name, the last segment of its path, with the name; rows without
        // a file are skipped, and -1 means not listed.
        BaseFileModel files = (BaseFileModel) table.getModel();
        for (int r = 0; r < files.getRowCount(); r++)
            if (files.getFile(r) != null && files.getFile(r).getName().getBaseName().equals(name))
                return r;
        return -1;
    }

    private static File location(PlugIn plugIn) throws Exception
    {
        // URL to URI to File, made canonical so that equals can compare it with src, dst or the
        // home folder.
        return new File(plugIn.getURLLocation().toURI()).getCanonicalFile();
    }

    /**
     * Runs the named action of the program as its menu does; returns once it ended or shows a
     * dialog.
     */
    private static void run(String name) throws Exception
    {
        run(model.getActions().getAction(name));
    }

    /**
     * Kept so a test can reach the project of an action it started with run instead of perform.
     */
    private static CommanderAction lastRun;

    private static void run(final CommanderAction action) throws Exception
    {
        lastRun = action;
        // Posted to the event thread so that a modal dialog the action opens does not block the
        // test; idle then waits for the queue to drain.
        UiDriver.later(new Runnable() { public void run() { action.actionPerformed(null); } });
        ProgramFixture.idle();
    }

    /**
     * Runs the action to its end and fails on any dialog it left, e.g. an error; gives its project.
     */
    private static Project perform(CommanderAction action) throws Exception
    {
        run(action);
        // A dialog still up here is one the action left, such as an error; its labels go into the
        // failure message, and it is closed so later tests do not find it.
        JDialog left = showingDialog();
        if (left != null)
        {
            String text = "";
            for (Component label : all(left, JLabel.class))
                text += ((JLabel) label).getText();
            left.dispose();
            fail("a dialog was left: " + text);
        }
        // Holds only for an AntAction, whose delegate is an AntActionDelegate holding the project
        // it ran.
        return ((AntActionDelegate) ((AntAction) action).getDelegate()).antProject;
    }

    private static JDialog showingDialog() throws Exception
    {
        // The first showing JDialog of any kind, or null.
        return UiDriver.showing(JDialog.class, null, d -> true);
    }

    private static JDialog dialog() throws Exception
    {
        // After the dialog shows, idle lets it finish laying out before fields are read or filled.
        JDialog d = UiDriver.waitFor(JDialog.class);
        ProgramFixture.idle();
        return d;
    }

    /**
     * Types the texts into the dialog's text fields, in order, and presses OK.
     */
    private static void answer(final JDialog dialog, final String... values) throws Exception
    {
        ProgramFixture.onEdt(new Runnable() { public void run() {
            // Fields are filled in component-tree order; fields past the last value are left as
            // they are, and more values than fields make elementAt throw.
            Vector<JTextComponent> fields = texts(dialog);
            for (int i = 0; i < values.length; i++)
                fields.elementAt(i).setText(values[i]);
        }});
        UiDriver.press(dialog, "OK");
    }

    private static Vector<JTextComponent> texts(Container c)
    {
        Vector<JTextComponent> fields = new Vector<JTextComponent>();
        for (Component f : all(c, JTextComponent.class))
            fields.add((JTextComponent) f);
        return fields;
    }

    /**
     * Depth-first, with each parent before its children, which sets the field order used by texts
     * and answer.
     */
    private static Vector<Component> all(Container c, Class<?> type)
    {
        Vector<Component> found = new Vector<Component>();
        for (Component child : c.getComponents())
        {
            if (type.isInstance(child))
                found.add(child);
            if (child instanceof Container)
                found.addAll(all((Container) child, type));
        }
        return found;
    }

    /**
     * A build file with one target "probe" made of the given tasks.
     */
    private static String probe(String tasks) throws Exception
    {
        // A new temp file for each call, so several probe projects never overwrite one another.
        File file = File.createTempFile("probe", ".xml");
        write(file, "<project name='probe'><target name='probe'>" + tasks + "</target></project>");
        return file.getPath();
    }

    private static void write(File file, String text) throws Exception
    {
        // Creates any missing parent folders, as the tests write into new subfolders.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        // UTF-8 here and in read, so written text reads back unchanged.
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    private static String read(File file) throws Exception
    {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void extractsAnArchivedFileGivenByTheFileAttributeAlone() throws Exception
    {
        File zip = new File(src, "e.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("e.txt"));
        out.write("e".getBytes());
        out.close();
        Project project = new Project();
        project.init();
        // zip:<path>!/e.txt names one entry inside the archive; destdirproperty receives the
        // folder it was extracted to, where e.txt is then read.
        ProjectHelper.configureProject(project, new File(probe("<taskdef name='extract' classname='drarozo.ant.ExtractTask'/>"
            + "<extract file='zip:" + zip.getPath() + "!/e.txt' destdirproperty='e.dir'/>")));
        project.executeTarget("probe");
        assertEquals("e", read(new File(project.getProperty("e.dir"), "e.txt")));
    }

    @Test
    public void searchPatternFindsTheFilesBelowAnArchiveFolder() throws Exception
    {
        final File zip = new File(src, "s.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("s/a.txt"));
        out.write("a".getBytes());
        out.close();
        // select makes the left panel active before it moves into the archive root.
        select("s.zip");
        ProgramFixture.onEdt(new Runnable() { public void run() {
            try { left().setNewLocation(VFS.getManager().resolveFile("zip:" + zip.getPath() + "!/"), false); }
            catch (Exception e) { throw new RuntimeException(e); }
        }});
        waitFor(left(), "s");
        // The registry returns a SearchFileAction for this name, which exposes the files it found.
        final SearchFileAction search = (SearchFileAction) model.getActions().getAction("DirectoryTable>SearchPattern");
        run(search);
        answer(dialog(), "**/*.txt");
        // Polls getFoundFiles until it gives a value, since the search ends after the dialog
        // closes.
        UiDriver.waitFor("the search", () -> search.getFoundFiles());
        // The hit is given relative to the archive root: s/a.txt.
        assertEquals("[s/a.txt]", java.util.Arrays.toString(search.getFoundFiles()));
    }
}
