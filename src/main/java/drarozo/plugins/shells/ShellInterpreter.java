package drarozo.plugins.shells;

/**
 * An interpreter runs the command lines typed in a shell panel.
 * Implementations print their output to the plug-in's terminal themselves
 * and need a public constructor taking the {@link drarozo.plugins.PlugIn}.
 * 
 *
 */
public interface ShellInterpreter {

	/**
	 * Runs one command line.
	 * 
	 * @param command The command typed
	 * @return false if the command could not be run (I/O failure)
	 */
	public boolean execute(String command);

}
