package drarozo.plugins.shells;

import drarozo.misc.ParserUtil;
import drarozo.plugins.PlugIn;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.commons.net.bsd.RExecClient;

/**
 * A remote exec command-line tool
 * 
 * 
 */
public class RExecInterpreter implements ShellInterpreter {

	private RExecClient client;
	private PlugIn plugIn;
	
	/**
	 * Create a new command-line
	 * 
	 * @param plugIn The plug-in whose URL gives host and credentials
	 */
	public RExecInterpreter(PlugIn plugIn) {
		super();
		this.plugIn = plugIn;
		this.client = new RExecClient();
	}

	/**
	 * @see ShellInterpreter#execute(java.lang.String)
	 */
	public boolean execute(String command) {		
		try {
			// False is returned only when this call throws an IOException.
			// Host, username and password all come from the plug-in's URL. rexec runs one command
			// per connection: connect, run, print the output, disconnect.
			Properties props = ParserUtil.parseURL(this.plugIn.getURLLocation());		
			this.client.connect(props.getProperty("host"));
			this.client.rexec(props.getProperty("username"), props.getProperty("password"), command);
			BufferedReader reader = new BufferedReader(new InputStreamReader(this.client.getInputStream()));
			for (String line; (line = reader.readLine()) != null;)
				((ShellPlugIn) this.plugIn).getTerminal().appendText(line+"\n");
			this.client.disconnect();
			((ShellPlugIn) this.plugIn).getTerminal().appendText(ParserUtil.toVisibleURL(this.plugIn.getCurrentLocation())+">\n");
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
