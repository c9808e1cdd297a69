/*
 * Panel for picking files or directories inside a dialog. buildContent first asks the panel
 * container for a "DirectoryTree" plug-in view rooted at the given location. If that throws, a
 * plain JFileChooser takes its place, so callers check getView for null and otherwise read
 * getChooser.
 */
package drarozo.ui;

import drarozo.model.BaseModel;
import drarozo.plugins.ViewPanel;
import drarozo.ui.component.LVPanel;

import java.awt.BorderLayout;

import javax.swing.JFileChooser;

final class DirectoryBrowserPanel
    extends LVPanel
{
    private String location;
    private ViewPanel view;
    /** Shown instead of the view when the view cannot be made. */
    private JFileChooser chooser;

    public DirectoryBrowserPanel(MultiInputPanel panel, BaseModel model, String location)
    {
        super(model, "Browse...");
        this.location = location;
    }

    public final void buildContent()
    {
        super.setLayout(new BorderLayout(5, 5));
        try {
            // The location goes last and is not escaped, so any option text it already carries,
            // such as ",Filter=*", reaches the view as further options.
            String s = "DirectoryTree NotFocusable=true,UseLocationAsRoot=false,DynamicClick=0,Location=" +
                location;
            view = super.getModel().getGlobalModel().getGui().getPanelContainer().createPlugInPanel(s);
            super.add(view, "Center");
        }
        catch (Exception ex) {
            super.add(
                chooser = new JFileChooser(), "Center");
        }
        super.add(super.createButtonBar(null), "South");
    }

    /** Null when the view could not be made; getChooser then holds the choice. */
    public final ViewPanel getView()
    {
        return view;
    }

    public final JFileChooser getChooser()
    {
        return chooser;
    }
}
