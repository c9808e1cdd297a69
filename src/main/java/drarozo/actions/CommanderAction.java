package drarozo.actions;

import drarozo.misc.LazyImageIcon;
import drarozo.misc.ParserUtil;
import drarozo.misc.StringUtils;
import drarozo.misc.VectorProperties;
import drarozo.model.AppModel;
import drarozo.model.BaseModel;
import drarozo.plugins.PanelContainer;
import drarozo.plugins.PlugIn;
import drarozo.plugins.PlugInException;
import drarozo.plugins.ViewPanel;
import drarozo.ui.WindowUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * A resource bundle is used to get the name of the action (as well as icon and mnemonic).
 * 
 * A file image can be overridden by the additional implied setting "IconName".
 * 
 * It is not safe to supply "LongDescription" and "ShortDescription" when defining setting.
 * They will be overriden by rsc and "Default".
 * 
 * You can define your own mnemonic, accelerator and toolTipText 
 * just by setting these properties in the AbstractButton after it is created.
 */

public abstract class CommanderAction extends AbstractAction
{
    public static final String ICON_NAME = "IconName";
    public static final String ACCELERATOR = "Accelerator";
    public static final String ACTION_PANEL = "ActionPanel";
    public static final String FOREGROUND_COLOR = "ForegroundColor";
    public static final String BACKGROUND_COLOR = "BackgroundColor";
    private BaseModel model;
    /**
     * Set by parseArguments, so init does not parse the same string twice when a subclass parsed
     * it first.
     */
    private boolean parsed = false;

    public CommanderAction(BaseModel model)
    {
        this.model = model;
    }

    /**
     * The Action must be initialized always.
     */
    protected void init(String actionString)
    {
        if (!parsed)
        {
            parseArguments(actionString);
        }

        // The key comes from NAME, then DEFAULT, then the class name without its last six
        // characters, e.g. "SimpleAction" gives "Simple". A simple class name shorter than six
        // characters makes substring throw.
        String defaultAction = (String)getValue(NAME);
        if (defaultAction == null)
        {
            defaultAction = (String)getValue(DEFAULT);
        }
        if (defaultAction == null)
        {
            final String className = getClass().getName();
            defaultAction = className.substring(className.lastIndexOf(".") + 1, className.length() - 6);
        }
        // A trailing "..." marks a dialog action. It is stripped for the resource key and DEFAULT
        // and added back to NAME, e.g. "Options..." looks up "action.Options".
        final boolean dialog = defaultAction.endsWith("...");
        if (dialog)
        {
            defaultAction = defaultAction.substring(0, defaultAction.length() - 3);
        }
        final String name = model.getRsc().getTextWithoutMnemonic("action." + defaultAction);

        // This is a safe name to use a actionCommand.
        // It is shorter in actions and doesn't require a rsc.
        putValue(DEFAULT, defaultAction);

        // On a client, this is the most important property
        // It is the one visible (or "accessible" by Mnemonic) on the button.
        // This way you can use the button without knowing the icon.
        if (dialog)
        {
            putValue(NAME, name + "...");
        }
        else
        {
            putValue(NAME, name);
        }
        // If the button shows an icon, this is the name (tooltip text) shown on mouse-over.
        // Description is used for the menu 'hint'.
        putValue(SHORT_DESCRIPTION, name);
        putValue(LONG_DESCRIPTION, name);

        // Initialize icons
        try
        {
            // Icon search order: IconName + "16.gif"; without IconName, the action key + "16.gif";
            // then IconName as given; then IconName as a file path.
            ImageIcon smallIcon = null;
            // An icon will use as small icon
            final String iconName = (String)getValue(ICON_NAME);
            if (iconName != null)
            {
                smallIcon = model.getImageIcon(iconName + "16.gif");
            }
            // If no icon found, maybe the description is used as icon
            else
            {
                smallIcon = model.getImageIcon(defaultAction + "16.gif");
                if (smallIcon != null)
                {
                    // Records the icon that was found so later readers of IconName see it.
                    putValue(ICON_NAME, defaultAction);
                }
            }
            // If none found search using this URL
            if ((smallIcon == null) && (iconName != null))
            {
                smallIcon = model.getImageIcon(iconName);
            }

            try
            {
                // As absolute path
                if ((smallIcon == null) && (iconName != null))
                {
                    // '/' is converted so the same setting works with the platform separator.
                    final File file = new File(iconName.replace('/', File.separatorChar));
                    if (file.exists())
                    {
                        smallIcon = new LazyImageIcon(file);
                    }
                }
            }
            catch (Throwable e)
            {}
            if (smallIcon != null)
            {
                putValue(SMALL_ICON, smallIcon);
            }

            final char c = model.getRsc().getMnemonic(defaultAction);
            // A space from getMnemonic means no mnemonic is set.
            if (c != ' ')
            {
                // The char is widened to its int code.
                putValue(MNEMONIC_KEY, Integer.valueOf(c));
            }

            final String shortcut = (String)getValue(ACCELERATOR);
            if ((shortcut != null) && (!shortcut.equals("")))
            {
                // KeyStroke.getKeyStroke returns null for an unparseable string such as "ctrl+S";
                // "control S" is the accepted form.
                final KeyStroke keyStroke = KeyStroke.getKeyStroke(shortcut);
                if (keyStroke != null)
                {
                    putValue(ACCELERATOR_KEY, keyStroke);
                }
            }
        }
        catch (Exception e)
        {
            // Any failure here skips the remaining icon, mnemonic and accelerator steps. Name and
            // descriptions are already set.
            e.printStackTrace();
        }
    }

