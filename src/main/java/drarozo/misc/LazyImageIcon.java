/*
 * Defers loading an icon until it is first painted or its image is requested, while reporting a
 * fixed width and height up front. The image comes either from a classpath resource found through
 * Resource relative to DraroZo, or from the system icon of a filesystem file; while nothing has
 * loaded, painting draws nothing.
 */
package drarozo.misc;

import drarozo.DraroZo;
import drarozo.model.Resource;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileSystemView;

public final class LazyImageIcon extends ImageIcon
{
	// Constructors
	
	public LazyImageIcon(String fileName)
	{
		this(fileName, 16, 16);
		
		// A name ending in "24.gif" gets 24x24 instead of the 16x16 set by the delegated
		// constructor.
		if (fileName.endsWith("24.gif"))
		{
			width = 24;
			height = 24;
		}
	}
	
	public LazyImageIcon(String fileName, int iconWidth, int iconHeight)
	{
		// For the classfile
		resourceName = fileName;
		width = iconWidth;
		height = iconHeight;
	}
	
	public LazyImageIcon(File imageFile)
	{
		// For a filesystem file
		file = imageFile;
		
		width = 16;
		height = 16;
	}

	// Query methods

	public final void paintIcon(Component c, Graphics g, int x, int y)
	{
		loadIcon();
		
		if (icon != null)
			icon.paintIcon(c, g, x, y);
	}

	public final int getIconWidth()
	{
		return width;
	}

	public final int getIconHeight()
	{
		return height;
	}

	public final Image getImage()
	{
		loadIcon();
		
		if (icon instanceof ImageIcon)
			return ((ImageIcon)icon).getImage();
		
		return null;
	}
	
	private void loadIcon()
	{
		// Loading is retried on each call while icon stays null, so a missing file is checked
		// again on every paint.
		if (icon == null)
		{
			if (file == null)
				icon = Resource.createImageIcon(
					resourceName,
					DraroZo.class
					);
			else
			{
				try
				{
					if (!file.exists())
						return;
					icon = fileSystemView.getSystemIcon(file);
					if (icon == null)
						return;
				}
				catch (Exception e)
				{
					return;
				}
			}
		}
	}

	// Instance variables

	private static FileSystemView fileSystemView = FileSystemView.getFileSystemView();
	
	private Icon icon;
	
	private String resourceName;
	private File file;
	
	private int width, height;
}
