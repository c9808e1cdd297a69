package drarozo.plugins.shells;

import drarozo.misc.ParserUtil;
import drarozo.plugins.PlugIn;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.net.bsd.RExecClient;

/**
 * A remote exec command-line tool
 * 
 * 
 */
public class RExecInterpreter implements ShellInterpreter {

	private RExecClient client;
	private String username;
	private String password;
	
	/**
	 * Create a new command-line
	 * 
	 * @param plugIn The plug-in whose URL gives host and credentials
	 */
	public RExecInterpreter(PlugIn plugIn) {
		super();
		// Host, username and password all come from the plug-in's URL.
		Properties props = ParserUtil.parseURL(plugIn.getURLLocation());		
		try {
			this.client = new RExecClient();
			// The connection is opened once, here, and used for every command.
			this.client.connect(props.getProperty("host"));			
			this.username = props.getProperty("username");
			this.password = props.getProperty("password");			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @see ShellInterpreter#execute(java.lang.String)
	 */
	public boolean execute(String command) {		
		try {
			// False is returned only when this call throws an IOException.
			this.client.rexec(this.username, this.password, command);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
