/*
 * Exercises the dialogs of the ui package in one program that is started once for the class. Each
 * dialog is opened from a menu or a queued call and driven with the UiDriver helpers: waitFor
 * finds the shown dialog, find and fill set its fields, press and pressLater click its buttons,
 * and waitClosed waits for it to go. Most tests then check what the dialog left behind, such as a
 * model parameter, a tab, a menu entry or a file on disk. Tests that rename files or change a
 * global flag put them back in finally blocks, and select picks tree nodes by a path of names for
 * several tests.
 */
package drarozo.ui;

import static drarozo.UiDriver.*;
import static org.junit.Assert.*;

import drarozo.DraroZo;
import drarozo.ProgramFixture;
import drarozo.ant.InputField;
import drarozo.model.AppModel;
import drarozo.plugins.ViewPanel;
import drarozo.ui.component.VectorMapTree;

import java.io.File;
import java.io.FileWriter;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The dialogs of drarozo.ui, opened from the started program's menus.
 */
public class DialogsTest
{
    /**
     * Shared by every test, so a setting one test changes stays changed for the others.
     */
    static AppModel model;

    @BeforeClass
    public static void startProgram() throws Exception
    {
        model = start().getModel();
    }

    @Test
    public void optionsDialogChangesASettingOnlyOnOk() throws Exception
    {
        // Read before the dialog opens, so both outcomes are checked against it whatever it starts
        // as.
        boolean large = model.getBoolParam("ShowLargeIcon");
        menu("Generic>Options");
        GenOptionsPanel options = waitFor(GenOptionsPanel.class);
        // doClick(0) toggles the box at once, with no time spent in the pressed state.
        ProgramFixture.onEdt(() -> find(options, JCheckBox.class, "ShowLargeIcon").doClick(0));
        // Cancel must discard the toggle, so the model keeps the old value.
        press(options, "Cancel");
        waitClosed(options);
        assertEquals(large, model.getBoolParam("ShowLargeIcon"));

        menu("Generic>Options");
        GenOptionsPanel again = waitFor(GenOptionsPanel.class);
        ProgramFixture.onEdt(() -> find(again, JCheckBox.class, "ShowLargeIcon").doClick(0));
        // OK applies the toggle, and the flipped value stays in the shared model.
        press(again, "OK");
        waitClosed(again);
        assertEquals(!large, model.getBoolParam("ShowLargeIcon"));
    }

    @Test
    public void consoleShowsTheAntOutput() throws Exception
    {
        menu("Generic>ShowConsole");
        AntConsole console = waitFor(AntConsole.class);
        // Opening the console from the menu makes the console active.
        assertTrue(AntConsole.isActive());
        File build = new File("console-test.xml").getAbsoluteFile();
        FileWriter out = new FileWriter(build);
        // A one-target Ant build whose echo output the console should show.
        out.write("<project name='t'><target name='hello'><echo message='hello from ant'/></target></project>");
        out.close();
        // The action is made from a class name followed by comma-separated arguments and is run
        // later on the event thread, so the Ant run doesn't hold up the test.
        later(model.getActions().createAction("drarozo.ant.AntAction AntFile=" + build + ",Target=hello"));
        JTextArea text = find(console, JTextArea.class);
        // Polls up to 100 times at 100 ms, about ten seconds, for the echo line; Ant prefixes each
        // task's output with the task name in brackets.
        for (int i = 0; i < 100 && !call(text::getText).contains("[echo] hello from ant"); i++)
            Thread.sleep(100);
        // The console text is the failure message, so a failure shows what Ant printed.
        assertTrue(call(text::getText), call(text::getText).contains("[echo] hello from ant"));
        close(console);
    }

    @Test
    public void inputDialogsCarryTheRegistrationNoteWhileUnregistered() throws Exception
    {
        // The test expects the program to be unregistered, since the note appears only in that
        // state.
        assertTrue(DraroZo.needsSharewareNotice());
        // As for dialogs opened by Ant outside the program's window.
        DraroZo.sharewareShown = false;
        try
        {
            later(() -> MultiInputPanel.showInput(model, "Question", new InputField("Name", "name")));
            MultiInputPanel panel = waitFor(MultiInputPanel.class);
            // Searches the dialog's labels on the event thread for the note.
            assertTrue(call(() -> find(panel, JLabel.class, l -> ((JLabel) l).getText().contains("Please register")) != null));
            press(panel, "Cancel");
        }
        finally
        {
            // Set back to true even when the test fails, so other dialogs don't see the flag left
            // at false.
            DraroZo.sharewareShown = true;
        }
    }

