/*
 * A thread that copies a stream byte by byte into a string buffer until end of stream; getOutput
 * is read after join, with each byte becoming one char from 0 to 255.
 */
package drarozo.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

final class StreamGobbler extends Thread
{
	private StringWriter output;

	private InputStream input;

	StreamGobbler(InputStream input)
	{
		this.input = input;
		this.output = new StringWriter();
	}

	public final void run()
	{
		try
		{
			int c;
			while ((c = input.read()) != -1)
			{
				output.write(c);
			}
		}
		catch (IOException ioex)
		{
		}
	}

	final String getOutput()
	{
		return this.output.toString();
	}

}
