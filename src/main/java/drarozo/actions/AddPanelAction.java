package drarozo.actions;

import drarozo.ant.InputField;
import drarozo.misc.ParserUtil;
import drarozo.misc.VectorMap;
import drarozo.misc.VectorProperties;
import drarozo.model.BaseModel;
import drarozo.model.FileUtils2;
import drarozo.plugins.PanelContainer;
import drarozo.plugins.PlugIn;
import drarozo.plugins.PlugInException;
import drarozo.plugins.ViewPanel;
import drarozo.ui.ChoosePanel;
import drarozo.ui.MultiInputPanel;
import drarozo.ui.WindowUtils;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JOptionPane;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileType;

/**
 * Add a panel in a new split, a new tab or a new window.
 */
public class AddPanelAction extends CommanderAction
{
    // parameters
    public static final String PANEL_CLASS = "PanelClass";
    public static final String PANEL_ARGUMENTS = "PanelArguments";
    public static final String PANEL_TAB_NAME = "PanelTabName";
    public static final String USE_SELECTED_FILE = "UseSelectedFile";
    /** Determine the default panel depending on the type of the
        file pointed by the panel arguments */
    public static final String USE_DEFAULT_PANEL = "UseDefaultPanel";
    public static final String WINDOW_MODE = "WindowMode";
    public static final String SPLIT_MODE = "SplitMode";
    public static final String TAB_MODE = "TabMode";
    public static final String CLONE_TAB = "CloneTab";
    public static final String CLONE_ARGUMENTS = "CloneArguments";
    public static final String ALWAYS_ON_TOP = "AlwaysOnTop";

    public AddPanelAction(BaseModel model, String defaultParam)
    {
        super(model);
        this.putValue("IconName", "Add");
        parseArguments(defaultParam);
        init(defaultParam);
    }

