package drarozo.plugins;

import drarozo.misc.ParserUtil;
import drarozo.misc.VectorMap;
import drarozo.model.AppModel;
import drarozo.model.BaseModel;
import drarozo.ui.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Manages panels (creates and closes them), handles the splits
 * and tabs and keeps track of the current selection.
 */

public final class PanelContainer implements PropertyChangeListener {

    private BaseModel model;

    private JPanel rootPanel;
    private JComponent content;
    private FocusTracker tracker;
    private SplitPanelListener splitListener;

    /**
     * Set up panel, create subpanels.
     * This panel isnt a container, it will control subpanel, splits them in two.
     * @param  model the base model.
     * @param  panelMap the panel layout description.
     */

    public PanelContainer(final BaseModel model, final VectorMap panelMap) {

        this.model = model;
        this.tracker = new FocusTracker();
        // buildPanel registers this listener on the split panes and the tab pane, so it must exist
        // before content is built.
        this.splitListener = new SplitPanelListener(model);

        rootPanel = new JPanel(new BorderLayout(0,0));

        // main work : build panel.
        content = buildPanel(panelMap);

        // check for good selection later.
        SwingUtilities.invokeLater(new InitialSelector(this));

        rootPanel.add(content, BorderLayout.CENTER);

        // listen to panel settings changes.
        model.getPropSupport().addPropertyChangeListener(this);
    }

    /**
     * Build panel with given panel map.
     *
     * @param  panelMap the panel layout description.
     * @return the built component.
     */
    private JComponent buildPanel(final VectorMap panelMap) {
        // An empty tab pane if the only entry cannot be built.
        JComponent component = null;

        // create a tab pane if required.
        if (panelMap.size() == 1) {

            // remove the entry if it cannot be built.

            try {
                // A single entry is shown directly, without a tab pane. Its list is laid out as a
                // split chain starting at index 0.
                component = buildPanelAt((VectorMap) panelMap.elementAt(0), 0);
            } catch (final PlugInException e) {
                WindowUtils.showErrorMessage("Cannot create panel :" + panelMap.elementAt(0), e, model);
                // The failed entry is removed from the map that was passed in, which leaves the
                // empty layout: an empty tab pane, as the next start shows it.
                panelMap.removeElementAt(0);
                component = new JTabbedPane();
            }

        } else {
            component = new JTabbedPane();

            // A copy is enumerated, so removing a failed tab does not skip the next one.
            for (final Enumeration panels = ((Vector) panelMap.clone()).elements(); panels.hasMoreElements();) {
                final Object object = panels.nextElement();

                try {
                    final VectorMap thisPanelMap = (VectorMap) object;

                    ((JTabbedPane) component).addTab(thisPanelMap.getName(), buildPanelAt(thisPanelMap, 0));
                } catch (final Exception e) {
                    e.printStackTrace();
                    // Any exception, not only PlugInException, drops the tab. The stack trace is
                    // printed instead of a dialog being shown.
                    panelMap.removeElement(object);
                }
            }

            // select tab
            int selected = Integer.parseInt(model.getParam("SelectedTab"));

            // A missing or non-numeric SelectedTab throws NumberFormatException. The lower clamp
            // runs first, so with no tabs left the upper clamp yields -1, which JTabbedPane
            // accepts as "no selection".
            if (selected < 0) {
                selected = 0;
            }

            if (selected > panelMap.size() - 1) {
                selected = panelMap.size() - 1;
            }

            ((JTabbedPane) component).setSelectedIndex(selected);

            ((JTabbedPane) component).addChangeListener(splitListener);

            // Zero or negative keeps the default placement. Positive values go straight to
            // setTabPlacement, which accepts only TOP, LEFT, BOTTOM or RIGHT (1 to 4).
            final int tabPlacement = Integer.parseInt(model.getParam("TabPlacement"));

            if (tabPlacement > 0) {
                ((JTabbedPane) component).setTabPlacement(tabPlacement);
            }

            final boolean scrollLayout = model.getBoolParam("ScrollTabLayout");

            if (scrollLayout) {
                ((JTabbedPane) component).setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
            }

            // The handler is created only for its side effects; the instance is not kept.
            new PopupMenuHandler(model, component, "Tab", true);
        }

        return component;
    }

