package drarozo.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import drarozo.ProgramFixture;
import drarozo.misc.VectorMap;
import drarozo.misc.VectorProperties;
import drarozo.plugins.PanelContainer;
import drarozo.plugins.ViewPanel;
import drarozo.plugins.directorytable.DirectoryTablePanel;
import drarozo.ui.ChoosePanel;
import drarozo.ui.MainFrame;
import drarozo.ui.ParametersPanel;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.Permission;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Panel layout actions run from the started program: add, clone and remove panels and tabs, window
 * panels closed by Escape, the layout saved on exit, several actions in one.
 */
public class PanelActionsTest
{
    @BeforeClass
    public static void startProgram() throws Exception
    {
        // The default layout: a directory tree beside a directory table.
        Ui.gui = ProgramFixture.start();
    }

    static int tabs()
    {
        JTabbedPane pane = Ui.find(Ui.gui.getPanelContainer().getRootPanel(), JTabbedPane.class);
        return (pane == null) ? 1 : pane.getTabCount();
    }

    static int panels()
    {
        return Ui.gui.getPanelContainer().countPanels();
    }

    /** Adds through the choose-panel dialog of the action. */
    static void add(String action, String panel, String tabName) throws Exception
    {
        Ui.start(action, Ui.in(Ui.panel(1), ""));
        ChoosePanel choose = Ui.waitFor(ChoosePanel.class);
        Ui.choose(choose, panel);
        Ui.fill(choose, "OK", tabName == null ? new String[0] : new String[] {"panel.tabname", tabName});
    }

    @Test
    public void splitTabCloneRemoveAndLayoutSavedOnExit() throws Exception
    {
        add("Panels>AddSplit", "Directory Table", null);
        Ui.until("a third panel in a split", () -> panels() == 3);

        add("Panels>AddTab", "Directory Table", "Second");
        Ui.until("a second tab, selected", () -> tabs() == 2 && Ui.gui.getPanelContainer().getSelectedTabIndex() == 1);
        assertEquals(1, panels());

        // Exit saves the layout and the selected tab in DraroZo.ini; System.exit is stopped here.
        System.setSecurityManager(new SecurityManager()
        {
            public void checkPermission(Permission p) {}
            public void checkExit(int status) { throw new SecurityException("exit"); }
        });
        try
        {
            ProgramFixture.onEdt(() -> {
                try
                {
                    ((ExitAction) Ui.action("Generic>Exit")).perform(null);
                    fail("no exit");
                }
                catch (SecurityException expected) {}
                catch (Exception e) { throw new RuntimeException(e); }
            });
        }
        finally
        {
            System.setSecurityManager(null);
            MainFrame.shownCount++;
        }
        VectorProperties saved = new VectorProperties();
        InputStream in = new FileInputStream("DraroZo.ini");
        saved.load(in);
        in.close();
        assertEquals("1", saved.getParam("SelectedTab"));
        assertEquals("Second", saved.getParam("Panel>1"));
        assertEquals(3, saved.getParamMap("Panel>Main", true).size());
        assertTrue(saved.getParam("Panel>Second>0").startsWith("DirectoryTable"));

        Ui.run("Panels>RemoveTab", Ui.in(Ui.panel(0), ""));
        Ui.until("back to one tab", () -> tabs() == 1 && panels() == 3);
        Ui.run("Panels>RemovePanel", Ui.in(Ui.panel(2), ""));
        Ui.until("the split panel removed", () -> panels() == 2);

        Ui.run("Panels>CloneTab", null);
        Ui.until("the tab cloned with its two panels", () -> tabs() == 2 && panels() == 2);
        Ui.run("Panels>RemoveTab", Ui.in(Ui.panel(0), ""));
        Ui.until("the clone removed", () -> tabs() == 1);
    }

    @Test
    public void addTabWithAnEmptyNameOpensNewTab() throws Exception
    {
        add("Panels>AddTab", "Directory Table", "");
        Ui.until("a tab named New Tab", () -> tabs() == 2 && "New Tab".equals(Ui.gui.getPanelContainer().getSelectedTitle()));
        Ui.run("Panels>RemoveTab", Ui.in(Ui.panel(0), ""));
        Ui.until("the tab removed", () -> tabs() == 1);

        // The only tab left is kept, with its panels.
        String refused = null;
        try
        {
            Ui.run("Panels>RemoveTab", Ui.in(Ui.panel(0), ""));
        }
        catch (AssertionError e)
        {
            refused = e.getMessage();
        }
        assertTrue(refused, refused != null && refused.contains("not allowed"));
        assertEquals(2, panels());
    }

