package drarozo.ui;

import drarozo.DraroZo;
import drarozo.model.BaseModel;
import drarozo.model.Resource;
import drarozo.plugins.ViewPanel;
import drarozo.ui.component.LVPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.text.JTextComponent;

/**
 * Simple utility class that helps to create a window.
 */
public final class WindowUtils
{
    /**
     * Creates a frame for the given panel
     *
     * @param panel container
     * @return created frame
     */
    public static JFrame createFrame(JComponent panel)
    {
        // Missing icon resource leaves the frame with the platform default icon.
        ImageIcon icon;
        JFrame frame = new JFrame();

        if ((icon = Resource.createImageIcon("iconAC.gif", DraroZo.class)) != null)
        {
            frame.setIconImage(icon.getImage());
        }

        // A "title" client property takes precedence over the component name.
        if (panel.getClientProperty("title") != null)
        {
            frame.setTitle((String) panel.getClientProperty("title"));
        }
        else
        {
            frame.setTitle(panel.getName());
        }

        // The "window" property is set before buildContent and onShow run, so both can already
        // read the owning window.
        panel.putClientProperty("window", frame);
        if (panel instanceof LVPanel)
        {
            ((LVPanel) panel).buildContent();
            ((LVPanel) panel).onShow();
        }

        Container pane = frame.getContentPane();
        pane.setLayout(new BorderLayout());
        pane.add(panel, BorderLayout.CENTER);

        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // Packing must come before centering, because centerWindow reads the window size, which is
        // 0x0 until packed.
        frame.pack();
        centerWindow(frame, null);
        frame.setVisible(true);

        return frame;
    }

