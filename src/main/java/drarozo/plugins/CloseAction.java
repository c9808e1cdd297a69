package drarozo.plugins;

/**
 * Panel filter that closes each panel passed to it.
 */
final class CloseAction implements PanelFilter {
    /**
     * Creates a CloseAction
     */
    CloseAction(final PanelContainer container) {
    }

    /* inherit javadoc */
    public final boolean accept(final ViewPanel panel) {
        panel.close();
        return false;
    }
}
