/*
 * Opens windows of the ui.component package in one program that is started once for the class,
 * through menus, actions or a queued constructor, and checks each window and the model afterwards.
 * Tests wait for each window with waitFor, click its buttons with press and read Swing state
 * through call or on the event thread. Some tests leave state changed in the shared program:
 * TipAtStartUp is stored as true, and the selected panel is moved to the root /.
 */
package drarozo.ui.component;

import static drarozo.UiDriver.*;
import static org.junit.Assert.*;

import drarozo.DraroZo;
import drarozo.ProgramFixture;
import drarozo.misc.VectorMap;
import drarozo.model.AppModel;
import drarozo.plugins.PlugIn;
import drarozo.ui.AntConsole;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The windows of drarozo.ui.component, opened from the started program.
 */
public class WindowsTest
{
    static AppModel model;

    @BeforeClass
    public static void startProgram() throws Exception
    {
        model = start().getModel();
    }

    @Test
    public void aboutShowsAndDumpsTheSystemToTheConsole() throws Exception
    {
        menu("Generic>About");
        AboutPanel about = waitFor(AboutPanel.class);
        JTextArea console = find(AntConsole.getConsole(model), JTextArea.class);
        // The About action writes the system properties into the Ant console, so its text holds
        // the java.version key.
        assertTrue(call(() -> console.getText()).contains("java.version"));
        press(about, "Close");
        waitClosed(about);
    }

