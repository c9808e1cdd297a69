/*
 * Runs the Generic actions in one program started for the whole class, with a single
 * DirectoryTable panel, and checks their effect on windows, the clipboard, the model's parameters
 * and the files in the working folder. The tests share that model and folder, so a setting one
 * leaves behind, such as the toolbar, the setting file or the look and feel, is still there for
 * the tests after it.
 */
package drarozo.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import drarozo.ProgramFixture;
import drarozo.misc.VectorProperties;
import drarozo.model.AppModel;
import drarozo.plugins.ViewPanel;
import drarozo.ui.ConfigurationInstalledPanels;
import drarozo.ui.ConfigurationListPanel;
import drarozo.ui.ConfigurationTreePanel;
import drarozo.ui.MainFrame;
import drarozo.ui.MultiInputPanel;
import drarozo.ui.PlugInInstallationPanel;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.Permission;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Generic actions run from the started program: the windows of the simple commands, the
 * clipboard and parameter commands, configuration, settings files and the look and feel.
 */
public class GenericActionsTest
{
    static AppModel model;

    @BeforeClass
    public static void startProgram() throws Exception
    {
        // Started once for the class; every test works on this window, its working folder and its
        // settings.
        Ui.gui = ProgramFixture.start("-Panel>Main>0=DirectoryTable <user.home>");
        model = Ui.gui.getModel();
    }

