/*
 * Main application window. initialize must run first: it takes the model and default title from
 * the GUI, sets the icon and title, and listens for model property changes. showFrame then applies
 * the saved size, position and on-top flag and shows the frame. While it is shown, moves and
 * resizes are written back to the model as "x_y" and "width_height" strings, a change of
 * SettingFile retitles the frame, and closing the window runs ExitAction.
 */
package drarozo.ui;

import drarozo.DraroZo;
import drarozo.actions.ExitAction;
import drarozo.misc.StringUtils;
import drarozo.model.BaseModel;
import drarozo.model.Resource;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public final class MainFrame
    extends JFrame
    implements ComponentListener, WindowListener, PropertyChangeListener
{
    private BaseModel model;
    private String defaultTitle;

    /**
     * Counts calls to showFrame across all frames; it is public, static and not final, so any code
     * can read or change it.
     */
    public static int shownCount = 0;

    public final void initialize(DraroZoGUI gui)
    {
        model = gui.getModel();
        defaultTitle = gui.getName();
        model.getRsc();
        ImageIcon imageicon;
        // If the icon resource yields null, the frame keeps its default icon.
        if ((imageicon = Resource.createImageIcon(
            "iconAC.gif",
            DraroZo.class)) != null)
        {
            this.setIconImage(imageicon.getImage());
        }
        updateTitle();
        model.getPropSupport().addPropertyChangeListener(this);
        getAccessibleContext().setAccessibleDescription(
            "Main frame of Ant Commander application");
        getContentPane().add(gui);
    }

    public final void showFrame()
    {
        if (model.getBoolParam("AlwaysOnTop") == true)
        {
            try
            {
                // setAlwaysOnTop is looked up by reflection and any Throwable is ignored, so when
                // it cannot be found or called the frame just opens as a normal window.
                java.lang.reflect.Method method =
                    super.getClass().
                    getMethod("setAlwaysOnTop", new Class[] {Boolean.TYPE});
                method.invoke(this, new Object[]
                              {Boolean.TRUE});
            }
            catch (Throwable throwable)
            {
            }
        }
        String s = model.getParam("WindowSize");
        if (s != null && !(s.equals("")))
        {
            // WindowSize holds the text componentResized writes, width and height joined by "_";
            // the first two parsed numbers become width and height.
            int[] dim = StringUtils.parseIntArray(s);
            super.setSize(dim[0], dim[1]);
        }

        s = model.getParam("WindowLocation");
        if (s != null && !(s.equals("")))
        {
            int[] loc = StringUtils.parseIntArray(s);
            super.setLocation(loc[0], loc[1]);
        }
        else {
            WindowUtils.centerWindow(this, null);
        }

        super.setVisible(true);
        addComponentListener(this);
        addWindowListener(this);

        shownCount ++;
    }

    /**
     * Puts the name of the current setting file into the title.
     */
    private void updateTitle()
    {
        String title = super.getTitle();
        if (title.equals(""))
        {
            title = defaultTitle;
        }
        String settingName = model.getParam("SettingFile");
        // Only the part after the last separator is kept, so "/home/u/proj" becomes "proj".
        settingName = settingName.substring(settingName.lastIndexOf(File.separator) + 1);
        int bracketIndex;
        if ((bracketIndex = title.indexOf("[")) == -1 && !settingName.equals("DraroZo"))
        {
            // title.substring(14) drops the first 14 characters, the length of "Ant Commander ",
            // so a title "Ant Commander Z" with setting "proj" becomes "Ant Commander [proj] Z";
            // the title must be at least 14 characters long.
            super.setTitle("Ant Commander [" + settingName + "] " + title.substring(14));
        }
        else
        {
            // The name "DraroZo" restores the default title.
            if (settingName.equals("DraroZo"))
            {
                super.setTitle(defaultTitle);
            }
            else
            {
                // The name between the first "[" and the first "]" is swapped while the brackets
                // are kept, so "Ant Commander [old] Z" becomes "Ant Commander [new] Z".
                super.setTitle(title.substring(0, bracketIndex) + "[" + settingName +
                    title.substring(title.indexOf("]")));
            }
        }
    }

    public final void componentHidden(ComponentEvent e)
    {

    }

    public final void componentMoved(ComponentEvent event)
    {
        model.setParam("WindowLocation",
                               super.getX() + "_" + super.getY());
    }

    public final void componentResized(ComponentEvent event)
    {
        model.setParam("WindowSize",
                               super.getWidth() + "_" + super.getHeight());
    }

    public final void componentShown(ComponentEvent e)
    {

    }

    public final void windowActivated(WindowEvent event)
    {
    }

    public final void windowClosed(WindowEvent e)
    {

    }

    public final void windowClosing(WindowEvent event)
    {
        // Closing the window hands shutdown to ExitAction, called with a null event.
        ExitAction exitAction = new ExitAction(model, "");
        exitAction.actionPerformed(null);
    }

    public final void windowDeactivated(WindowEvent e)
    {

    }

    public final void windowDeiconified(WindowEvent e)
    {

    }

    public final void windowIconified(WindowEvent e)
    {

    }

    public final void windowOpened(WindowEvent e)
    {

    }

    public final void propertyChange(PropertyChangeEvent event)
    {
        if (event.getPropertyName().equals("SettingFile"))
        {
            updateTitle();
        }
    }

}
