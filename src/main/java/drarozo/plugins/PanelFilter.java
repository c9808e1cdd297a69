package drarozo.plugins;

/**
 * Filter applied to the panels of a PanelContainer. Returning true stops
 * the search at that panel; counting and visiting filters return false
 * so that every panel is walked.
 */
interface PanelFilter {
    /**
     * @param panel the panel offered to the filter.
     * @return true to stop at this panel.
     */
    boolean accept(ViewPanel panel);
}