    /**
     * Build a single view panel at given coordinate.
     *
     * @param  panelMap the panel layout description.
     * @param  coord index of the entry to build.
     * @return the built component.
     */
    private JComponent buildPanelAt(final VectorMap panelMap, final int coord) throws PlugInException {
        // check if last element (so add panel.)
        final Object mapObject = panelMap.elementAt(coord);

        // The last entry fills the remaining space. Each earlier entry becomes the left side of a
        // split whose right side is the rest of the list. Example: [a, b, c] gives split(a,
        // split(b, c)).
        if (coord == panelMap.size() - 1) {
            if (mapObject instanceof VectorMap) {
                // sub-map case.
                return buildPanel((VectorMap) mapObject);

            } else {
                return createPlugInPanel((String) mapObject);
            }
        }

        final JSplitPane panel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
        panel.setOneTouchExpandable(true);

        // vertical/horizontal mode handling
        JComponent resultingPanel = null;
        JComponent lowerPanel = null;
        // The index of the next entry; it moves down to coord when this entry is dropped.
        int next = coord + 1;

        try {
            if (mapObject instanceof VectorMap) {
                resultingPanel = buildPanel((VectorMap) mapObject);
            } else {
                resultingPanel = createPlugInPanel((String) mapObject);

                // Only plug-in entries get the resize listener. SplitPanelListener casts the left
                // component to ViewPanel.
                panel.addComponentListener(splitListener);

                // The orientation comes from the left plug-in's SplitVertical parameter.
                final boolean vertical = ((ViewPanel) resultingPanel).getPlugIn().getBoolParam("SplitVertical");

                if (vertical) {
                    panel.setOrientation(JSplitPane.VERTICAL_SPLIT);
                }
            }
        } catch (final PlugInException e) {
            e.printStackTrace();
            // The failed entry is dropped from the map, and resultingPanel stays null.
            panelMap.removeElementAt(coord);
            next = coord;
        }

        try {
            // recurse to next coord.
            lowerPanel = buildPanelAt(panelMap, next);
        } catch (final PlugInException e) {
            e.printStackTrace();
            // A rest of the chain that failed completely has dropped its entries already.
            if (next < panelMap.size()) {
                panelMap.removeElementAt(next);
            }
        }

        // Throwing lets the caller drop this entry as well, so a chain that fails completely
        // collapses upward.
        if (resultingPanel == null && lowerPanel == null) {
            throw new PlugInException("Both panels are null.");
        }

        // If one side failed, the surviving component is returned bare and the split pane is
        // discarded.
        if (resultingPanel == null) {
            return lowerPanel;
        }

        if (lowerPanel == null) {
            return resultingPanel;
        }

        panel.setLeftComponent(resultingPanel);
        panel.setRightComponent(lowerPanel);

        panel.setContinuousLayout(true);

        return panel;
    }