    /**
     * Every exception from the before, perform and after steps is shown to the user; none reach
     * Swing.
     */
    public void actionPerformed(ActionEvent e)
    {
        // Use try and catch for exceptions thrown here (and nowhere else)
        try
        {
            beforeAction();
            // Do the perform. If false is returned, no after actions should be done
            if (perform(e))
            {
                afterAction();
            }
        }
        catch (Exception ex)
        {
            WindowUtils.showError(ex, model);
        }
    }

    /**
     * Each run is recorded at most once: here when RecordBeforeAction is set, otherwise in
     * afterAction only after a successful perform.
     */
    protected void beforeAction()
    {
        if (model.getBoolParam("RecordBeforeAction"))
        {
            if (getGlobalModel().getMacroRecorder() != null)
            {
                getGlobalModel().getMacroRecorder().appendAction(this);
            }
        }
    }

    /**
     * Performs the operation and returns if it was successful.
     * Exceptions thrown here are caught in the actionPerformed method.
     */
    protected abstract boolean perform(ActionEvent e) throws PlugInException, IOException;

    protected void afterAction()
    {
        if (!model.getBoolParam("RecordBeforeAction"))
        {
            if (getGlobalModel().getMacroRecorder() != null)
            {
                getGlobalModel().getMacroRecorder().appendAction(this);
            }
        }
    }

    /**
     * Each parsed key becomes an action value. A later call overwrites the same keys and keeps all
     * others.
     */
    public void parseArguments(String argumentString)
    {
        final VectorProperties settings = ParserUtil.parseArguments(argumentString);
        final Enumeration e = settings.keys();
        while (e.hasMoreElements())
        {
            final String key = (String)e.nextElement();
            final String value = settings.getProperty(key);
            putValue(key, value);
        }
        parsed = true;
    }

    protected boolean isTrue(String settingName)
    {
        final String value = (String)getValue(settingName);
        return(StringUtils.parseBoolean(value));
    }

    protected AppModel getGlobalModel()
    {
        return model.getGlobalModel();
    }

    protected BaseModel getModel()
    {
        return model;
    }

