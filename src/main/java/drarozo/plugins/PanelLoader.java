package drarozo.plugins;

import drarozo.actions.CommanderAction;
import drarozo.misc.BackgroundLoader;
import drarozo.model.FileUtils2;
import drarozo.ui.WindowUtils;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.lang.reflect.Method;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

import org.apache.commons.vfs.FileObject;

/**
 * Loads a panel in a background thread.
 * <p/>
 * The UI and toolbar of the panel are initialized first; on completion
 * the panel is revalidated and, in window mode, shown in its own frame.
 */
final class PanelLoader extends BackgroundLoader {
    /**
     * View panel instance
     */
    private ViewPanel panel;
    /**
     * PlugIn the panel belongs to
     */
    private final PlugIn plugIn;
    /**
     * Exception caught while loading
     */
    private Exception loadError;

    /**
     * Create a PanelLoader
     */
    PanelLoader(final PlugIn plug, final ViewPanel panel) {
        super();
        this.plugIn = plug;
        this.panel = panel;
    }

    public final Object compute() {
        if (plugIn.getCurrentLocation() == null
            && plugIn.getRsc().getProperties().getParam("Location") != null
            && !plugIn.getRsc().getProperties().getParam("Location").equals("")) {
            try {
                FileObject location = FileUtils2.resolveUri(this.plugIn.getRsc().getProperties().
                    getParam("Location"), this.plugIn.getPlugIn());
                this.plugIn.setNewLocation(location);
            } catch (IOException e) {}
        }
        try {
            panel.initUI();
            panel.initToolbar();
            return panel;
        } catch (final Exception e) {
            this.loadError = e;
            e.printStackTrace();
            return null;
        }
    }

    public final void onComplete() {
        if (loadError != null) {
            WindowUtils.showError(this.loadError, plugIn.getGlobalModel());
        } else {
            panel.revalidate();
            panel.setInitialized(true);
            if ("true".equals(panel.getClientProperty("WindowMode"))) {
                final JFrame frame = WindowUtils.createFrame(panel);
                if ("true".equals(panel.getClientProperty("AlwaysOnTop"))) {
                    try {
                        Method m = frame.getClass().getMethod("setAlwaysOnTop",
                                new Class[] {boolean.class});
                        m.invoke(frame, new Object[] {Boolean.TRUE});
                    } catch (Throwable t) {
                        // Ignore otherwise...
                    }
                }
                final CommanderAction action = plugIn.getGlobalModel().getActions().getAction("Panels>RemovePanel");
                // Make escape key close this window
                KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
                panel.registerKeyboardAction(action, "Cancel", escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

                frame.addWindowListener(new CloseActionListener(this, action));

                // Give the panel focus the first time the window gains focus
                frame.addWindowFocusListener(new FocusRequestListener(this));
            }
        }
    }

    /**
     * Returns the panel of the given loader.
     */
    static ViewPanel getPanel(final PanelLoader loader) {
        return loader.panel;
    }
}
