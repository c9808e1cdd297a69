/*
 * Implements many small commands in one action class, choosing the behaviour by the Type setting
 * that init parses from the action string. perform compares that type with each constant in turn
 * and runs the matching branch: modal dialogs and frames, help panels, clipboard copies of the
 * selected file names or paths, global parameter edits and browser launches. Its boolean result
 * decides whether afterAction runs.
 */
package drarozo.actions;

import drarozo.misc.BrowserControl;
import drarozo.misc.ParserUtil;
import drarozo.misc.VectorMap;
import drarozo.model.BaseModel;
import drarozo.ui.DraroZoGUI;
import drarozo.ui.AntConsole;
import drarozo.ui.GenOptionsPanel;
import drarozo.ui.MainFrame;
import drarozo.ui.WindowUtils;
import drarozo.ui.component.AboutPanel;
import drarozo.ui.component.MemoryMonitor;
import drarozo.ui.component.RegistrationDialog;
import drarozo.ui.component.TipOfTheDayPanel;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;

import org.apache.commons.vfs.FileObject;

public class SimpleAction extends CommanderAction 
{
    /**
     * Setting key that perform reads to pick a branch; its value must equal one of the constants
     * below for anything to happen.
     */
    public static final String ACTION_TYPE = "Type";
	public static final String ABOUT_ACTION = "About";
    public static final String HELP_ACTION = "Index";
    public static final String HELP_ONLINE_ACTION = "HelpOnline";
    public static final String GEN_OPTIONS_ACTION = "GenOptions";
    public static final String MEMORY_ACTION = "Memory";
    public static final String SHOW_CONSOLE_ACTION = "ShowConsole";
    public static final String CLONE_ACTION = "Clone";
    public static final String COPY_FILENAMES_ACTION = "CopyFileNames";
    public static final String COPY_FILEPATHS_ACTION = "CopyFilePaths";
    public static final String CLEAR_HISTORICS = "ClearHistorics";
    public static final String BROWSE = "Browse";
    public static final String REGISTER = "Register";
    public static final String ADD_PARAM = "AddParam";
    public static final String REMOVE_PARAM = "RemoveParam";
    public static final String PARAM_NAME = "ParamName";
    public static final String PARAM_VALUE = "ParamValue";
    public static final String SHOW_TIP_OF_THE_DAY = "ShowTipOfTheDay";
    public static final String COPY_SEPARATOR = "CopySeparator";

	
	/**
	 * init parses actionType as the full argument string, so the Type setting, the name, the icon
	 * and the mnemonic all come from it.
	 */
	public SimpleAction(BaseModel model, String actionType)
	{
        super(model);
        init(actionType);	
	}

