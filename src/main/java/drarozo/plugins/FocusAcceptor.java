/*
 * Accepts a panel only if it is focus-traversable; it then requests focus for it and records it as
 * focused in the container's panel tracker.
 */
package drarozo.plugins;

final class FocusAcceptor implements PanelFilter {
    private final PanelContainer container;

    FocusAcceptor (PanelContainer container) { this.container = container; }

    public boolean accept (ViewPanel panel) {
        if (panel.isFocusTraversable()) {
            panel.requestFocus();
            container.getPanelTracker().updateFocus(panel);
            return true;
        } else {
            return false;
        }
    }

}
