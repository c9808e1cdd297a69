/*
 * Accepts the panel whose plug-in Name matches, at the zero-based occurrence given by offset.
 */
package drarozo.plugins;

final class NamedPanelSelector implements PanelFilter {
    private int targetIndex;

    private String panelName;

    /**
     * With offset 1, the first match sets this to 0 and the second match sets it to 1, which is
     * accepted.
     */
    private int matchCount = -1; // 1st item will have 0

    NamedPanelSelector ( PanelContainer container, String panelName, int offset ) {
        this.panelName = panelName;
        this.targetIndex = offset;
    }

    public boolean accept (ViewPanel panel) {
        if (panelName.equals(panel.getPlugIn().getParam("Name")))
            matchCount++;

        if (targetIndex == matchCount) return true;
        else                           return false;
    }
}