    /**
     * Creates plug in panel using reflection.
     *
     * @param  pluginDesc plug-in name, optionally followed by a space and its arguments.
     * @return the panel of the created plug-in.
     */
    public final ViewPanel createPlugInPanel(final String pluginDesc) throws PlugInException {
        String panelName = pluginDesc;
        String args = null;

        // Only the first space separates the name from the arguments: "x a b" gives name "x" and
        // args "a b". Without a space, args stays null.
        final int spacePos = pluginDesc.indexOf(' ');

		if (spacePos != -1) {
			panelName = pluginDesc.substring(0, spacePos);
			args = pluginDesc.substring(spacePos + 1);
		}

        // These are the parameter types of the constructor to look up.
        final Class aclass[] = {
			AppModel.class,
			String.class,
			String.class
		};

        // The arguments follow the same order as the types above; args may be null.
        final Object[] objects = {
            model,
            panelName,
            args
        };

        try {
            // a specific class may be given in the ini file.
            String className = null;
            {
                final String name = panelName;

                final Properties props = new Properties();

                // Every plug-in needs lib/<name>.ini, resolved against the working directory. A
                // missing file makes FileInputStream throw, and creation fails.
                File file = new File("lib" + File.separator + name + ".ini");
                file = file.getAbsoluteFile();
                final FileInputStream is = new FileInputStream(file);
                props.load(is);
                is.close();

                className = props.getProperty("PlugInClass");

                // Without a PlugInClass property, the generic PlugIn class is used.
                if (className == null) {
                    className = "drarozo.plugins.PlugIn";
                }
            }

            final Class plugInClass = Class.forName(className);
            // getConstructor only finds a public constructor with exactly these three parameter
            // types.
            final Constructor constructor = plugInClass.getConstructor(aclass);

            final PlugIn plugin = (PlugIn) constructor.newInstance(objects);

            return plugin.getPanel();
        } catch (final Exception e) {
            System.err.println("Error with " + pluginDesc);
            e.printStackTrace();

            // getMessage may be null, which then appears as "null with ..." in the dialog.
            final String explain = e.getMessage();

            JOptionPane.showMessageDialog(model.getGlobalModel().getMainFrame(), explain + " with " + pluginDesc, "Panel creation problem", JOptionPane.ERROR_MESSAGE);

            // Every failure reaches the caller as PlugInException, after the dialog has been
            // shown.
            throw new PlugInException("Can't create " + pluginDesc, e);
        }
    }

    public final FocusTracker getPanelTracker() {
        return tracker;
    }

    public final int getSelectedTabIndex() {
        // Returns 0 when content is not a tab pane, so single-layout callers treat it as tab 0.
        int selectedComponent = 0;

        if (content instanceof JTabbedPane) {
            selectedComponent = ((JTabbedPane) content).getSelectedIndex();
        }

        return selectedComponent;
    }

    public final String getSelectedTitle() {
        if (content instanceof JTabbedPane) {
            // getTitleAt throws for index -1 (no tab selected); that case returns an empty title.
            try {
                final int index = ((JTabbedPane) content).getSelectedIndex();

                return ((JTabbedPane) content).getTitleAt(index);
            } catch (final Exception e) {
                return "";
            }
        }

        return "";
    }

    /**
     * Visits the panels of every tab. findPanel, by contrast, searches only one tab.
     */
    private void visitPanels(final PanelFilter filter, final Component component) {
        // low level recursive find method :
        Component godown = component;
        JSplitPane split = null;

        if (component instanceof JTabbedPane) {
            final JTabbedPane tabPane = (JTabbedPane) component;

            for (int pane = 0; pane < tabPane.getTabCount(); pane++) {
                // then search for the split pane.
                godown = tabPane.getComponentAt(pane);
                visitPanels(filter, godown);
            }
        }

        if (component instanceof JSplitPane) {
            split = (JSplitPane) component;
        }

        // ok, we have a split,
        if (split != null) {
            // findPanelInSplit stops at the first panel the filter accepts. A filter used here
            // reaches every panel only if it returns false.
            findPanelInSplit(split, filter);

            return;
        }

        // not tab or split,
        if (component instanceof ViewPanel) {
            filter.accept((ViewPanel) component);
        }

        return;
    }

    /**
     * Searches only the tab at selection, or the whole content when there are no tabs, and returns
     * the first accepted panel. Counting filters return false so that every panel is walked.
     */
    private ViewPanel findPanel(final PanelFilter filter, final int selection) {
        // low level recursive find method :
        Component godown = null;
        JSplitPane split = null;

        if (content instanceof JTabbedPane) {
            // check selection, before.
            if (selection < 0 || selection >= ((JTabbedPane) content).getTabCount()) {
                // An out-of-range tab index gives null instead of an exception.
                return null;
            }

            // then search for the split pane.
            godown = ((JTabbedPane) content).getComponentAt(selection);

            if (godown instanceof JSplitPane) {
                split = (JSplitPane) godown;
            }
        }

        if (content instanceof JSplitPane) {
            split = (JSplitPane) content;
        }

        // ok, we have a split,
        if (split != null) {
            return findPanelInSplit(split, filter);
        }

        // A tab built from a sub-map of several tabs is a nested tab pane.
        if (godown instanceof JTabbedPane) {
            return findPanelIn(godown, filter);
        }

        // not tab or split,
        if (godown instanceof ViewPanel) {
            final ViewPanel panel = (ViewPanel) godown;

            if (filter.accept(panel)) {
                return panel;
            } else {
                return null;
            }
        } else {
            // Without a tab pane or a split, content itself is the single panel.
            final ViewPanel panel = (ViewPanel) content;

            if (filter.accept(panel)) {
                return panel;
            } else {
                return null;
            }
        }
    }

