/*
 * Writes an Ant build's INFO and WARN messages to the shell terminal, and prints a fresh prompt
 * when the first target to start has finished. CommandLineInterpreter creates one listener per
 * command, so the recorded target name starts empty for each run. Build-start, build-finish and
 * task events are ignored.
 */
package drarozo.plugins.shells;

import drarozo.misc.ParserUtil;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;

/**
 * The listener to print the output in the terminal.
 * 
 *
 */
public final class TerminalBuildListener implements BuildListener {

	private ShellPlugIn plugIn;
	/**
	 * Name of the first target to start; it is set once and never cleared.
	 */
	private String targetName;
	
	/**
	 * Create a new terminal listener
	 * 
	 * @param plugIn The shell plug-in whose terminal is printed to.
	 */
	public TerminalBuildListener(ShellPlugIn plugIn) {
		this.plugIn = plugIn;
	}
	
	/**
	 * @see org.apache.tools.ant.BuildListener#buildFinished(org.apache.tools.ant.BuildEvent)
	 */
	public final void buildFinished(BuildEvent event) {
	}

	/**
	 * @see org.apache.tools.ant.BuildListener#buildStarted(org.apache.tools.ant.BuildEvent)
	 */
	public final void buildStarted(BuildEvent event) {
	}

	/**
	 * @see org.apache.tools.ant.BuildListener#messageLogged(org.apache.tools.ant.BuildEvent)
	 */
	public final void messageLogged(BuildEvent event) {		
		// Messages of other priorities, such as errors and verbose or debug output, are not shown.
		if (event.getPriority() ==  Project.MSG_INFO || event.getPriority() == Project.MSG_WARN) {
			String message = event.getMessage();
			// Each message is written on its own line.
			this.plugIn.getTerminal().appendText(message+"\n");			
		}
	}

	/**
	 * @see org.apache.tools.ant.BuildListener#targetFinished(org.apache.tools.ant.BuildEvent)
	 */
	public final void targetFinished(BuildEvent event) {
		// Any other target that finishes prints no prompt, so at most one prompt follows each
		// command.
		if (event.getTarget().getName().equals(this.targetName))
			this.plugIn.getTerminal().appendText(ParserUtil.toVisibleURL(this.plugIn.getCurrentLocation())+">\n");
	}

	/**
	 * @see org.apache.tools.ant.BuildListener#targetStarted(org.apache.tools.ant.BuildEvent)
	 */
	public final void targetStarted(BuildEvent event) {
		if (this.targetName==null)
			this.targetName = event.getTarget().getName();
	}

	/**
	 * @see org.apache.tools.ant.BuildListener#taskFinished(org.apache.tools.ant.BuildEvent)
	 */
	public final void taskFinished(BuildEvent event) {		
	}

	/**
	 * @see org.apache.tools.ant.BuildListener#taskStarted(org.apache.tools.ant.BuildEvent)
	 */
	public final void taskStarted(BuildEvent event) {
	}

}
