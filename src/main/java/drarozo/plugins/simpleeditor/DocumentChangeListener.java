/*
 * Flags the editor panel's document as edited on every insert, removal or attribute change, unless
 * the panel's htmlEditor flag is set.
 */
package drarozo.plugins.simpleeditor;

import javax.swing.JFrame;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class DocumentChangeListener implements DocumentListener
{
	private final TextEditorPanel panel;

	DocumentChangeListener(TextEditorPanel panel)
	{
		this.panel = panel;
	}

	public final void changedUpdate(DocumentEvent e)
	{
		markModified();
	}

	public final void insertUpdate(DocumentEvent e)
	{
		markModified();
	}

	public final void removeUpdate(DocumentEvent e)
	{
		markModified();
	}

	private void markModified()
	{
		if (panel.htmlEditor) return;
		panel.getPlugIn().getLocalProps().setParam("TextChanged","true");
		JFrame frame;
		// The suffix check keeps repeated edits from appending a second " *"; a panel without a
		// window client property only gets the TextChanged parameter set.
		if (((frame = (JFrame)panel.getClientProperty("window")) != null)
			&& (!frame.getTitle().endsWith(" *")))
			frame.setTitle(frame.getTitle() + " *");
	}
}