    /**
     * Finds the first panel of a split hierarchy accepted by the filter.
     *
     * @param  split  the split pane to search.
     * @param  filter the filter to apply to each panel.
     * @return the accepted panel, or null.
     */
    private ViewPanel findPanelInSplit(final JSplitPane split, final PanelFilter filter) {
        // recursion at last, we have a split,
        final Component leftPane = split.getLeftComponent();

        final Component lowerPane = split.getRightComponent();

        // A sub-map on the left is a split or a tab pane, and is searched through.
        final ViewPanel resultingPanel = findPanelIn(leftPane, filter);

        if (resultingPanel != null) {
            return resultingPanel;
        }

        if (lowerPane instanceof JSplitPane) {
            // down into one component,
            return findPanelInSplit((JSplitPane) lowerPane, filter);
        } else {
            // end of the line, only one panel, or the tab pane of a sub-map.
            return findPanelIn(lowerPane, filter);
        }
    }

    /**
     * Finds the first panel accepted by the filter in a panel, a split, or every tab of a nested
     * tab pane in turn.
     */
    private ViewPanel findPanelIn(final Component component, final PanelFilter filter) {
        if (component instanceof JSplitPane) {
            return findPanelInSplit((JSplitPane) component, filter);
        }

        if (component instanceof JTabbedPane) {
            final JTabbedPane tabPane = (JTabbedPane) component;

            for (int pane = 0; pane < tabPane.getTabCount(); pane++) {
                final ViewPanel panel = findPanelIn(tabPane.getComponentAt(pane), filter);

                if (panel != null) {
                    return panel;
                }
            }

            return null;
        }

        if (filter.accept((ViewPanel) component)) {
            return (ViewPanel) component;
        } else {
            return null;
        }
    }

    public final ViewPanel getPanelAt(final int coord) {
        return findPanel(new FocusAcceptor(this), coord);
    }

    public final ViewPanel getPanelInTab(final int index) {
        // The index counts only panels within the currently selected tab.
        final int selectedTab = getSelectedTabIndex();

        return findNthPanel(index, selectedTab);
    }

    public final ViewPanel findNthPanel(final int index, final int selectedTabIndex) {
        return findPanel(new IndexFinder(this, index), selectedTabIndex);
    }

    public final int countPanels() {
        final int selectedTabIndex = getSelectedTabIndex();

        final PanelCounter filter = new PanelCounter(this);

        findPanel(filter, selectedTabIndex);

        return filter.getCount();
    }

    public final ViewPanel findPanelByName(final String name, final int offset, final int selectedTabIndex) {
        return findPanel(new NamedPanelSelector(this, name, offset), selectedTabIndex);
    }

    public final int indexOfFocusedPanel() {
        final int selectedTabIndex = getSelectedTabIndex();

        // count panels.
        final UnfocusedCounter filter = new UnfocusedCounter(this);

        findPanel(filter, selectedTabIndex);

        return filter.getRejectedCount();
    }

    public final int indexOfPanel(final ViewPanel find) {
        final int selectedTabIndex = getSelectedTabIndex();

        // count panels.
        final PanelIndexFinder finder = new PanelIndexFinder(this, find);

        findPanel(finder, selectedTabIndex);

        // If find is not in the selected tab, this equals the number of panels visited.
        return finder.getCount();
    }