    protected boolean perform(ActionEvent ae) throws IOException
    {
        FileObject selectedFile = null;
        String panelClass = null;
        String panelTabName = (String) this.getValue(PANEL_TAB_NAME);

        // Add a panel with the same plug in arguments.
        if (this.isTrue(CLONE_ARGUMENTS))
        {
	    PlugIn plugIn = this.getPlugIn(ae);
	    // Cloning needs the plug-in behind the event; without one nothing opens.
	    if (plugIn == null)	return false;

	    // The clone reuses the plug-in's local properties as panel arguments and its setting file
	    // as panel class.
	    String panelArguments = ParserUtil.unparseArguments(this.getPlugIn(ae).getLocalProps());
	    panelClass = this.getPlugIn(ae).getSettingFile();
            // Update the title
            {
                FileObject currentLocation = this.getPlugIn(ae).getCurrentLocation();
                // The title comes from PanelTabName, then from the current location's base name,
                // then from the setting file name.
                if (currentLocation != null && panelTabName == null)
                    panelTabName = currentLocation.getName().getBaseName();
                else
                    if (panelTabName == null)
                        panelTabName = panelClass;
            }
            return view(selectedFile, panelClass, panelArguments, panelTabName);
        }
        // Duplicate every tab
        else if (this.isTrue(CLONE_TAB))
        {
            PanelContainer generalPanel = this.getGlobalModel().getGui().getPanelContainer();
            // Panels are looked up relative to the selected tab, and all clones take the selected
            // tab's title.
            int tabPosition = generalPanel.getSelectedTabIndex();
            int nbTabs = generalPanel.countPanels();
            for (int i = 0; i < nbTabs; i++)
            {
                ViewPanel panel = generalPanel.findNthPanel(i, tabPosition);
                PlugIn plugIn = panel.getPlugIn();
                String panelArguments = ParserUtil.unparseArguments(plugIn.getLocalProps());
                panelClass = plugIn.getSettingFile();
                // Update the title
                panelTabName = generalPanel.getSelectedTitle();
                if (panelTabName == null || panelTabName.equals(""))
                {
                    FileObject currentLocation = this.getPlugIn(ae).getCurrentLocation();
                    if (currentLocation != null && panelTabName == null)
                        panelTabName = currentLocation.getName().getBaseName();
                    else
                        if (panelTabName == null)
                            panelTabName = this.getPlugIn(ae).getSettingFile();
                }
                // The first panel opens a tab, the others are split in it
                if (i == 0)
                {
                    // These mode flags stay set on this action after the loop ends.
                    this.putValue(TAB_MODE, "true");
                    this.putValue(SPLIT_MODE, "false");
                }
                else
                {
                    this.putValue(TAB_MODE, "false");
                    this.putValue(SPLIT_MODE, "true");
                }

                // open the panel
                view(selectedFile, panelClass, panelArguments, panelTabName);
            }
            return true;
        }
	// Add a panel linked to the selected file.
	if (this.isTrue(USE_SELECTED_FILE))
	{
	    FileObject[] files = null;
            if (this.getValue(PANEL_ARGUMENTS) == null)
            {
                // Use the selected file if the argument is not filled in.
                files = this.getPlugIn(ae).getSelectedFiles(false);
                if (files.length == 0) return false;
            }
            else
            {
                // Otherwise the file is the Location argument, or else the whole PanelArguments.
                String selection = ParserUtil.parseArguments((String) this.getValue(PANEL_ARGUMENTS)).getParam("Location");
                if (selection == null || selection.equals("")) selection = (String) this.getValue(PANEL_ARGUMENTS);
                files = new FileObject[] {FileUtils2.resolveUri(selection, this.getModel())};
            }
	    for (int i = 0; i < files.length; i++)
	    {
	        // Define the plug in to open this file.
		if (this.getValue(PANEL_CLASS) == null)
		{
		    // Without PanelClass, each file picks its own panel from its type, so mixed files can
		    // open in different panels.
		    panelClass = this.getDefaultPanel(files[i]);
		}
		// use the name of the first file for the title
		if (panelTabName == null) panelTabName = files[i].getName().getBaseName();
                // the last file gives the result
                if (i == (files.length - 1))
                    return view(files[i], panelClass, null, panelTabName);
                else
                    view(files[i], panelClass, null, panelTabName);
	    }
	    return true;
	}
	// choose your panel among a list.
        else if (this.getValue(PANEL_CLASS) == null && !this.isTrue(USE_DEFAULT_PANEL))
        {
            // If the chosen name is not among the installed panels, the user gets an error message
            // and false is returned.
            ChoosePanel choosePanelPanel = new ChoosePanel(this.getModel(), isTrue(TAB_MODE));
            // Set the arguments: it might be the name of a panel
            choosePanelPanel.setPanelArguments((String) this.getValue(PANEL_ARGUMENTS));
            WindowUtils.createDialog(choosePanelPanel, this.getGlobalModel().getMainFrame(), true);
            if (choosePanelPanel.isCancelled()) return false;
            String panelName = choosePanelPanel.getPanelName();
	    // get the className
	    if (panelName != null)
		panelClass = this.getModel().getGlobalModel().
			    getInstalledPanels().getValueForFullName(panelName);

            if (panelName != null && panelClass != null)
            {
		// Pass the arguments
		String panelArguments = choosePanelPanel.getArguments();
		// Get the title
		if (choosePanelPanel.getTabName() != null)
                    panelTabName = choosePanelPanel.getTabName();
                return this.view(null, panelClass, panelArguments, panelTabName);
            }
            else
            {
                JOptionPane.showMessageDialog(this.getGlobalModel().getMainFrame(),
                                "Please, select a panel.", "Error",
                                JOptionPane.ERROR_MESSAGE);
		return false;
            }
        }
	// find the default panel for this URL
	else
	{
	    // No plug in class. Use the Panel arguments to find a default value.
	    if ( this.isTrue(USE_DEFAULT_PANEL) && this.getValue(PANEL_CLASS) == null)
	    {
		// The location comes from the Location argument, or else from the whole PanelArguments
		// string; if both are empty nothing opens.
		VectorProperties arguments = ParserUtil.parseArguments((String)this.getValue(PANEL_ARGUMENTS));
		String selection = arguments.getParam("Location");
		if (selection == null || selection.equals("")) selection = (String)this.getValue(PANEL_ARGUMENTS);
		if (selection == null || selection.equals("")) { return false; }
                selectedFile = FileUtils2.resolveUri(selection, this.getModel());

		// Get the default panel.
		panelClass = getDefaultPanel(selectedFile);
	    }
	    // If we have a class, we have to remove spaces.
            else
	    {
		panelClass = (String) this.getValue(PANEL_CLASS);
		// Only the first space is removed, e.g. "Text Editor" becomes "TextEditor".
		int spacePosition = panelClass.indexOf(' ');
                if (spacePosition != -1)
                {
		    panelClass = panelClass.substring(0, spacePosition)
			+ panelClass.substring(spacePosition + 1);
                }
	    }
            return this.view(selectedFile, panelClass, (String) this.getValue(PANEL_ARGUMENTS),
                                (String) this.getValue(PANEL_TAB_NAME));
	}
    }

    /** Choose the panel class name from the file type and extension. */
    public String getDefaultPanel(FileObject selectedFile) throws IOException
    {
        // TextEditor is the fallback for anything that is not a folder, an HTML page or a
        // jpg/gif/jpeg/png image. Extensions match in any case.
        String panel = "TextEditor";
        String extension = selectedFile.getName().getExtension().toLowerCase();
	// The folder test comes first, so a folder named "x.html" still gets DirectoryTable.
	if (selectedFile.getType() == FileType.FOLDER)
	{
	    panel = "DirectoryTable";
	}
	else if (extension.equals("html") || extension.equals("htm"))
	{
	    panel = "HTMLViewer";
	}
	else if (extension.equals("jpg") || extension.equals("gif")
                || extension.equals("jpeg")  || extension.equals("png"))
	{
	    panel = "ImageViewer";
	}
	return panel;
    }