    @Test
    public void choosePanelOpensTheChosenPanelInANamedTab() throws Exception
    {
        JTabbedPane tabs = find(model.getMainFrame(), JTabbedPane.class);
        // There may be no tabbed pane while only one panel is open; the count is then taken as
        // one.
        int before = tabs == null ? 1 : tabs.getTabCount();
        menu("Panels>AddTab");
        ChoosePanel choose = waitFor(ChoosePanel.class);
        select(find(choose, VectorMapTree.class), "Directory Table");
        // The parent of the absolute path of "." is the working directory itself.
        String folder = new File(".").getAbsoluteFile().getParent();
        // Sets the fields by name and presses OK: the panel gets the working directory as its
        // location and the tab is named Notes.
        fill(choose, "OK", "panel.arguments", "Location=" + folder, "panel.tabname", "Notes");
        // Lets the queued events finish so the new tab exists before it is looked up.
        ProgramFixture.idle();
        JTabbedPane after = find(model.getMainFrame(), JTabbedPane.class);
        assertEquals(before + 1, after.getTabCount());
        assertEquals("Notes", after.getTitleAt(after.getSelectedIndex()));
        drarozo.plugins.PlugIn plugIn = find(after.getSelectedComponent(), ViewPanel.class).getPlugIn();
        assertEquals("DirectoryTable", plugIn.getSettingFile());
        // endsWith allows the stored location to carry text before the path.
        assertTrue(plugIn.getParam("Location").endsWith(folder));
    }

