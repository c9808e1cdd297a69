/*
 * Opens a URL, or a default page when none is given, either in a new window holding the HTMLViewer
 * panel or in the system browser, as chosen by the UseInterneBrowser flag.
 */
package drarozo.actions;

import drarozo.misc.BrowserControl;
import drarozo.model.BaseModel;

import java.awt.event.ActionEvent;

/** Open a simple Browser with a page of the web site. */
public class BrowseAction extends CommanderAction
{
    public static final String URL = "URL";
    public static final String USE_INTERN_BROWSER = "UseInterneBrowser";

    public BrowseAction(BaseModel model, String parameters)
    {
	super(model);
        init(parameters);
    }

    protected boolean perform(ActionEvent ae)
    {
	String urlString = (String) this.getValue(URL);
	if (urlString == null)
	{
	    urlString = "http://www.product-site.example/index.html";
	}
	if (this.isTrue(USE_INTERN_BROWSER))
	{
	    // WindowMode=true is set so AddPanelAction opens the window without asking the user for a
	    // panel mode.
	    AddPanelAction panelAction = new AddPanelAction(getModel(),
		"PanelArguments=\"Location=" + urlString +
		"\"," + "WindowMode=true," +
		"PanelClass=HTMLViewer");
	    panelAction.actionPerformed(ae);
	}
	else
	{
	    BrowserControl.openUrl(urlString);
	}
	return true;
    }

}
