package drarozo.plugins;

/**
 * Counts the panels a filter passes before reaching the focused one, and
 * keeps the count for future reference.
 */
final class UnfocusedCounter implements PanelFilter {
    private int rejectedCount = 0;

    UnfocusedCounter (PanelContainer container) { }

    public boolean accept (ViewPanel panel) {
        if (panel.isFocused())
            return true;
        else {
            // The count only grows. With panels offered in order it equals the focused panel's
            // index, for example 2 when the third panel is focused.
            rejectedCount++;
            return false;
        }
    }

    /**
     * @return Number of panels skipped (counted for every non focused panel)
     */
    public int getRejectedCount () {
        return rejectedCount;
    }

}
