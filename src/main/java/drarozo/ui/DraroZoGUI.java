package drarozo.ui;

import drarozo.misc.VectorMap;
import drarozo.model.AppModel;
import drarozo.plugins.PanelContainer;
import drarozo.ui.component.ActionToolBar;
import drarozo.ui.component.VectorMapMenu;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.UIManager;

import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

/**
 * The content of a main window: the menu bar, the toolbar and the panels, all laid out from the
 * settings.
 */
public class DraroZoGUI extends JPanel
{
    private AppModel model;
    private PanelContainer panelContainer;

    /**
     * @param frame the frame that shows this GUI and gets its menu bar
     * @param args  the command line arguments, may be null
     */
    public DraroZoGUI(JFrame frame, String[] args)
    {
        super(new BorderLayout());
        // MainFrame drops the first 14 characters of the name when it shows another setting file.
        setName("DraroZo (Ant) 1.4");
        model = new AppModel(frame, this, args);

        String lookAndFeel = model.getParam("LookAndFeel");
        try
        {
            if (lookAndFeel.endsWith(".zip"))
            {
                SkinLookAndFeel.setSkin(SkinLookAndFeel.loadThemePack(lookAndFeel));
                UIManager.setLookAndFeel(new SkinLookAndFeel());
            }
            else if (!lookAndFeel.equals(""))
                UIManager.setLookAndFeel(lookAndFeel);
        }
        catch (Exception ex)
        {
            WindowUtils.showError(ex, model);
        }

        // The panels, tabs and splits of the "Panel" map.
        panelContainer = new PanelContainer(model, model.getRsc().getProperties().getParamMap("Panel", true));
        add(panelContainer.getRootPanel(), BorderLayout.CENTER);
        add(new ActionToolBar(model, "Toolbar"), BorderLayout.NORTH);

        // One menu for each sub-map of the "Menu" map.
        JMenuBar menuBar = new JMenuBar();
        VectorMap menus = model.getRsc().getProperties().getParamMap("Menu", false);
        for (int i = 0; i < menus.size(); i++)
        {
            if (menus.elementAt(i) instanceof VectorMap)
                menuBar.add(new VectorMapMenu(model, (VectorMap) menus.elementAt(i)));
        }
        frame.setJMenuBar(menuBar);
    }

    public AppModel getModel()
    {
        return model;
    }

    public PanelContainer getPanelContainer()
    {
        return panelContainer;
    }
}
