/*
 * Shows one image from the plug-in's location in a centred label inside a scroll pane. The image
 * is shown at its own size, or through ZoomAction using the plug-in's Zoom and Scale parameters.
 * initUI must create the label and scroll pane before the first load, since setNewLocation writes
 * into the label. ZoomAction reads the image, label and scroll pane back through the getters.
 */
package drarozo.plugins.viewers;

import drarozo.plugins.PlugIn;
import drarozo.plugins.ViewPanel;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileUtil;

public class ImagePanel extends ViewPanel
{
	private JLabel imageLabel;
	private BufferedImage image;
	private JScrollPane scrollPane;

	public ImagePanel(PlugIn plugIn)
	{
		super(plugIn);
	}

	public void initUI()
	{
		imageLabel = new JLabel();
		imageLabel.setHorizontalAlignment(JLabel.CENTER);

		scrollPane = createScrollPane(imageLabel);
		// A Fit zoom follows the size of the viewport, which a viewer rebuilt by adding a panel
		// gets only after it has loaded.
		scrollPane.getViewport().addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
			{
				if(image != null && ZoomAction.FIT.equals(getPlugIn().getParam("Zoom")))
					ZoomAction.zoom(ImagePanel.this,getPlugIn().getParam("Scale"),ZoomAction.FIT);
			}
		});
		add(scrollPane,BorderLayout.CENTER);

		setNewLocation(getPlugIn().getCurrentLocation());
	}

	public void setNewLocation(FileObject fo)
	{
		try
		{
			// The plug-in's URL is tried first; if that throws, the file's whole content is read
			// into memory and decoded from a byte stream.
			image = ImageIO.read(getPlugIn().getURLLocation());
		}
		catch(Exception ioe)
		{
			try
			{
				byte[] buf = FileUtil.getContent(fo);
				image = ImageIO.read(new ByteArrayInputStream(buf));
			}
			catch(Exception e)
			{
				// no image, such as in a viewer opened without a location
			}
		}
		// With a null image the method returns before touching the label or calling the base
		// setNewLocation.
		if(image == null)
			return;
		// Clearing the icon first makes ZoomAction.zoom take its base size from the new image
		// rather than from the previous icon.
		imageLabel.setIcon(null);
		String zoom = getPlugIn().getParam("Zoom");
		if(zoom == null || zoom.equals(""))
		{
			ImageIcon icon = new ImageIcon(image);
			imageLabel.setIcon(icon);
			imageLabel.repaint();
		}
		else
			ZoomAction.zoom(this,getPlugIn().getParam("Scale"), zoom);
		super.setNewLocation(fo);
	}

	public BufferedImage getImage()
	{
		return image;
	}

	public JLabel getImageLabel()
	{
		return imageLabel;
	}

	public JScrollPane getScrollImage()
	{
		return scrollPane;
	}
}
