package drarozo.plugins.shells;

import drarozo.plugins.PlugIn;
import drarozo.plugins.ViewPanel;

import java.awt.BorderLayout;

import com.jcraft.jcterm.JCTerm;

/**
 *  
 * Will create an SSH application.
 * 
 * Uses JCTerm.
 * 
 */
public class SshPanel extends ViewPanel {

	/** Param to specify the user@host to connect to */
	public static final String USER_HOST = "UserHost";	
	private JCTerm term;
	
	/**
	 * Creates an SSH viewpanel
	 * @param plugIn The plug-in to use
	 */
	public SshPanel(PlugIn plugIn) {
		super(plugIn);
	}

	/**
	 * @see drarozo.plugins.ViewPanel#initUI()
	 */
	public void initUI() {
		this.term = new JCTerm();
        // The terminal's own menu bar goes above it.
        this.add(this.term.getJMenuBar(),BorderLayout.NORTH);
        this.add(this.term,BorderLayout.CENTER);
		// The param has the form user@host.
		String userHost = this.getPlugIn().getParam(USER_HOST);
		// Without a UserHost param no session is opened, though the terminal and its menu are
		// still shown.
		if (userHost!=null && !userHost.equals("")) {
			this.term.setUserHost(userHost);
			this.term.openSession();
		}
	}
	
	/**
	 * Returns the JCTerm object.
	 * 
	 * @return The term used in this panel.
	 */
	public JCTerm getTerm() {
		return this.term;
	}
}