    public final ViewPanel getNeighbourPanel(final ViewPanel panel) {
        // get tab count and index
        final int index = indexOfPanel(panel);

        final int panelCount = countPanels();

        // Prefers the next panel, then the previous one; a lone panel returns itself. Example:
        // with 3 panels, index 2 gives index 1.
        if (index < (panelCount - 1)) {
            return getPanelInTab(index + 1);
        } else if (index > 0) {
            return getPanelInTab(index - 1);
        } else {
            return getPanelInTab(index);
        }
    }

    public final ViewPanel getSelectedPanel() {
        return tracker.getFocusedPanel();
    }

    public final JComponent getRootPanel() {
        return rootPanel;
    }

    public final void propertyChange(final PropertyChangeEvent e) {
        // discriminate the type of property changed.
        // when a new param Panel_ is read, reload panels.
        if (e.getPropertyName().startsWith("Panel") == false) {
            return;
        }

        reloadPanels();
    }

    public final void reloadPanels() {
        final VectorMap panels = model.getRsc().getProperties().getParamMap("Panel", true);

        // The old content is detached and emptied before the new tree is built. Layout refresh is
        // deferred to the event thread.
        rootPanel.remove(content);

        content.removeAll();

        content = buildPanel(panels);

        rootPanel.add(content, BorderLayout.CENTER);

        SwingUtilities.invokeLater(new LayoutRefresher(this));
    }

    public final void dispose() {
        // remove the property change.
        model.getPropSupport().removePropertyChangeListener(this);

        // The listener is removed first, so panel settings written by saveLayout below do not
        // trigger reloadPanels.
        visitPanels(new CloseAction(this), content);

        // save comp tree.
        saveLayout();
    }

    public final void saveLayout() {
        final VectorMap oldPanelMap = model.getRsc().getProperties().getParamMap("Panel", true);
        // Keeps the old map's shape, but each string entry becomes the live panel's setting file
        // plus its current local arguments.
        final VectorMap panelMap = new VectorMap("Panel");

        copyLayout(oldPanelMap, panelMap, -1, 0);

        model.getRsc().getProperties().setParamMap(panelMap, true);
    }

    /**
     * Copies oldMap into panelMap. coord is -1 for the top map, whose sub-maps are the tabs;
     * first is the position within tab coord of the map's first panel.
     *
     * @return the position after the map's last panel.
     */
    private int copyLayout(final VectorMap oldMap, final VectorMap panelMap, final int coord, int first) {
        // naive implementation.
        for (int i = 0; i < oldMap.size(); i++) {
            Object newValue = null;
            // A sub-map of the top map at position i is searched as tab i; a nested sub-map goes on
            // counting the panels of tab coord, in the order in which they are searched.
            final Object oldValue = oldMap.get(i);

            if (oldValue instanceof VectorMap) {
                // sub copy panel:
                final VectorMap otherMap = (VectorMap) oldValue;
                final VectorMap myMap = new VectorMap(otherMap.getName(), otherMap.getParent());

                // recursion, fills the new sub map.
                if (coord < 0) {
                    copyLayout(otherMap, myMap, i, 0);
                } else {
                    first = copyLayout(otherMap, myMap, coord, first);
                }
                newValue = myMap;
            } else {
                // regular case (String).
                final ViewPanel myPanel = findNthPanel(first++, coord);

                // handle, no panel case.
                if (myPanel == null) {
                    // Entries with no matching panel are left out of the saved map.
                    continue;
                }

                // store the plug-in setting file name.
                newValue = myPanel.getPlugIn().getSettingFile();

                // append the local arguments, if any.
                final String args = ParserUtil.unparseArguments(myPanel.getPlugIn().getLocalProps());

                if ((args != null) && !args.equals("")) {
                    // Example: setting file "x" with arguments A gives "x A", the name-space-args
                    // form that createPlugInPanel splits.
                    newValue = (String) newValue + " " + args;
                }
            }

            // panel found, add to map.
            panelMap.addElement(newValue);
        }

        return first;
    }

}