    /** Check plug in and user settings and create the View.
     @param fileToOpen : could be null. We might have PanelArguments instead.
     @param panelClass can be null, if the panel is mentionned
     in the panel arguments
     @param panelArguments can be null, if the file to open is defined.
     */
    public boolean view(FileObject fileToOpen, String panelClass, String panelArguments,
                        String panelTabName)
    {
        if (panelClass == null)
            panelClass = (String) this.getValue(PANEL_CLASS);
        // PanelArguments set on the action always override the passed arguments. A file adds
        // "Location=<URI>" only when none are set.
        if (this.getValue(PANEL_ARGUMENTS) == null && fileToOpen != null)
            panelArguments = "Location=" + fileToOpen.getName().getURI();
        else if (this.getValue(PANEL_ARGUMENTS) != null)
            panelArguments = (String) this.getValue(PANEL_ARGUMENTS);

        // build the panel Tab line.
	String panelArg = panelClass;
	// For example, "HTMLViewer" plus "Location=x" gives "HTMLViewer Location=x", while "TextEditor
	// a=1" plus "Location=x" gives "TextEditor a=1,Location=x".
	if (panelArguments != null && !panelArguments.equals(""))
        {
            // if there is no space, add a simple space
            if (panelClass.indexOf(" ") == -1)
            {
                panelArg += " " + panelArguments;
            }
            else
                panelArg += "," + panelArguments;
        }

	// Panel mode: Split, Tab or Window.
	// Ask the user for this modality.
	String panelMode = "";
	// The user is asked only when no mode flag is set.
	if (!isTrue(SPLIT_MODE) && !isTrue(TAB_MODE) && !isTrue(WINDOW_MODE))
	{
	    InputField choice = new InputField("Where do you want to add the panel?",
                                                "panel.mode", "choice");
	    choice.setPossibilities("In a new split,In a new tab,In a new window");
	    MultiInputPanel panel = MultiInputPanel.showInput(this.getModel(),
			"Choose Panel Mode", choice);
	    if (panel.isCancelled()) return false;
	    panelMode = panel.getValue("panel.mode");
	}
	VectorMap paramMap = null;

	// Force the update
	if (!isTrue(WINDOW_MODE) && !panelMode.equals("In a new window"))
	{
	    // Windows leave the Panel map untouched, so the layout is saved only for splits and tabs.
	    getGlobalModel().getGui().getPanelContainer().saveLayout();
	}
        paramMap = this.getGlobalModel().getRsc().getProperties()
                        .getParamMap("Panel", true);
        // split: add the panel to the vector of the selected tab.
	if (isTrue(SPLIT_MODE) || panelMode.equals("In a new split"))
	{
            int tabIndex = this.getGlobalModel().getGui().getPanelContainer().getSelectedTabIndex();
            // Each element of the Panel map is one tab's VectorMap, indexed like the tabs. The
            // split goes at the end of the selected tab's list.
            VectorMap tabMap = (VectorMap) paramMap.get(tabIndex);
            tabMap.addElement(panelArg);
	}
	// tab:
	else if (isTrue(TAB_MODE) || panelMode.equals("In a new tab"))
	{
            // A new tab without a title is named "New Tab".
            if (panelTabName == null)
                panelTabName = "New Tab";
            // add a param on the main tab.
            int tabIndex = this.getGlobalModel().getGui().getPanelContainer().getSelectedTabIndex();
            // start from 1...
            if (paramMap.getVectorMapFor(panelTabName) != null)
            {
                // Duplicate titles get a number suffix starting at 1. With "Docs" and "Docs 1"
                // already taken, the new tab is "Docs 2".
                String tabNameTmp = panelTabName + " " + 1;
                int nb = 2;
                while (paramMap.getVectorMapFor(tabNameTmp) != null)
                {
                    tabNameTmp = panelTabName + " " + nb;
                    nb++;
                }
                panelTabName = tabNameTmp;
            }
            VectorMap parameters = new VectorMap(panelTabName, paramMap.getFullName());
            parameters.addElement(panelArg);
	    // Insert after the selected tab and select it
            paramMap.insertElementAt(parameters, tabIndex+1);
	    // SelectedTab is stored as a string index one past the old selection, which is the
	    // inserted tab.
	    this.getModel().getGlobalModel().setParam("SelectedTab", ((tabIndex+1)+""));
	}
	// window:
	else
	{
	    ViewPanel panel;
	    try
	    {
                // A window panel is created directly and never added to the Panel map.
                panel = this.getGlobalModel().getGui().getPanelContainer().createPlugInPanel(panelArg);
                panel.putClientProperty(WINDOW_MODE, "true");
                if (isTrue(ALWAYS_ON_TOP))
                {
                    panel.putClientProperty(ALWAYS_ON_TOP, "true");
                }
            }
	    catch (PlugInException pe)
	    {
	        WindowUtils.showErrorMessage("Cannot create " + panelArg, pe, this.getModel());
		return false;
	    }
	}

        // The save and the Panel event apply only to splits and tabs.
        if (!isTrue(WINDOW_MODE) && !panelMode.equals("In a new window"))
        {
            // Save and fires an event
            this.getGlobalModel().getRsc().getProperties().setParamMap(paramMap, true);
            this.getGlobalModel().getPropSupport().firePropertyChange(
                "Panel", null, paramMap);
        }
        return true;
    }

}
