/*
 * Runs each shell command as an Ant build of the cmdline target, with the current location as
 * source.dir, and streams the build's log to the terminal through a new TerminalBuildListener.
 */
package drarozo.plugins.shells;

import drarozo.ant.AntAction;
import drarozo.ant.AntActionDelegate;
import drarozo.misc.ParserUtil;
import drarozo.plugins.PlugIn;

/**
 * A simple ant command-line tool
 * 
 * 
 */
public class CommandLineInterpreter implements ShellInterpreter {

	private ShellPlugIn plugIn;

	/**
	 * Create a new command-line
	 * 
	 * @param plugIn The shell plug-in to use
	 */
	public CommandLineInterpreter(PlugIn plugIn) {
		super();
		this.plugIn = (ShellPlugIn) plugIn;		
	}

	/**
	 * @see ShellInterpreter#execute(java.lang.String)
	 */
	public boolean execute(String command) {		
		// Backslashes become forward slashes, so a shown path such as a\b is passed as a/b.
		String arguments = "Target=cmdline,source.dir=\""+ParserUtil.toVisibleURL(plugIn.getCurrentLocation()).replace('\\','/')+"\",Parallel=true,"+
		"AutoRefresh=false,IconName=Shell,command=\""+command+"\"";
		
		AntAction ant = new AntAction(plugIn,arguments);
		TerminalBuildListener listener = new TerminalBuildListener(this.plugIn); 
		((AntActionDelegate)ant.getDelegate()).addBuildListener(listener);
				
		ant.actionPerformed(null);
		// Returns true whatever the build's outcome.
		return true;
	}

}