    @Test
    public void windowPanelClosedByEscapeAndSelectedFileOpenedInATab() throws Exception
    {
        add("Panels>AddWindow", "Directory Table", null);
        final DirectoryTablePanel window = Ui.waitFor(DirectoryTablePanel.class, Ui.gui.getModel().getMainFrame());
        ProgramFixture.onEdt(() -> {
            // The user clicks into the window, then presses Escape.
            window.getTable().dispatchEvent(new MouseEvent(window.getTable(), MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), 0, 1, 1, 1, false));
            window.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0))
                .actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, "Cancel"));
        });
        Ui.until("Escape closes the window", () -> !window.isShowing());

        new File("open.txt").createNewFile();
        final ViewPanel table = Ui.panel(1);
        Ui.run("Navigation>Reload", Ui.in(table, ""));
        Ui.until("open.txt listed", () -> Ui.listed(table, "open.txt"));
        Ui.select(table, "open.txt");
        Ui.run("Panels>OpenSelected", Ui.in(table, ""));
        Ui.until("open.txt opened in a text editor tab", () -> tabs() == 2
            && Ui.panel(0).getPlugIn().getSettingFile().equals("TextEditor"));
        Ui.run("Panels>RemoveTab", Ui.in(Ui.panel(0), ""));
        Ui.until("the tab removed", () -> tabs() == 1);

        // With PanelArguments set, they name the file to open instead of the selection.
        Ui.later(new AddPanelAction(Ui.gui.getModel(),
            "UseSelectedFile=true,TabMode=true,PanelArguments=" + new File("open.txt").getAbsolutePath()));
        Ui.until("open.txt opened from the arguments", () -> tabs() == 2
            && Ui.panel(0).getPlugIn().getSettingFile().equals("TextEditor"));
        Ui.run("Panels>RemoveTab", Ui.in(Ui.panel(0), ""));
        Ui.until("the tab removed", () -> tabs() == 1);
    }

    @Test
    public void reloadAllRunsBothReloadsAndParametersAreApplied() throws Exception
    {
        // The table stays in its own folder, not the tree's, when both are reloaded.
        final ViewPanel table = Ui.panel(1);
        final File folder = new File("reloaded").getAbsoluteFile();
        folder.mkdir();
        NavigationActionsTest.goTo(table, folder);
        new File(folder, "later.txt").createNewFile();
        Ui.run("Panels>ReloadAll", null);
        Ui.until("later.txt listed after the reload", () -> Ui.listed(table, "later.txt"));
        assertEquals(folder.getPath(), Ui.where(table));

        // A changed Location is kept and shown by the reloaded panel.
        final File other = new File("params").getAbsoluteFile();
        other.mkdir();
        new File(other, "p.txt").createNewFile();
        Ui.click(table);
        Ui.start("Panels>ChangeParameters", Ui.in(table, ""));
        ParametersPanel parameters = Ui.waitFor(ParametersPanel.class);
        final JTable rows = Ui.find(parameters, JTable.class);
        ProgramFixture.onEdt(() -> {
            for (int i = 0; i < rows.getRowCount(); i++)
                if ("Location".equals(rows.getValueAt(i, 0)))
                    rows.setValueAt(other.getPath(), i, 1);
        });
        Ui.press(parameters, "OK");
        Ui.until("the reloaded panel shows the new location", () -> panels() == 2 && Ui.listed(Ui.panel(1), "p.txt"));
    }

    /** A Panel layout of the tabs, each named by its first entry and holding the rest. */
    static VectorMap layout(String[]... tabs)
    {
        VectorMap layout = new VectorMap("Panel");
        for (int i = 0; i < tabs.length; i++)
        {
            VectorMap tab = new VectorMap(tabs[i][0], "Panel");
            for (int j = 1; j < tabs[i].length; j++)
                tab.addElement(tabs[i][j]);
            layout.addElement(tab);
        }
        return layout;
    }

    /**
     * Builds the layout as the program does, on another thread, and closes the error dialogs of
     * the panels that cannot be created; the container is kept off later layout changes.
     */
    static PanelContainer build(final VectorMap layout) throws Exception
    {
        final Object[] built = new Object[1];
        new Thread(() -> {
            try
            {
                built[0] = new PanelContainer(Ui.gui.getModel(), layout);
            }
            catch (Throwable t)
            {
                built[0] = t;
            }
        }).start();
        Ui.waitFor("the layout built", () -> {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++)
                if (windows[i].isShowing() && Ui.find(windows[i], JOptionPane.class) != null)
                    Ui.close(windows[i]);
            return built[0];
        });
        if (built[0] instanceof Throwable)
            throw new AssertionError("the layout was not built", (Throwable) built[0]);
        Ui.gui.getModel().getPropSupport().removePropertyChangeListener((PanelContainer) built[0]);
        return (PanelContainer) built[0];
    }

    @Test
    public void panelsThatCannotBeCreatedLeaveTheOthersBuilt() throws Exception
    {
        String table = "DirectoryTable " + new File("").getAbsolutePath();
        // The first panel of a split fails: the second one is shown alone.
        final PanelContainer split = build(layout(new String[] {"Main", "Nope", table}));
        assertEquals(1, (int) Ui.call(() -> split.countPanels()));
        // The first of three tabs fails: the other two are built.
        PanelContainer tabs = build(layout(new String[] {"T1", "Nope"}, new String[] {"T2", table}, new String[] {"T3", table}));
        assertEquals(2, ((JTabbedPane) tabs.getRootPanel().getComponent(0)).getTabCount());
        // The only panel fails: an empty layout, with no panel in it.
        final PanelContainer none = build(layout(new String[] {"Solo", "Nope"}));
        assertEquals(0, (int) Ui.call(() -> none.countPanels()));
    }
}
