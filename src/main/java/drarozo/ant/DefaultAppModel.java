package drarozo.ant;

import drarozo.model.AppModel;
import drarozo.ui.DraroZoGUI;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JFrame;

/**
 * The model of a task that was given none, e.g. in a build started outside the program. It reads
 * the settings files; when a main window of the program is open, its dialogs sit on that window
 * and its actions act on that window's panels.
 */
public class DefaultAppModel extends AppModel {
	public DefaultAppModel() {
		this(findGui());
	}
	private DefaultAppModel(DraroZoGUI gui) {
		super(gui==null ? null : gui.getModel().getMainFrame(), gui, new String[0]);
	}
	/**
	 * @return the GUI of the active main window, else of any shown one, or null.
	 */
	private static DraroZoGUI findGui() {
		DraroZoGUI found=null;
		Frame[] frames=Frame.getFrames();
		for( int i=0; i < frames.length; i++ ) {
			if( !(frames[i] instanceof JFrame) || !frames[i].isShowing() )
				continue;
			Component[] components=((JFrame)frames[i]).getContentPane().getComponents();
			for( int j=0; j < components.length; j++ ) {
				if( components[j] instanceof DraroZoGUI && (found==null || frames[i].isActive()) )
					found=(DraroZoGUI)components[j];
			}
		}
		return found;
	}
}
