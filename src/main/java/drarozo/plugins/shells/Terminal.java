package drarozo.plugins.shells;

import javax.swing.JTextArea;

/**
 * The text console a shell plug-in prints to and reads the typed line from.
 * 
 *
 */
public interface Terminal {

	/**
	 * Returns the text area of the console.
	 * @return The console
	 */
	public JTextArea getConsole();

	/**
	 * Returns the text typed on the last line.
	 * @return The last line, or "" if none
	 */
	public String getLastLine();

	/**
	 * Appends text at the end of the console.
	 * @param text The text to append
	 */
	public void appendText(String text);

	/**
	 * Appends text at the end of the console.
	 * @param text The text to append
	 * @param overwrite true to replace what was typed on the last line first
	 */
	public void appendText(String text, boolean overwrite);

	/**
	 * Clears the console and prints a new prompt.
	 */
	public void clearScreen();

}