    /** Selects the node at the path of names, e.g. "Generic>About". */
    static void select(VectorMapTree tree, String path) throws Exception
    {
        // Walks down from the root one name at a time, taking the first child whose user object
        // prints as that name; a name that is not found leaves the node where it was, and the
        // assertion then fails unless the last name still matches.
        ProgramFixture.onEdt(() -> {
            JTree jtree = tree.getJTree();
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) jtree.getModel().getRoot();
            for (String name : path.split(">"))
                for (int i = 0; i < node.getChildCount(); i++)
                    if (((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject().toString().equals(name))
                    {
                        node = (DefaultMutableTreeNode) node.getChildAt(i);
                        break;
                    }
            assertTrue(path, node.toString().equals(path.substring(path.lastIndexOf('>') + 1)));
            jtree.setSelectionPath(new TreePath(node.getPath()));
        });
    }

    @Test
    public void menuTreeAddsAnActionFromThePickerToTheMenuBar() throws Exception
    {
        // The item must be absent from the starting menus for the check after the dialog to mean
        // anything.
        assertNull(menuItem("Navigation>ReloadLeft"));
        menu("Generic>ConfigureMenu");
        ConfigurationTreePanel tree = waitFor(ConfigurationTreePanel.class);
        select(tree.getTree(), "Help");
        // The picked action goes under the selected Help node.
        pressLater(tree, "Add");
        ConfigurationActionPanel picker = waitFor(ConfigurationActionPanel.class);
        select(picker.getTree(), "Navigation>ReloadLeft");
        press(picker, "OK");
        waitClosed(picker);
        press(tree, "OK");
        waitClosed(tree);
        // The action is appended to the Help entry's comma-separated list; on failure, the whole
        // value is the message.
        assertTrue(model.getParam("Menu>Help"), model.getParam("Menu>Help").endsWith(",Navigation>ReloadLeft"));
        // The rebuilt menu bar offers it.
        assertNotNull(menuItem("Navigation>ReloadLeft"));
    }

    @Test
    public void listPanelReordersTheToolbar() throws Exception
    {
        // A limit of -1 keeps trailing empty entries, so the positions line up with the stored
        // list.
        String[] old = model.getParam("Toolbar").split(",", -1);
        menu("Generic>ConfigureToolbar");
        ConfigurationListPanel list = waitFor(ConfigurationListPanel.class);
        ProgramFixture.onEdt(() -> find(list, JList.class).setSelectedIndex(0));
        // Moving the first entry down swaps it with the second.
        press(list, "Move down");
        press(list, "OK");
        waitClosed(list);
        String[] now = model.getParam("Toolbar").split(",", -1);
        assertEquals(old[0], now[1]);
        assertEquals(old[1], now[0]);
    }

    @Test
    public void installedPanelsAddAPanelKindFromACopiedIni() throws Exception
    {
        menu("Generic>ConfigureInstalledPanels");
        ConfigurationInstalledPanels panels = waitFor(ConfigurationInstalledPanels.class);
        // The selected kind is the one the later copy tree offers as its base.
        select(panels.getTree(), "Text Editor");
        pressLater(panels, "Add");
        MultiInputPanel name = waitFor(MultiInputPanel.class);
        // The name dialog is accepted with the value it proposes.
        press(name, "OK");
        waitClosed(name);
        // The plug-in to copy: the selected one is offered.
        ConfigurationTreePanel base = waitFor("a second tree", () -> showing(ConfigurationTreePanel.class, null, p -> p != panels));
        // Lets the queued events finish so the preselection is in place before it is read.
        ProgramFixture.idle();
        assertEquals("Text Editor", call(() -> base.getTree().getSelectedPath()));
        press(base, "OK");
        MultiInputPanel file = waitFor(MultiInputPanel.class);
        fill(file, "OK", "newValue", "Notes");
        waitClosed(file);
        press(panels, "OK");
        waitClosed(panels);
        // The copy is written under the file name typed above, and the kind is registered as Text
        // Editor_1 with the value Notes.
        assertTrue(new File("lib/Notes.ini").exists());
        assertEquals("Notes", model.getInstalledPanels().getValueForFullName("Text Editor_1"));
    }

    @Test
    public void browseForSeveralFilesAndThroughTheFallbackChooser() throws Exception
    {
        // "files *.txt" lets the user pick several files.
        later(() -> MultiInputPanel.showInput(model, "Files", new InputField("Files", "several", "files *.txt")));
        MultiInputPanel several = waitFor(MultiInputPanel.class);
        pressLater(several, "Browse...");
        DirectoryBrowserPanel browser = waitFor(DirectoryBrowserPanel.class);
        JTree tree = waitFor("the directory tree", () -> call(() -> find(browser, JTree.class)));
        // With the kind "files *.txt", the directory tree allows several separate nodes to be
        // selected.
        assertEquals(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION, (int) call(() -> tree.getSelectionModel().getSelectionMode()));
        press(browser, "Cancel");
        press(several, "Cancel");

        // When the directory view cannot be made, the file chosen in the plain chooser is taken.
        File chosen = new File("chosen.txt").getAbsoluteFile();
        chosen.createNewFile();
        // Renaming the ini away means the directory view cannot be made, so Browse shows a message
        // and then falls back to the plain chooser.
        File ini = new File("lib/DirectoryTree.ini"), off = new File("lib/DirectoryTree.off");
        assertTrue(ini.renameTo(off));
        try
        {
            later(() -> MultiInputPanel.showInput(model, "File", new InputField("File", "one", "file")));
            MultiInputPanel one = waitFor(MultiInputPanel.class);
            pressLater(one, "Browse...");
            // The message about the missing view comes first and must be closed.
            close(waitFor(JOptionPane.class));
            JFileChooser chooser = waitFor(JFileChooser.class);
            ProgramFixture.onEdt(() -> chooser.setSelectedFile(chosen));
            // The chosen file becomes the field's text once OK is pressed on the browser panel
            // that holds the chooser.
            press(waitFor(DirectoryBrowserPanel.class), "OK");
            JTextField field = find(one, JTextField.class);
            waitFor("the chosen file in the field", () -> call(() -> field.getText().equals(chosen.getPath())));
            press(one, "Cancel");
        }
        finally
        {
            // Put back even on failure, so the directory tree's settings are there for later tests
            // and runs.
            off.renameTo(ini);
        }
    }
}