    @Test
    public void memoryMonitorTogglesItsControlsAndClosingKeepsTheProgram() throws Exception
    {
        menu("Generic>Memory");
        final MemoryMonitor monitor = waitFor(MemoryMonitor.class);
        // A click shows the controls and pauses the graph; the next one applies the interval.
        ProgramFixture.onEdt(() -> monitor.dispatchEvent(new MouseEvent(monitor, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
        assertTrue(monitor.controls.isShowing());
        ProgramFixture.onEdt(() -> monitor.intervalField.setText("250"));
        ProgramFixture.onEdt(() -> monitor.dispatchEvent(new MouseEvent(monitor, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
        // The second click took the 250 typed in the field as the surface's sleep interval.
        assertEquals(250, monitor.surface.sleepInterval);

        final Window window = SwingUtilities.getWindowAncestor(monitor);
        // Closes the window by event, as the title bar's close button does; only this window may
        // go away.
        ProgramFixture.onEdt(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
        ProgramFixture.idle();
        // A window that is no longer displayable has been disposed, while the main frame stays
        // showing.
        assertFalse(window.isDisplayable());
        assertTrue(model.getMainFrame().isShowing());
    }

    @Test
    public void tipOfTheDayGoesForthAndBackAndKeepsTheStartUpBox() throws Exception
    {
        VectorMap tips = model.getRsc().getProperties().getParamMap("TipOfTheDay", true);
        assertTrue(tips.size() > 2);
        menu("Generic>ShowTipOfTheDay");
        TipOfTheDayPanel panel = waitFor(TipOfTheDayPanel.class);
        JTextArea text = find(panel, JTextArea.class);
        // The position of the tip shown is the base for the expected neighbours.
        int shown = tips.indexOf(call(() -> text.getText()));
        assertTrue(shown >= 0);
        press(panel, "Next");
        // Next wraps around: with 5 tips and index 4 shown, (4 + 1) % 5 = 0 is expected.
        assertEquals(tips.elementAt((shown + 1) % tips.size()), call(() -> text.getText()));
        press(panel, "Previous");
        press(panel, "Previous");
        // Two Previous steps from shown + 1 land on shown - 1; adding the size before % keeps the
        // index non-negative, so shown 0 of 5 gives (0 + 5 - 1) % 5 = 4.
        assertEquals(tips.elementAt((shown + tips.size() - 1) % tips.size()), call(() -> text.getText()));

        assertFalse(model.getBoolParam("TipAtStartUp"));
        press(panel, "ShowTipsAtStartUp");
        press(panel, "Close");
        waitClosed(panel);
        // Ticking the box and closing stores the setting as the text true.
        assertEquals("true", model.getParam("TipAtStartUp"));
    }

    @Test
    public void registrationRefusesAWrongKeyAndStoresNothing() throws Exception
    {
        later(() -> {
            RegistrationDialog dialog = new RegistrationDialog(model.getMainFrame());
            dialog.pack();
            dialog.setVisible(true);
        });
        RegistrationDialog dialog = waitFor(RegistrationDialog.class);
        ProgramFixture.onEdt(() -> {
            // The two text fields sit at indexes 1 and 3 of the first content component, so the
            // test depends on that layout order.
            java.awt.Container fields = (java.awt.Container) dialog.getContentPane().getComponent(0);
            ((JTextField) fields.getComponent(1)).setText("someone@example.org");
            ((JTextField) fields.getComponent(3)).setText("123456");
        });
        pressLater(dialog, "OK");
        JOptionPane message = waitFor(JOptionPane.class);
        // A wrong key brings up this message, and the dialog stays open behind it.
        assertEquals("Wrong registration key!", message.getMessage());
        press(message, "OK");
        waitClosed(message);
        assertTrue(dialog.isShowing());
        press(dialog, "Cancel");
        // No registration file is written to the working directory, and the program still counts
        // as unregistered.
        assertFalse(new File("registrationDraroZo.txt").exists());
        assertTrue(DraroZo.needsSharewareNotice());
    }

    @Test
    public void calendarMovesToThePreviousAndNextMonth() throws Exception
    {
        later(model.getActions().getAction("Generic>Timer"));
        JDateChooser chooser = waitFor(JDateChooser.class);
        JLabel month = findMonth(chooser);
        String now = call(month::getText);
        // The buttons < and > each step the shown month once.
        press(chooser, "<");
        String before = call(month::getText);
        assertNotEquals(now, before);
        press(chooser, ">");
        assertEquals(now, call(month::getText));
        press(chooser, ">");
        assertNotEquals(now, call(month::getText));
        // Two steps forward from the earlier month differ from both months seen before.
        assertNotEquals(before, call(month::getText));
        close(chooser);
    }

    /** The month label is the only label directly in the chooser. */
    private static JLabel findMonth(JDateChooser chooser)
    {
        // Looks at direct children only and returns the first label, or null when there is none.
        for (int i = 0; i < chooser.getComponentCount(); i++)
            if (chooser.getComponent(i) instanceof JLabel)
                return (JLabel) chooser.getComponent(i);
        return null;
    }

    @Test
    public void toolbarShowsMapActionsAsCombo() throws Exception
    {
        // The Roots entry of the main toolbar: choosing a root opens it in the selected panel.
        ToolBarComboBox roots = call(() -> find(model.getMainFrame(), ToolBarComboBox.class,
            c -> ((javax.swing.DefaultComboBoxModel) ((ToolBarComboBox) c).getModel()).getIndexOf("/") != -1));
        PlugIn selected = model.getPlugIn();
        ProgramFixture.onEdt(() -> roots.setSelectedItem("/"));
        // The panel's location changes some time after the selection, so the test polls for about
        // ten seconds.
        for (int i = 0; i < 100 && !"/".equals(selected.getCurrentLocation().getName().getPath()); i++)
            Thread.sleep(100);
        assertEquals("/", selected.getCurrentLocation().getName().getPath());
    }

    @Test
    public void rebuiltMenusLeaveNoListenersBehind() throws Exception
    {
        // Navigation holds map submenus with their updaters; Tools holds the Configuration menu.
        VectorMap menus = model.getRsc().getProperties().getParamMap("Menu", false);
        // Fires a change named by each submenu map's full name under Menu, so those menus are
        // rebuilt.
        Runnable rebuild = () -> {
            for (int i = 0; i < menus.size(); i++)
                if (menus.elementAt(i) instanceof VectorMap)
                    model.getPropSupport().firePropertyChange(((VectorMap) menus.elementAt(i)).getFullName(), null, menus.elementAt(i));
        };
        ProgramFixture.onEdt(rebuild);
        // Counted after one rebuild, so two more rebuilds must leave the same number of listeners,
        // with old menu updaters removed as new ones register.
        int listeners = model.getPropSupport().getPropertyChangeListeners().length;
        ProgramFixture.onEdt(rebuild);
        ProgramFixture.onEdt(rebuild);
        assertEquals(listeners, model.getPropSupport().getPropertyChangeListeners().length);
        assertNotNull(menuItem("Navigation>Next"));
    }
}
