/*
 * Tracks which ViewPanel is focused by listening to mouse and focus events across the application
 * through the AWT toolkit. A press, a click, or a focus gain on a ViewPanel is walked up to its
 * enclosing ViewPanel. A new focus-traversable panel found this way is marked focused and the
 * previous one unmarked. The last non-panel component that caused such a change is kept, so
 * restoreFocus can give focus back to it.
 */
package drarozo.plugins;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

/**
 * Updates and maintains which panel is currently focused.
 */
public final class FocusTracker implements AWTEventListener {
    private ViewPanel focusedPanel;
    private Component focusedComponent;

    public FocusTracker() {
        Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK);
        Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.FOCUS_EVENT_MASK);
    }

    public final void eventDispatched(AWTEvent event) {
        Object source = null;

        // Only presses, clicks and focus gains count; releases, moves, focus losses and all other
        // events are ignored.
        if (event.getID() != MouseEvent.MOUSE_PRESSED
         && event.getID() != MouseEvent.MOUSE_CLICKED
         && event.getID() != FocusEvent.FOCUS_GAINED) return;

        source = event.getSource();
        if (! (source instanceof Component)) return;

        // A child component gaining focus is ignored, whereas a mouse press anywhere inside a
        // panel still counts.
        if (event.getID() == FocusEvent.FOCUS_GAINED
         && ! (source instanceof ViewPanel)) return;

        updateFocus(source);
    }

    /**
     * Gives the focus back to the last focused component.
     */
    public final void restoreFocus() {
        if (focusedComponent != null) {
            focusedComponent.requestFocus();
            updateFocus(focusedComponent);
        }
    }

    /**
     *
     * @param target java.lang.Object, but only accepts java.awt.Components.
     */
    final void updateFocus(Object target) {
        Component targetLocation = (Component) target;

        // Search from component upward, to the panel itself.
        while (targetLocation != null && !(targetLocation instanceof ViewPanel))
            targetLocation = targetLocation.getParent();

        // Components with no ViewPanel among their ancestors leave the focus state unchanged.
        if (targetLocation == null) return;

        // Repeated clicks inside the already focused panel change nothing, so focusedComponent
        // keeps the component from the first change; NotFocusable panels are never selected.
        if (targetLocation != focusedPanel
        && targetLocation.isFocusTraversable()) {
            if (focusedPanel != null) focusedPanel.setFocused(false);

            // When the target is the panel itself, focusedComponent is left as it was, so
            // restoreFocus goes back to an inner component.
            if (! (target instanceof ViewPanel)) focusedComponent = (Component) target;

            focusedPanel = (ViewPanel) targetLocation;
            focusedPanel.setFocused(true);
        }
    }

    final ViewPanel getFocusedPanel() {
        return focusedPanel;
    }
}