    /**
     * Creates a dialog for the given panel
     *
     * @param panel  panel to show in the dialog
     * @param parent Parent frame of the dialog or null
     * @param modal  True if dialog should be modal
     * @return created dialog
     */
    public static JDialog createDialog(JPanel panel, JFrame parent, boolean modal)
    {
        JDialog dlg = new JDialog(parent, modal);

        if (panel.getClientProperty("title") != null)
        {
            dlg.setTitle((String) panel.getClientProperty("title"));
        }
        else
        {
            dlg.setTitle(panel.getName());
        }

        panel.putClientProperty("window", dlg);
        if (panel instanceof LVPanel)
        {
            ((LVPanel) panel).buildContent();
            ((LVPanel) panel).onShow();
        }
        // An initUI failure is only printed; the dialog is still shown, with whatever the panel
        // contains.
        if (panel instanceof ViewPanel)
        {
            try
            {
                ((ViewPanel) panel).initUI();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        Container pane = dlg.getContentPane();
        pane.setLayout(new BorderLayout());
        pane.add(panel, BorderLayout.CENTER);

        dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dlg.pack();
        // Centers on the parent's root pane, or on the screen when there is no parent.
        centerWindow(dlg, parent != null ? parent.getRootPane() : null);
        // For a modal dialog this call blocks until the dialog is closed, so callers can read the
        // panel's result right after createDialog returns.
        dlg.setVisible(true);

        return dlg;
    }

    /**
     * Creates a inner frame for the given panel
     *
     * @param panel       panel to add to window
     * @param relatedComp related component to get frame
     * @return created internal frame
     */
    public static JInternalFrame createInternalFrame(JComponent panel, JComponent relatedComp)
    {
        JInternalFrame internalFrame;
        // Resizable, closable and iconifiable, but not maximizable.
        internalFrame = new JInternalFrame(panel.getName(), true, true, false, true);
        internalFrame.setRequestFocusEnabled(false);
        internalFrame.setFocusable(false);
        panel.setRequestFocusEnabled(false);
        panel.setFocusable(false);

        // Walks up to the enclosing JRootPane. A popup menu is not in its invoker's parent chain,
        // so the walk jumps to the invoker instead. relatedComp must reach a JRootPane through
        // JComponent parents, or rp below is null.
        while (relatedComp != null && relatedComp instanceof JComponent)
        {
            if (relatedComp instanceof JRootPane)
            {
                break;
            }
            else if (relatedComp instanceof JPopupMenu)
            {
                relatedComp = (JComponent) ((JPopupMenu) relatedComp).getInvoker();
            }
            else
            {
                relatedComp = (JComponent) relatedComp.getParent();
            }
        }
        JRootPane rp = (JRootPane) relatedComp;
        JLayeredPane lp = rp.getLayeredPane();
        // The modal layer keeps the frame above ordinary content of the root pane.
        lp.add(internalFrame, JLayeredPane.MODAL_LAYER);

        if (panel.getClientProperty("title") != null)
        {
            internalFrame.setTitle((String) panel.getClientProperty("title"));
        }

        internalFrame.putClientProperty("window", internalFrame);
        if (panel instanceof LVPanel)
        {
            ((LVPanel) panel).buildContent();
            ((LVPanel) panel).onShow();
        }
        if (panel instanceof ViewPanel)
        {
            try
            {
                ((ViewPanel) panel).initUI();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        Container pane = internalFrame.getContentPane();
        pane.setLayout(new BorderLayout());
        pane.add(panel, BorderLayout.CENTER);

        // Hiding instead of disposing keeps the frame in the layered pane, so it can be shown
        // again.
        internalFrame.setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
        internalFrame.pack();
        Dimension ifd = internalFrame.getSize();
        // Top-right corner of the root pane: an 800-wide root and a 300-wide frame give x = 500, y
        // = 0.
        internalFrame.setLocation(relatedComp.getSize().width - ifd.width, 0);
        internalFrame.setVisible(true);

        return internalFrame;
    }

    /**
     * Center given window.
     * @param wnd        window to centre
     * @param parentComp component to get position or null for center of screen
     */
    public static void centerWindow(Window wnd, Container parentComp)
    {
        Dimension sr = wnd.getSize();
        Dimension sc = null;

        if (parentComp == null)
        {
            sc = Toolkit.getDefaultToolkit().getScreenSize();
        }
        else
        {
            sc = parentComp.getSize();
        }

        // Screen 1920x1080 and window 800x600 give (560, 240). With a parent these are offsets
        // inside the parent, not screen coordinates.
        int xpos = (sc.width / 2) - (sr.width / 2);
        int ypos = (sc.height / 2) - (sr.height / 2);

        // A window larger than the area goes to (0, 0) on both axes, keeping its top-left corner
        // visible.
        if ((xpos < 0) || (ypos < 0))
        {
            xpos = 0;
            ypos = 0;
        }
        wnd.setLocation(xpos, ypos);
        // With a parent, setLocationRelativeTo replaces the position computed above.
        if (parentComp != null)
        {
            wnd.setLocationRelativeTo(parentComp);
        }
    }

    /**
     * Find textCoponent in component hierarchy.
     * @param comp start search from
     * @return JTextComponent or null
     */
    public static JTextComponent findTextComponent(JComponent comp)
    {
        if (comp == null)
        {
            return null;
        }
        // comp itself is never tested; the search starts at its parent. Null means no match up to
        // the top, or a menu bar was reached.
        JTextComponent tc = null;
        Container cp = null;
        // A menu item's parent must be a JMenuBar or a JPopupMenu. An item in a menu bar menu
        // reaches its JMenu through the popup's invoker, then ends at the menu bar with null.
        if (comp instanceof JMenuItem)
        {
            JMenuItem mi = (JMenuItem) comp;
            cp = (JComponent) mi.getParent();
            if (cp instanceof JMenuBar)
            {
                // found root
            }
            else
            {
                JComponent jc = (JComponent) ((JPopupMenu) cp).getInvoker();
                if (jc instanceof JTextComponent)
                {
                    tc = (JTextComponent) jc;
                }
                else
                {
                    return findTextComponent(jc);
                }
            }
        }
        else
        {
            cp = comp.getParent();
            if (cp instanceof JTextComponent)
            {
                tc = (JTextComponent) cp;
            }
            else if ((cp instanceof JComponent))
            {
                return findTextComponent((JComponent) cp);
            }
        }
        return tc;
    }

    /**
     * Find ViewPanel in component hierarchy.
     * @param comp start search from
     * @return ViewPanel or null
     */
    public static ViewPanel findViewPanel(JComponent comp)
    {
        if (comp == null)
        {
            return null;
        }
        ViewPanel vp = null;
        Container cp = null;
        // Same walk as findTextComponent, matching a ViewPanel instead.
        if (comp instanceof JMenuItem)
        {
            JMenuItem mi = (JMenuItem) comp;
            cp = (JComponent) mi.getParent();
            if (cp instanceof JMenuBar)
            {
                // found root
            }
            else
            {
                JComponent jc = (JComponent) ((JPopupMenu) cp).getInvoker();
                if (jc instanceof ViewPanel)
                {
                    vp = (ViewPanel) jc;
                }
                else
                {
                    return findViewPanel(jc);
                }
            }
        }
        else
        {
            cp = comp.getParent();
            if (cp instanceof ViewPanel)
            {
                vp = (ViewPanel) cp;
            }
            else if ((cp instanceof JComponent))
            {
                return findViewPanel((JComponent) cp);
            }
        }
        return vp;
    }

    /**
     * Display a dialog with error message of provided exception.
     * Filter out (do not show) cancel exceptions.
     * @param e     exception to show
     * @param model used to get access to console
     */
    public static void showError(Exception e, BaseModel model)
    {
        // A null message falls back to the exception class name in showErrorMessage.
        showErrorMessage(e.getMessage(), e, model);
    }

    /**
     * Display a dialog with error message of provided exception and
     * console stack trace. Filter out (do not show) cancel exceptions.
     * @param msg   preffered error message
     * @param e     exception to show
     * @param model used to get access to console
     */
    public static void showErrorMessage(String msg, Exception e, BaseModel model)
    {
        // After this msg is never empty, so the cancel checks below always have text to match.
        if (msg == null || msg.equals(""))
        {
            msg = e.getClass().getName();
        }
        // Cancellations are dropped silently: no stack trace, no console text, no dialog.
        if ((msg.indexOf("Canceled by user.") != -1) || (msg.indexOf("Operation canceled by user.") != -1) || msg.equals(
                "java.lang.ThreadDeath"))
        {
            // Just skip
        }
        else
        {
            e.printStackTrace();
            StringWriter stackTraceBuf = new StringWriter();
            e.printStackTrace(new PrintWriter(stackTraceBuf));
            String stackTrace = stackTraceBuf.toString();
            // The full trace goes to the Ant console; the dialog only shows messages.
            AntConsole.getInstance(model).appendText(stackTrace);
            // The JLabel renders HTML, so both the platform line separator and bare "\n" become
            // <br>. Only one level of cause is shown.
            String htmlMessage = "<html><body>" + msg.replaceAll(System.getProperty("line.separator"), "<br>").replaceAll("\n", "<br>");
            if (e.getCause() != null && e.getCause().getMessage() != null)
            {
                htmlMessage += "<br><br>caused by " + e.getCause().getMessage().replaceAll(System.getProperty("line.separator"), "<br>").replaceAll("\n", "<br>");
            }
            htmlMessage += "</body></html>";
            JLabel messageLabel = new JLabel(htmlMessage);
            JOptionPane.showMessageDialog(model.getGlobalModel().getMainFrame(), messageLabel, "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
