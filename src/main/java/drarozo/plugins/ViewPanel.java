package drarozo.plugins;

import drarozo.actions.SetFileLocationAction;
import drarozo.misc.ParserUtil;
import drarozo.misc.StringUtils;
import drarozo.model.FileUtils2;
import drarozo.ui.component.ActionToolBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.vfs.FileObject;

/**
 * Base of plug-in views. Subclasses need a public constructor taking a PlugIn, which createObject
 * looks up.
 */
public abstract class ViewPanel extends JPanel {

    /**
     * If this parameter is set, the panel will not gain
     * the focus. The result is that components within this panel can gain focus,
     * but when a focused component looses focus, a NotFocusable panel will not
     * gain focus.
     */
    public static final String NOT_FOCUSABLE         = "NotFocusable";

    public static final String HIDE_TOOLBAR          = "HideToolbar";

    public static final String PANEL_TOOLBAR         = "PanelToolbar";

    /**
     * If set, the viewer component will get the given parameter.
     */
    public static final String FONT                  = "Font";

    /**
     * If set, the viewer component will get the given parameter.
     */
    public static final String BACKGROUND_COLOR      = "BackgroundColor";

    /**
     * If set, the viewer component will get the given parameter.
     */
    public static final String FOREGROUND_COLOR      = "ForegroundColor";

    /**
     * Image, or folder of images, tiled behind the viewer component.
     */
    public static final String BACKGROUND_IMAGE      = "BackgroundImage";

    public static final String BACKGROUND_BRIGHTNESS = "BackgroundBrightness";

    /**
     * Panel Fixed width.
     */
    public static final String PANEL_WIDTH           = "PanelWidth";

    /**
     * Panel Fixed height.
     */
    public static final String PANEL_HEIGHT          = "PanelHeight";

    /**
     * If numeric, the number of milli-seconds after which the panel will refresh
     * it self (by picking the current location)
     */
    public static final String AUTO_REFRESH          = "AutoRefresh";

    private boolean focused     = false;

    private boolean initialized = false;

    /**
     * Connection back to map model
     */
    private PlugIn plugIn;

    private Timer refreshTimer;

    /**
     * Created by PlugIn#createPanel()
     */
    public ViewPanel(PlugIn plugIn) {
        this.plugIn = plugIn;
        setLayout(new BorderLayout(0, 0));
        setOpaque(false);
        // The title starts as the plug-in Name; applyBorder appends the location's base name once
        // there is a location.
        super.putClientProperty("title", plugIn.getParam("Name"));
        applyBorder();

        PopupMenuHandler popupHandler = new PopupMenuHandler(getPlugIn(), this, "Panel", true);
        DragDropHandler handler = new DragDropHandler(this);

        // Any non-empty AutoRefresh value tries to start the timer; startTimer ignores values that
        // are not numeric.
        if (plugIn.getParam(AUTO_REFRESH) != null && !plugIn.getParam(AUTO_REFRESH).equals("")) startTimer();
    }

    public abstract void initUI() throws PlugInException;

    /**
     * Creates a toolbar from the PANEL_TOOLBAR parameter and adds to ViewPanel.
     * The method is not called automatically, but is always safe to call.
     * For panels, without toolbars, using this method will have no effect.
     */
    public void initToolbar() {
        // No toolbar when HideToolbar is set or PanelToolbar is empty; otherwise it holds
        // comma-separated action names.
        if (plugIn.getBoolParam(HIDE_TOOLBAR)
         || plugIn.getParam(PANEL_TOOLBAR) == null
         || plugIn.getParam(PANEL_TOOLBAR).equals("") ) return;

        String [] actions = StringUtils.splitToArray(plugIn.getParam(PANEL_TOOLBAR), ",");
        if (actions.length > 0) {
            ActionToolBar toolBar = new ActionToolBar(getPlugIn(), actions);
            toolBar.setOpaque(false);
            add(toolBar, BorderLayout.NORTH);
        }
    }