	protected boolean perform(ActionEvent e) 
    {
    	JFrame frame;
        String actionType = (String)getValue(ACTION_TYPE);
        
		if (actionType.equals(ABOUT_ACTION))
        {
        	AboutPanel aboutDialog = new AboutPanel(getModel());
            frame = getGlobalModel().getMainFrame();
        	WindowUtils.createDialog(aboutDialog, frame, true);            
        }
        else if (actionType.equals(GEN_OPTIONS_ACTION))
        {
            final GenOptionsPanel optionsPanel = new GenOptionsPanel(getModel());  
            frame = getGlobalModel().getMainFrame();
            WindowUtils.createDialog(optionsPanel, frame, true);
            // A cancelled options dialog returns false, so afterAction is skipped for it.
            return !optionsPanel.isCancelled();
        }
        else if (actionType.equals(SHOW_CONSOLE_ACTION))
        {
        	final AntConsole antOutputFrame = AntConsole.getInstance(getModel());
            WindowUtils.createFrame(antOutputFrame);
        }
        else if (actionType.equals(HELP_ACTION))
        {
            // Help opens through a fresh AddPanelAction whose arguments name the bundled index
            // page and an HTMLViewer panel in window mode; the event is passed on so that action
            // can use its source.
            final AddPanelAction a = new AddPanelAction(getModel(), 
            "PanelArguments=\"Location=<drarozo.jar>drarozo/help/index.html\"," +
            "WindowMode=true," +
            "PanelClass=HTMLViewer");
            a.actionPerformed(e);
        }
        else if (actionType.equals(HELP_ONLINE_ACTION))
        {
        	// The UseInterneBrowser parameter chooses between an in-application HTMLViewer window
        	// and the system browser for the same address.
        	if (getModel().getGlobalModel().getBoolParam("UseInterneBrowser"))
        	{
	            final AddPanelAction a = new AddPanelAction(getModel(), 
	            "PanelArguments=\"Location=http://www.filemanager.example/\",WindowMode=true,PanelClass=HTMLViewer"); 
	            a.actionPerformed(e);
        	}
        	else
        	{
        		BrowserControl.openUrl("http://www.filemanager.example/");
        	}
        }
        else if (actionType.equals(MEMORY_ACTION))
        {
            final MemoryMonitor memoryPanel = new MemoryMonitor();
            WindowUtils.createFrame(memoryPanel);
        }
        else if (actionType.equals(CLONE_ACTION))
        {
            // Builds and shows a second main window with its own GUI object; initialize runs
            // before showFrame so the frame has its GUI when it appears.
            final MainFrame mainFrame2 = new MainFrame();
    		final DraroZoGUI gui2 = new DraroZoGUI(mainFrame2, null);
            mainFrame2.initialize(gui2);
            mainFrame2.showFrame();
        }
        else if (actionType.equals(COPY_FILENAMES_ACTION) || actionType.equals(COPY_FILEPATHS_ACTION))
        {
            // An empty selection returns false, so nothing is copied and afterAction is skipped.
            final FileObject[] files = getPlugIn().getSelectedFiles(false);
			if (files.length == 0)
			{
				return false;
			}
			
			// The CopySeparator setting joins the entries and defaults to one space; with files a,
			// b and c and no setting, the clipboard receives "a b c".
			String separator = (getValue(COPY_SEPARATOR) != null)? (String)getValue(COPY_SEPARATOR): " "; 
			
            StringBuffer buffer = new StringBuffer(); 
            for (int i = 0; i < files.length; i++)
            {
            	// The separator goes before every entry but the first, so no separator trails the
            	// text.
            	if (i > 0)
            	{
            		buffer.append(separator);
            	}
                if (actionType.equals(COPY_FILENAMES_ACTION))
                {
                    // Names copy only the base name, while paths use the visible URL form from
                    // ParserUtil.
                    buffer.append(files[i].getName().getBaseName());
                }
                else
                {
                    buffer.append(ParserUtil.toVisibleURL(files[i]));
                }
            }
            // The joined text goes to the system clipboard as plain text, with no clipboard owner
            // registered.
            final StringSelection data = new StringSelection(buffer.toString());
            final Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
            c.setContents(data, null);
        }
        else if (actionType.equals(CLEAR_HISTORICS))
        {
        	// Stores a newly built map under the TextFieldHistoric name, replacing the stored text
        	// field histories.
        	final VectorMap historics = new VectorMap("TextFieldHistoric");
        	getModel().getGlobalModel().getRsc().getProperties().setParamMap(historics, true);
        }
        else if (actionType.equals(BROWSE))
        {
        	// The Url setting comes from the action string.
        	final String url = (String)getValue("Url");
        	BrowserControl.openUrl(url);
        }
        else if (actionType.equals(REGISTER))
        {
        	// The registration page opens in the browser first; the dialog is then packed, centred
        	// on the main frame and shown.
        	BrowserControl.openUrl("http://www.filemanager.example/register.html");
            final JFrame mainFrame2 = getGlobalModel().getMainFrame();
			final RegistrationDialog dialog = new RegistrationDialog(mainFrame2);
            dialog.pack();
            WindowUtils.centerWindow(dialog, mainFrame2);
            dialog.setVisible(true);
        }
		else if (actionType.equals(ADD_PARAM))
        {
			// ParamName and ParamValue come from the action string, so a configured button can set
			// a global parameter.
			final String paramName = (String)getValue(PARAM_NAME);
			final String paramValue = (String)getValue(PARAM_VALUE);
			getModel().getGlobalModel().setParam(paramName, paramValue);
        }
		else if (actionType.equals(REMOVE_PARAM))
        {
			final String paramName = (String)getValue(PARAM_NAME);
			// Removal acts directly on the resource properties of the global model.
			getModel().getGlobalModel().getRsc().getProperties().remove(paramName);
        }
		else if (actionType.equals(SHOW_TIP_OF_THE_DAY))
        {
        	final TipOfTheDayPanel tipComp = new TipOfTheDayPanel(getModel());
			frame = getGlobalModel().getMainFrame();
        	WindowUtils.createDialog(tipComp, frame, true);            
		}

		// Every branch without its own return, and any unrecognised type, ends here and counts as
		// success.
		return true;
    }
}
