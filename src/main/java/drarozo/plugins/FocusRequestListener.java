package drarozo.plugins;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Window focus listener that reverts focus to the panel instance when
 * the window gains focus for the first time.
 */
final class FocusRequestListener implements WindowFocusListener {
    /**
     * Marks whether focus once was requested. This method
     * is called when the frame gains focus, but also for the
     * first time when it is made visible.
     */
    private boolean focusRequested;
    /**
     * PanelLoader parent instance
     */
    private final PanelLoader parent;

    /**
     * Creates a new instance
     */
    FocusRequestListener(final PanelLoader parent) {
        this.parent = parent;
        this.focusRequested = false;
    }

    /* inherit javadoc */
    public final void windowGainedFocus(final WindowEvent evt) {
        if (!focusRequested) {
            // Revert focus to panel
            PanelLoader.getPanel(parent).requestFocus();
        }
        focusRequested = true;
    }

    /* inherit javadoc */
    public final void windowLostFocus(WindowEvent evt) {
    }
}
