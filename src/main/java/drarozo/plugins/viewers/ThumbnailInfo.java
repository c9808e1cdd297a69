package drarozo.plugins.viewers;

import java.awt.image.BufferedImage;

/**
 * One decoded thumbnail with the texts shown for it, and the table cell it was queued for.
 */
final class ThumbnailInfo
{
	BufferedImage image;
	String name;
	String size;
	String dimension;
	String date;
	int row;
	int column;

	ThumbnailInfo(ThumbnailsPanel panel)
	{
	}
}