    /**
     * Creates a scroll pane around the component. The method applies any relevant
     * configuration parameters such as Background image, Font, etc.
     *
     * @param component The JComponent around witch a scrollpane will be created.
     * @return JScrollPane with a JViewport set,
     */
    public JScrollPane createScrollPane(JComponent component) {
        JViewport viewport = null;
        // Apply frontend-component configuration if they exist in local or in global-PlugIn section

        if (getPlugIn().getParam(FONT) != null && !getPlugIn().getParam(FONT).equals("")) {
            component.setFont(Font.decode(getPlugIn().getParam(FONT)));
        }

        if (getPlugIn().getParam(BACKGROUND_COLOR) != null && !getPlugIn().getParam(BACKGROUND_COLOR).equals("")) {
            try {
                component.setBackground(Color.decode(getPlugIn().getParam(ViewPanel.BACKGROUND_COLOR)));
            } catch (Exception e) { e.printStackTrace(); }
        }

        if (getPlugIn().getParam(FOREGROUND_COLOR) != null && !getPlugIn().getParam(FOREGROUND_COLOR).equals("")) {
            try {
                component.setForeground(Color.decode(getPlugIn().getParam(ViewPanel.FOREGROUND_COLOR)));
            } catch (Exception e) { e.printStackTrace(); }
        }

        if (getPlugIn().getParam(BACKGROUND_IMAGE) != null && !getPlugIn().getParam(BACKGROUND_IMAGE).equals("")) {
            // Made transparent so the tiled image behind it shows through.
            component.setOpaque(false);
            try {
                FileObject imageLocation = FileUtils2.resolveUri(getPlugIn().getParam(BACKGROUND_IMAGE), getPlugIn());

                if (getPlugIn().getParam(BACKGROUND_BRIGHTNESS) != null && !getPlugIn().getParam(BACKGROUND_BRIGHTNESS).equals("")) {
                    // Both 50 and 0.5 are accepted; ImageViewport scales values outside -1..1 by
                    // 1/100.
                    float brightness = Float.parseFloat(getPlugIn().getParam(BACKGROUND_BRIGHTNESS));
                    viewport = new ImageViewport(imageLocation, brightness);
                } else {
                    viewport = new ImageViewport(imageLocation);
                }
            } catch (IOException io) {
                // An image location that cannot be resolved falls back to a plain viewport.
                viewport = new JViewport();
            }
        } else viewport = new JViewport();

        viewport.setView(component);

        JScrollPane result = new JScrollPane();
        result.setViewport(viewport);

        return result;
    }


    /**
     * Default implementation updates the border and the last update time.
     */
    public void setNewLocation (FileObject location) {
        applyBorder();
        putClientProperty("LastUpdateTime", new Long(System.currentTimeMillis()));
    }

    public PlugIn getPlugIn() {
        return this.plugIn;
    }

    public void drop(List filesList, boolean copy) throws IOException {
        if (filesList.size() > 0) {
            // Only the first dropped file becomes the new location; the copy flag is not used
            // here.
            plugIn.setNewLocation((FileObject) filesList.get(0));
        }
    }


// ============================================================  Focus methods

    public void applyBorder() {

        CompoundBorder border;
        Color borderColor = null;

        // Focused panels use the window border color, others the inactive caption color.
        if (isFocused()) borderColor = SystemColor.windowBorder;
        else             borderColor = SystemColor.inactiveCaptionBorder;

        String currentLocation = ParserUtil.toVisibleURL(getPlugIn().getCurrentLocation());
        // Without a location the border is plain with 3-pixel padding; otherwise it is titled with
        // the visible URL and padded by 1 pixel.
        if (currentLocation == null) {
            border = new CompoundBorder(
                     new EmptyBorder(3, 3, 3, 3),
                     new CompoundBorder(new EtchedBorder(EtchedBorder.LOWERED, borderColor, borderColor.darker()),
                     new EmptyBorder(3, 3, 3, 3)));

            setBorder(border);
        } else {
           putClientProperty("title", plugIn.getParam("Name") + " - " + getPlugIn().getCurrentLocation().getName().getBaseName());
           // A frame stored as the "window" client property keeps its title in step with the panel
           // title.
           if (getClientProperty("window") != null) ((JFrame) getClientProperty("window")).setTitle((String) getClientProperty("title"));

           border = new CompoundBorder(
                     new EmptyBorder(1, 1, 1, 1),
                     new CompoundBorder(new TitledBorder (
                     new EtchedBorder(EtchedBorder.LOWERED, borderColor, borderColor.darker()),
                     currentLocation),
                     new EmptyBorder(1, 1, 1, 1)));

           setBorder(border);

           // The full location is shown as a tooltip only when it is longer than 70 characters.
           if (currentLocation.length() > 70) this.setToolTipText(currentLocation);
           else                               this.setToolTipText(null);
        }

    }

