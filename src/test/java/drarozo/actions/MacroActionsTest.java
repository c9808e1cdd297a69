/*
 * Each test drives the running program through Ui, and a recording always follows the same order:
 * start Macros>Record, name the macro in its dialog, run the actions, then run Macros>Record again
 * to stop, after which macros/<name>.xml is read back. Playback is checked by playBringsHome,
 * which first moves both panels away so that a home location can only come from the played action.
 * The class-level home field is the expected home folder, shared by all tests.
 */
package drarozo.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import drarozo.ProgramFixture;
import drarozo.plugins.ViewPanel;
import drarozo.plugins.simpleeditor.TextEditorPanel;
import drarozo.ui.MultiInputPanel;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Macro actions run from the started program: record a macro, which becomes an action, play it,
 * list, edit, delete and play macros, and the shipped Demo1.
 */
public class MacroActionsTest
{
    /**
     * Parent of the working folder; the tests expect <user.home> to resolve to it.
     */
    static String home;

    @BeforeClass
    public static void startProgram() throws Exception
    {
        // The argument makes the Main tab's first panel a DirectoryTable at <user.home>.
        Ui.gui = ProgramFixture.start("-Panel>Main>0=DirectoryTable <user.home>");
        home = new File(".").getAbsoluteFile().getParent();
        // A folder that is not home, for playBringsHome; mkdir simply returns false when it
        // already exists.
        new File("away").mkdir();
    }

    /** Records what runs while the program runs the named actions. */
    static String record(String macro, String... actions) throws Exception
    {
        // Started without waiting, so this thread can answer the name dialog that Record opens.
        Ui.start("Macros>Record", null);
        MultiInputPanel name = Ui.waitFor(MultiInputPanel.class);
        Ui.fill(name, "OK", "macro.name", macro);
        // Each action gets an event from the second panel; run fails the test if it shows an error
        // dialog.
        for (int i = 0; i < actions.length; i++)
            Ui.run(actions[i], Ui.in(Ui.panel(1), ""));
        // The second Record stops recording and writes the file read back next as UTF-8.
        Ui.run("Macros>Record", null);
        return new String(Files.readAllBytes(new File("macros/" + macro + ".xml").toPath()), "UTF-8");
    }

    /** Plays the action with both panels away from home; one of them must come home. */
    static void playBringsHome(String action) throws Exception
    {
        final ViewPanel left = Ui.panel(0), right = Ui.panel(1);
        NavigationActionsTest.goTo(left, new File("away").getAbsoluteFile());
        NavigationActionsTest.goTo(right, new File("away").getAbsoluteFile());
        Ui.run(action, null);
        // Either panel reaching home counts, since the action runs with a null event.
        Ui.until(action + " opens the home folder",
            () -> Ui.where(left).equals(home) || Ui.where(right).equals(home));
    }

    @Test
    public void recordedGuiStepBecomesAnActionThatReplaysIt() throws Exception
    {
        String xml = record("m1", "Navigation>Home");
        assertTrue(xml, xml.contains("actionclass=\"drarozo.actions.SetFileLocationAction\""));
        // The <user.home> parameter is stored escaped as XML entities inside the attribute.
        assertTrue(xml, xml.contains("name=\"Location\" value=\"&lt;user.home&gt;\""));
        // Recording registers the macro as an action at once, with no restart.
        assertNotNull(Ui.action("Macros>m1"));
        playBringsHome("Macros>m1");
    }

    @Test
    public void recordedAntStepIsOneAntRuns() throws Exception
    {
        // The shipped Demo1 must bring a panel home before it is itself recorded.
        playBringsHome("Macros>Demo1");
        String xml = record("m2", "Macros>Demo1");
        // Recording a macro action stores one ant call to its file and target, not the steps
        // inside it.
        assertTrue(xml, xml.contains("<ant antfile=\"macros/Demo1.xml\" target=\"Demo1\">"));
        assertTrue(xml, xml.contains("<property name=\"Target\" value=\"Demo1\"/>"));
        playBringsHome("Macros>m2");
    }

    @Test
    public void macrosAreListedDeletedEditedAndPlayed() throws Exception
    {
        // Written straight to disk; the Manage list then offers it by name.
        FileWriter w = new FileWriter("macros/gone.xml");
        w.write("<project name=\"gone\" default=\"gone\"><target name=\"gone\"/></project>");
        w.close();
        Ui.start("Macros>Manage", null);
        MacroPanel macros = Ui.waitFor(MacroPanel.class);
        Ui.choose(macros, "gone");
        Ui.press(macros, "Delete");
        assertFalse(new File("macros/gone.xml").exists());

        // Edit opens the working folder's macro file, whatever folder the panels show.
        final ViewPanel left = Ui.panel(0), right = Ui.panel(1);
        NavigationActionsTest.goTo(left, new File("away").getAbsoluteFile());
        NavigationActionsTest.goTo(right, new File("away").getAbsoluteFile());
        Ui.choose(macros, "Demo1");
        Ui.press(macros, "Edit");
        final TextEditorPanel editor = Ui.waitFor(TextEditorPanel.class, Ui.gui.getModel().getMainFrame());
        Ui.until("Demo1.xml in the editor", () -> editor.getEditorPane().getText().contains("<target name=\"Demo1\""));
        Ui.close(editor);

        // Plays the Demo1 still selected in the list.
        Ui.press(macros, "Execute");
        Ui.until("Demo1 played", () -> Ui.where(left).equals(home) || Ui.where(right).equals(home));
        Ui.press(macros, "Cancel");
    }

    @Test
    public void aMacroThatCannotBeWrittenIsReportedAndRecordingGoesOn() throws Exception
    {
        // A folder stands where the macro file would be written.
        File blocked = new File("macros/m3.xml");
        blocked.mkdir();
        Ui.start("Macros>Record", null);
        Ui.fill(Ui.waitFor(MultiInputPanel.class), "OK", "macro.name", "m3");
        String error = null;
        try
        {
            // Stopping fails because the path is a folder; run turns the error dialog into an
            // AssertionError whose message is kept.
            Ui.run("Macros>Record", null);
        }
        catch (AssertionError e)
        {
            error = e.getMessage();
        }
        // error stays null when no dialog appeared.
        assertTrue(String.valueOf(error), error != null && error.contains("m3"));
        blocked.delete();
        // Recording is still on after the failure, so this stop writes the file once the folder is
        // gone.
        Ui.run("Macros>Record", null);
        assertTrue(new File("macros/m3.xml").isFile());
    }
}