    @Test
    public void cloneWindowClosesWithoutEndingTheProgram() throws Exception
    {
        // This manager allows everything but exit, so an exit from closing the clone raises
        // SecurityException instead of ending the test JVM.
        System.setSecurityManager(new SecurityManager()
        {
            public void checkPermission(Permission p) {}
            public void checkExit(int status) { throw new SecurityException("exit"); }
        });
        try
        {
            Ui.run("Generic>Clone", null);
            assertEquals(2, MainFrame.shownCount);
            final Frame[] clone = new Frame[1];
            // The clone is the showing main frame that is not the model's.
            for (Frame f : Frame.getFrames())
                if (f instanceof MainFrame && f.isShowing() && f != model.getMainFrame())
                    clone[0] = f;
            // A width above 100 shows the clone was given a real size, not left empty.
            assertTrue(clone[0].getWidth() > 100);
            // A WINDOW_CLOSING event on the event thread is what the window's close button sends.
            ProgramFixture.onEdt(() -> clone[0].dispatchEvent(new WindowEvent(clone[0], WindowEvent.WINDOW_CLOSING)));
            // A window stops being displayable once it is disposed.
            Ui.until("the clone is closed", () -> !clone[0].isDisplayable());
            assertEquals(1, MainFrame.shownCount);
            assertTrue(model.getMainFrame().isShowing());
        }
        finally
        {
            // Restored even on failure, so later tests can end their JVM again.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void clipboardParametersAndHistorics() throws Exception
    {
        // Created in the working folder, which is the folder the reload below lists.
        new File("a.txt").createNewFile();
        new File("b.txt").createNewFile();
        final ViewPanel table = Ui.panel(1);
        Ui.run("Navigation>Reload", Ui.in(table, ""));
        Ui.until("a.txt and b.txt listed", () -> Ui.listed(table, "a.txt") && Ui.listed(table, "b.txt"));
        Ui.click(table);
        Ui.select(table, "a.txt", "b.txt");
        Ui.run("Generic>CopyFileNames", Ui.in(table, ""));
        // The names are joined by one space in the order selected: "a.txt b.txt".
        assertEquals("a.txt b.txt", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        Ui.run("Generic>CopyFilePaths", Ui.in(table, ""));
        // Only the end is checked, since the absolute folder depends on the machine.
        assertTrue(((String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor))
            .endsWith(File.separator + "b.txt"));

        Ui.run("Generic>LargeIcons", null);
        // The parameter is stored as "Yes"; SmallIcons then makes getBoolParam read false.
        assertEquals("Yes", model.getParam("ShowLargeIcon"));
        Ui.run("Generic>SmallIcons", null);
        assertFalse(model.getBoolParam("ShowLargeIcon"));

        model.setParam("TextFieldHistoric>field>0", "typed");
        Ui.run("Generic>ClearHistorics", null);
        // getParamMap collects every key under the "TextFieldHistoric" prefix, so none may remain
        // after clearing.
        assertEquals(0, model.getRsc().getProperties().getParamMap("TextFieldHistoric", true).size());

        Ui.run("Generic>AddClock", null);
        // The clock is added to the end of the existing list, after a comma.
        assertTrue(model.getParam("Toolbar").endsWith(",Generic>Timer"));
        // An empty toolbar gets the clock alone, with no empty entry before it.
        final String toolbar = model.getParam("Toolbar");
        ProgramFixture.onEdt(() -> model.setParam("Toolbar", ""));
        Ui.run("Generic>AddClock", null);
        assertEquals("Generic>Timer", model.getParam("Toolbar"));
        // The original toolbar is put back because the next test expects Navigation>Reload right
        // after Navigation>Up.
        ProgramFixture.onEdt(() -> model.setParam("Toolbar", toolbar));
    }

    @Test
    public void configurationDialogsSaveTheirSettings() throws Exception
    {
        Ui.start("Generic>ConfigureToolbar", null);
        ConfigurationListPanel list = Ui.waitFor(ConfigurationListPanel.class);
        // Removing Navigation>Up, the first entry, leaves Navigation>Reload at the head of the
        // toolbar.
        Ui.choose(list, "Navigation>Up");
        Ui.press(list, "Remove");
        Ui.press(list, "OK");
        Ui.until("the toolbar setting changed", () -> model.getParam("Toolbar").startsWith("Navigation>Reload"));
        // Read from disk, so the change must have reached DraroZo.ini and not only the model.
        assertTrue(saved("DraroZo.ini").getParam("Toolbar").startsWith("Navigation>Reload"));

        Ui.start("Generic>ConfigureMenu", null);
        Ui.press(Ui.waitFor(ConfigurationTreePanel.class), "OK");
        Ui.until("the menu saved", () -> saved("DraroZo.ini").getParam("Menu>Macros").startsWith("Macros>Record"));

        // Deleted first, so only the dialog's OK can have written the file checked below.
        new File("InstalledPanels.txt").delete();
        Ui.start("Generic>ConfigureInstalledPanels", null);
        Ui.press(Ui.waitFor(ConfigurationInstalledPanels.class), "OK");
        Ui.until("the installed panels written", () -> "Directory Table=DirectoryTable".equals(saved("InstalledPanels.txt").getParam("Panel>0")));

        Ui.run("Generic>InstallPlugIns", null);
        // The installation window is closed without confirming anything.
        Ui.close(Ui.waitFor(PlugInInstallationPanel.class));
    }

    /**
     * Loads a file of the working folder into new properties, read fresh from disk on each call,
     * so tests see what was written, not the model's copy.
     */
    static VectorProperties saved(String file) throws Exception
    {
        VectorProperties props = new VectorProperties();
        InputStream in = new FileInputStream(file);
        props.load(in);
        in.close();
        return props;
    }

    @Test
    public void saveAndLoadConfigurationAndLookAndFeel() throws Exception
    {
        // A name without extension, in a folder whose name has a dot, gets ".ini".
        final File dotted = new File("my.conf").getAbsoluteFile();
        // A folder whose name has a dot, so a dot in the path is not taken for an extension.
        dotted.mkdir();
        Ui.start("Generic>SavePreferences", null);
        final JFileChooser named = Ui.waitFor(JFileChooser.class);
        ProgramFixture.onEdt(() -> {
            named.setSelectedFile(new File(dotted, "Other"));
            named.approveSelection();
        });
        Ui.until("my.conf/Other.ini written", () -> new File(dotted, "Other.ini").exists());
        // SettingFile keeps the chosen path without the ".ini" that was added to the written file.
        assertEquals(new File(dotted, "Other").getPath(), saved("DraroZo.ini").getParam("SettingFile"));

        Ui.start("Generic>SavePreferences", null);
        final JFileChooser chooser = Ui.waitFor(JFileChooser.class);
        ProgramFixture.onEdt(() -> {
            // An absolute path in the working folder, where LoadPreferences offers it as "Work"
            // below.
            chooser.setSelectedFile(new File("Work.ini").getAbsoluteFile());
            chooser.approveSelection();
        });
        Ui.until("Work.ini written", () -> new File("Work.ini").exists());

        Ui.start("Generic>LoadPreferences", null);
        LoadConfigurationPanel load = Ui.waitFor(LoadConfigurationPanel.class);
        Ui.choose(load, "DraroZo");
        Ui.press(load, "OK");
        // Loading DraroZo first makes the later switch to Work a real change of file.
        Ui.until("DraroZo loaded", () -> model.getParam("SettingFile").equals("DraroZo"));
        Ui.start("Generic>LoadPreferences", null);
        load = Ui.waitFor(LoadConfigurationPanel.class);
        Ui.choose(load, "Work");
        Ui.press(load, "OK");
        Ui.until("Work loaded, in the title", () -> model.getMainFrame().getTitle().contains("[Work]"));
        // DraroZo.ini records which setting file is current.
        assertEquals("Work", saved("DraroZo.ini").getParam("SettingFile"));

        Ui.start("Generic>LookAndFeel", null);
        MultiInputPanel choice = Ui.waitFor(MultiInputPanel.class);
        Ui.press(choice, "Nimbus");
        Ui.press(choice, "OK");
        // Both the look and feel in use and the class name kept in the settings must show Nimbus.
        Ui.until("Nimbus applied and kept", () -> UIManager.getLookAndFeel().getName().equals("Nimbus")
            && model.getParam("LookAndFeel").endsWith("NimbusLookAndFeel"));
    }

    @Test
    public void themePackIsApplied() throws Exception
    {
        // The plainest theme pack SkinLF loads: a gtkrc whose default style has one image.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream("plainthemepack.zip"));
        zip.putNextEntry(new ZipEntry("skinlf-themepack.xml"));
        zip.write("<skinlf><skin url=\"gtkrc\"/></skinlf>".getBytes());
        zip.putNextEntry(new ZipEntry("gtkrc"));
        // The skin entry names gtkrc, and its default style draws with the image entry p.gif.
        zip.write("style \"default\" { engine \"pixmap\" { image { file = \"p.gif\" } } }".getBytes());
        zip.putNextEntry(new ZipEntry("p.gif"));
        // ImageIO.write does not close the stream it is given, so the GIF bytes become the p.gif
        // entry and the zip stays open.
        ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "gif", zip);
        // Closing writes the zip's directory; without it the pack could not be read.
        zip.close();
        Ui.start("Generic>LookAndFeel", null);
        MultiInputPanel choice = Ui.waitFor(MultiInputPanel.class);
        // The theme pack is offered under its file name in the working folder.
        Ui.press(choice, "plainthemepack.zip");
        Ui.press(choice, "OK");
        Ui.until("the theme pack applied", () -> UIManager.getLookAndFeel().getName().equals("SkinLF"));
        assertTrue(model.getParam("LookAndFeel").endsWith("plainthemepack.zip"));
    }
}