    public Dimension getPreferredSize() {
        // panel size must be oriented on JComponent size. If it is smaller than 40, 200x300
        Dimension result = super.getPreferredSize();
        int width;
        int height;

        // Sizes below 40 are treated as unset: a preferred size of 30x500 becomes 200x500.
        // PanelWidth and PanelHeight override either and must be integers.
        width = (result.width >= 40)
              ? result.width
              : 200;

        if (getPlugIn().getParam(PANEL_WIDTH) != null && !getPlugIn().getParam(PANEL_WIDTH).equals("")) {
            width = Integer.parseInt(getPlugIn().getParam(PANEL_WIDTH));
        }

        height = (result.height >= 40)
               ? result.height
               : 300;

        if (getPlugIn().getParam(PANEL_HEIGHT) != null && !getPlugIn().getParam(PANEL_HEIGHT).equals("")) {
            height = Integer.parseInt(getPlugIn().getParam(PANEL_HEIGHT));
        }

        return new Dimension(width, height);
    }

    public boolean isFocusTraversable() {
        // NotFocusable panels are skipped by FocusTracker and FocusAcceptor.
        if (getPlugIn().getBoolParam(NOT_FOCUSABLE)) return false;
        else                                         return true;
    }

    public void setFocused (boolean newFocusValue) {
        // Nothing changes if the value is unchanged or the panel is not focusable.
        if (newFocusValue == this.focused || getPlugIn().getBoolParam(NOT_FOCUSABLE)) return;

        this.focused = newFocusValue;

        // With AutoUpdate set, gaining focus reloads the current location by passing
        // Location=<lazy.reload> to SetFileLocationAction.
        if (focused
        && plugIn.getBoolParam("AutoUpdate")
        && plugIn.getCurrentLocation() != null) {
            SetFileLocationAction action = new SetFileLocationAction(plugIn, PlugIn.LOCATION + "=<lazy.reload>");
            action.actionPerformed(null);
        }

        // Redrawn so the border color follows the focus state.
        applyBorder();
    }

    public boolean isFocused() {
        return focused;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * PlugIn forwards location changes to this panel only while this is true.
     */
    public void setInitialized(boolean newInitializedValue) {
        this.initialized = newInitializedValue;
    }

    protected void startTimer() {
        int refreshInterval;
        try {
            // The value is in milliseconds. A non-numeric value leaves the panel without a timer;
            // the Swing timer repeats until close stops it.
            refreshInterval = Integer.parseInt(plugIn.getParam(AUTO_REFRESH));
        } catch (NumberFormatException e) {
            return;
        }

        this.refreshTimer = new Timer(refreshInterval, new SetLocationListener(this));
        refreshTimer.start();
    }

    /**
     * Closes the location, stops the refresh timer, then schedules RefreshRunnable on the event
     * thread.
     */
    public void close() {

        if (getPlugIn().getCurrentLocation() != null) {
            try {
                getPlugIn().getCurrentLocation() .close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (refreshTimer != null) {
            refreshTimer.stop();
            refreshTimer = null;
        }

        SwingUtilities.invokeLater(new RefreshRunnable(this));
    }

}