    /**
     * Must override if the plugin should be another than the one owned by 
     * the model.
     */
    protected PlugIn getPlugIn()
    {
        // ActionPanel may hold a ViewPanel object or a string describing one.
        final Object actionPanel = getValue(ACTION_PANEL);
        if (actionPanel instanceof ViewPanel)
        {
            return ((ViewPanel)actionPanel).getPlugIn(); 
        }
        String panelDescription = (String)actionPanel;
        
        final PanelContainer panelComponent = model.getGlobalModel().getGui().getPanelContainer();
        // Try to use the file list selected, or plugin defined below, or first in list
        if (panelDescription == null)
        {
            // With no ActionPanel: the model's own plugin, else the first focus-traversable panel,
            // else the leftmost.
            final PlugIn plugIn = model.getPlugIn();
            if (plugIn != null)
            {
                return plugIn;
            }
            // Find first panel in list
            for (int n = 0; n < panelComponent.countPanels(); n++)
            {
                final ViewPanel panel = panelComponent.getPanelInTab(n);
                if (panel.isFocusTraversable())
                {
                    return panel.getPlugIn();
                }
            }
            panelDescription = "Left";
        }
        // "Left" is tab 0 and "Right" is the last tab.
        if (panelDescription.equals("Left"))
        {
            final ViewPanel panel = panelComponent.getPanelInTab(0);
            return panel.getPlugIn();
        }
        if (panelDescription.equals("Right"))
        {
            final ViewPanel panel = panelComponent.getPanelInTab(panelComponent.countPanels() - 1);
            return panel.getPlugIn();
        }
        // We try to find the panel described by the ActionPanel setting
        // First extract the name, order and tab index from the string
        String searchName = null;
        int searchOrder = 0;
        // The tab defaults to the selected index. Accepted forms are "2", "Name", "Name-2", "2.1",
        // "Name.1" and "Name-2.1".
        int searchTab = panelComponent.getSelectedTabIndex();

        int dashIndex = panelDescription.indexOf("-");
        // lastIndexOf lets names contain dots: "a.b.1" gives name "a.b" and tab 1.
        int dotIndex = panelDescription.lastIndexOf(".");

        if ((dashIndex == -1) && (dotIndex == -1))
        {
        	// Parse just the order
            try
            {
                searchOrder = Integer.parseInt(panelDescription);
            }
            catch (NumberFormatException nfe)
            {
            	// It must be the name
                searchName = panelDescription;
            }
        }
        else
        {
            if ((dashIndex != -1) && (dotIndex == -1))
            {
                searchName = panelDescription.substring(0, dashIndex);
                // NumberFormatException from these parses is not caught here and reaches
                // actionPerformed.
                searchOrder = Integer.parseInt(panelDescription.substring(dashIndex + 1));
            }
            // No dash, but a dot defined
            else if ((dashIndex == -1) && (dotIndex != -1))
            {
            	// Can be name or order with dot
            	try
                {
                    searchOrder = Integer.parseInt(panelDescription.substring(0, dotIndex));
                }
                catch (NumberFormatException nfe)
                {
                	// It must be the name
                    searchName = panelDescription.substring(0, dotIndex);
                }
                searchTab = Integer.parseInt(panelDescription.substring(dotIndex + 1));
            }
            // Dash and dot is defined
            else if ((dashIndex != -1) && (dotIndex != -1))
            {
                searchName = panelDescription.substring(0, dashIndex);
                searchOrder = Integer.parseInt(panelDescription.substring(dashIndex + 1, dotIndex));
                searchTab = Integer.parseInt(panelDescription.substring(dotIndex + 1));
            }
        }

        if (searchName == null)
        {
            final ViewPanel panel = panelComponent.findNthPanel(searchOrder, searchTab);
            return panel.getPlugIn();            
        }
        final ViewPanel panel = panelComponent.findPanelByName(searchName, searchOrder, searchTab);
        return panel.getPlugIn();
    }

    /**
     * The event is used to determine to kind of panel (i.e. left/right in this case).
     * <br>If the plugIn is not needed (could be null sometimes), then call the getPlugIn() method.
     */
    protected PlugIn getPlugIn(final ActionEvent e)
    {
        // Prefers the panel containing the event source unless it is NotFocusable (e.g. the mega
        // toolbar); then, as for a null event, getPlugIn().
        ViewPanel actionPanel = null; 
        // When using toolbar
        if (e != null)
        {
            // The event source must be a JComponent, or this cast throws.
            actionPanel = WindowUtils.findViewPanel((JComponent)e.getSource());
        }
        
        if (actionPanel != null && actionPanel.isFocusTraversable())
        {
            return actionPanel.getPlugIn(); 
        }

        return getPlugIn();	
    }
}
