package drarozo.plugins.viewers;

import drarozo.ProgramFixture;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test helper: finds components in the open windows, selects panels, and answers dialogs.
 */
public final class UiDriver
{
	/** Waits up to 10 s for the condition. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception
	{
		for(int i = 0; i < 200; i++)
		{
			if(Boolean.TRUE.equals(condition.call()))
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** The first component of the type in the container, depth first. */
	public static <T> T find(Component root, Class<T> type)
	{
		if(type.isInstance(root))
			return type.cast(root);
		if(root instanceof Container)
		{
			Component[] children = ((Container)root).getComponents();
			for(int i = 0; i < children.length; i++)
			{
				T found = find(children[i],type);
				if(found != null)
					return found;
			}
		}
		return null;
	}

	/** Waits for a showing window holding a component of the type, and returns that component. */
	public static <T> T findShowing(final Class<T> type) throws Exception
	{
		final Object[] result = new Object[1];
		waitFor(type.getSimpleName(),new Callable<Boolean>()
		{
			public Boolean call()
			{
				Window[] windows = Window.getWindows();
				for(int i = windows.length - 1; i >= 0; i--)
				{
					if(windows[i].isShowing() && (result[0] = find(windows[i],type)) != null)
						return true;
				}
				return false;
			}
		});
		return type.cast(result[0]);
	}

	/** Makes the panel holding c the active one, as a mouse press in it does. */
	public static void press(final Component c) throws Exception
	{
		ProgramFixture.onEdt(new Runnable()
		{
			public void run()
			{
				c.dispatchEvent(new MouseEvent(c,MouseEvent.MOUSE_PRESSED,System.currentTimeMillis(),
					0,1,1,1,false,MouseEvent.BUTTON1));
			}
		});
	}

	/** Runs r later on the event thread, for actions that open a modal dialog. */
	public static void later(Runnable r)
	{
		SwingUtilities.invokeLater(r);
	}

	/** Waits for a showing dialog with the title. */
	public static JDialog dialog(final String title) throws Exception
	{
		final JDialog[] result = new JDialog[1];
		waitFor("dialog " + title,new Callable<Boolean>()
		{
			public Boolean call()
			{
				Window[] windows = Window.getWindows();
				for(int i = 0; i < windows.length; i++)
				{
					if(windows[i] instanceof JDialog && windows[i].isShowing()
						&& title.equals(((JDialog)windows[i]).getTitle()))
						result[0] = (JDialog)windows[i];
				}
				return result[0] != null;
			}
		});
		return result[0];
	}

	/**
	 * Waits for the showing dialog with the title, sets its fields by name (text, radio choice or
	 * yes_no box) from name/value pairs and presses the button with the given command.
	 */
	public static void answer(String title, final String button, final String... namesAndValues)
		throws Exception
	{
		final JDialog dialog = dialog(title);
		ProgramFixture.onEdt(new Runnable()
		{
			public void run()
			{
				for(int i = 0; i < namesAndValues.length; i += 2)
					set(dialog,namesAndValues[i],namesAndValues[i + 1]);
				click(dialog,button);
			}
		});
		ProgramFixture.idle();
	}

	private static void set(Component c, String name, String value)
	{
		if(name.equals(c.getName()))
		{
			if(c instanceof JTextComponent)
				((JTextComponent)c).setText(value);
			else if(c instanceof JRadioButton && value.equals(((JRadioButton)c).getActionCommand()))
				((JRadioButton)c).setSelected(true);
			else if(c instanceof JCheckBox)
				((JCheckBox)c).setSelected(Boolean.valueOf(value).booleanValue());
		}
		if(c instanceof Container)
		{
			Component[] children = ((Container)c).getComponents();
			for(int i = 0; i < children.length; i++)
				set(children[i],name,value);
		}
	}

	/** Clicks the first button whose action command or text is the command. */
	public static boolean click(Component c, String command)
	{
		if(c instanceof AbstractButton && (command.equals(((AbstractButton)c).getActionCommand())
			|| command.equals(((AbstractButton)c).getText())))
		{
			((AbstractButton)c).doClick();
			return true;
		}
		if(c instanceof Container)
		{
			Component[] children = ((Container)c).getComponents();
			for(int i = 0; i < children.length; i++)
				if(click(children[i],command))
					return true;
		}
		return false;
	}
}
