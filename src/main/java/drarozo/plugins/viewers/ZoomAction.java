package drarozo.plugins.viewers;

import drarozo.actions.CommanderAction;
import drarozo.model.BaseModel;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Zooms the image of an ImagePanel. Zoom is either Fit or a ratio string, and Scale chooses the
 * interpolation.
 */
public class ZoomAction extends CommanderAction
{
	public static final String ZOOM_FACTOR = "Zoom";
	public static final String SCALE = "Scale";
	
	public static final String FIT = "Fit";
	public static final String ZOOM1 = "1:1";
	public static final String SMOOTH = "Smooth";
	public static final String FAST = "Fast";
	public static final String AREA_AVERAGING = "AreaAverage";

	public ZoomAction(BaseModel model, String args)
	{
		super(model);
		parseArguments(args);
		putValue("Default",(String)getValue(ZOOM_FACTOR));
		init(args);
	}

	protected boolean perform(ActionEvent evt)
	{
		ImagePanel panel = (ImagePanel)getPlugIn().getPanel();
		String scale = (String)getValue(SCALE);
		String zoom = (String)getValue(ZOOM_FACTOR);
		boolean result = zoom(panel, scale, zoom);
		getPlugIn().getLocalProps().setParam(ZOOM_FACTOR,zoom);
		getPlugIn().getLocalProps().setParam(SCALE,scale);
		return result;
	}

	/**
	 * A ratio zoom is one digit, a separator and an integer divisor. With ":" the factor applies
	 * to the original image, so "1:2" on 800x600 always gives 400x300. Any other separator applies
	 * it to the icon currently shown, so repeated zooms compound. A factor of exactly 1 always
	 * shows the original image.
	 */
	public static boolean zoom(ImagePanel panel, String scale, String zoom)
	{
		JLabel imageLabel = panel.getImageLabel();
		BufferedImage image = panel.getImage();
		int origWidth, origHeight;
		origWidth = image.getWidth();
		origHeight = image.getHeight();
		// The shown icon's size is used only by ratio zooms that do not use ":".
		Icon icon = imageLabel.getIcon();
		if(icon != null)
		{
			origWidth = icon.getIconWidth();
			origHeight = icon.getIconHeight();
		}
		ImageIcon newIcon = null;

		// Bilinear is the default. AreaAverage also maps to bilinear, and an unknown name keeps
		// the default.
		Object scaling = RenderingHints.VALUE_INTERPOLATION_BILINEAR;
		if(scale != null)
		{
			if(scale.equals(SMOOTH))
				scaling = RenderingHints.VALUE_INTERPOLATION_BICUBIC;
			if(scale.equals(FAST))
				scaling = RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
			if(scale.equals(AREA_AVERAGING))
				scaling = RenderingHints.VALUE_INTERPOLATION_BILINEAR;
		}

		// Visible scroll bar sizes are added back, so the image fits the area as if no bars were
		// shown. For example, an extent 780 wide with a 20-pixel vertical bar fits to 800.
		if(zoom.equals(FIT))
		{
			JScrollPane scrollPane = panel.getScrollImage();
			int viewportX = scrollPane.getViewport().getExtentSize().width;
			int viewportY = scrollPane.getViewport().getExtentSize().height;
			// A viewport without a size yet, such as that of a viewer rebuilt by adding a panel, is
			// fitted by ImagePanel when it gets one.
			if(viewportX == 0 || viewportY == 0)
				return true;
			if(scrollPane.getVerticalScrollBar().isVisible())
				viewportX += scrollPane.getVerticalScrollBar().getWidth();
			if(scrollPane.getHorizontalScrollBar().isVisible())
				viewportY += scrollPane.getHorizontalScrollBar().getHeight();
			BufferedImage fittedImage = getFitScaledInstance(image,
				viewportX, viewportY, scaling,false);
			newIcon = new ImageIcon(fittedImage);
		}
		else
		{
			int mode = zoom.charAt(1) == ':' ? 0 : 1;
			int multiplier = zoom.charAt(0) - '0';
			int divisor = Integer.parseInt(zoom.substring(2));
			
			if(mode == 0)
			{
				origWidth = image.getWidth();
				origHeight = image.getHeight();
			}
			
			double factor = (double)multiplier / (double)divisor;
			if(factor == 1.0)
				newIcon = new ImageIcon(image);
			else
			{
				// A side is kept at least one pixel wide however far the zoom compounds
				BufferedImage scaledImage = getScaledInstance(image,
					Math.max(1,(int)(origWidth * factor)),
					Math.max(1,(int)(origHeight * factor)),
					scaling,false);
				newIcon = new ImageIcon(scaledImage);
			}
		}

		imageLabel.setIcon(newIcon);
		imageLabel.repaint();
		return true;
	}

	/**
	 * Scales an image to fit in the requested bounds, keeping its
	 * aspect ratio.
	 */
	public static BufferedImage getFitScaledInstance(BufferedImage img,
		int targetWidth, int targetHeight, Object hint,
		boolean higherQuality)
	{
		int width = img.getWidth();
		int height = img.getHeight();

		
		// Whichever side is relatively tighter is kept at its target, and the other is derived
		// from it. For example, 800x600 into 200x200: 1.33 exceeds 1.0, so width stays 200 and
		// height is (int)(600 / 4.0) = 150. Smaller images are enlarged to fit as well.
		double imgWHRatio = width / (double)height;
		double targetWHRatio = targetWidth / (double)targetHeight;

		int newTargetWidth = targetWidth;
		int newTargetHeight = targetHeight;

		// The derived side is kept at least one pixel, as for a thin banner
		if (targetWHRatio < imgWHRatio)
			newTargetHeight = Math.max(1,(int)(height / (width / (double)targetWidth)));
		else
			newTargetWidth = Math.max(1,(int)(width / (height / (double)targetHeight)));

		return getScaledInstance(img, newTargetWidth, newTargetHeight, hint,
			higherQuality);
	}

	/**
	 * Convenience method that returns a scaled instance of the
	 * provided {@code BufferedImage}.
	 *
	 * @param img the original image to be scaled
	 * @param targetWidth the desired width of the scaled instance,
	 *    in pixels
	 * @param targetHeight the desired height of the scaled instance,
	 *    in pixels
	 * @param hint one of the rendering hints that corresponds to
	 *    {@code RenderingHints.KEY_INTERPOLATION} (e.g.
	 *    {@code RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR},
	 *    {@code RenderingHints.VALUE_INTERPOLATION_BILINEAR},
	 *    {@code RenderingHints.VALUE_INTERPOLATION_BICUBIC})
	 * @param higherQuality if true, this method will use a multi-step
	 *    scaling technique that provides higher quality than the usual
	 *    one-step technique (only useful in down-scaling cases, where
	 *    {@code targetWidth} or {@code targetHeight} is
	 *    smaller than the original dimensions, and generally only when
	 *    the {@code BILINEAR} hint is specified)
	 * @return a scaled version of the original {@code BufferedImage}
	 */
	public static BufferedImage getScaledInstance(BufferedImage img,
									int targetWidth,
									int targetHeight,
									Object hint,
									boolean higherQuality)
	{
		BufferedImage ret = img;
		int w, h;
		if (higherQuality)
		{
			// Use multi-step technique: start with original size, then
			// scale down in multiple passes with drawImage()
			// until the target size is reached
			w = img.getWidth();
			h = img.getHeight();
		}
		else
		{
			// Use one-step technique: scale directly from original
			// size to target size with a single drawImage() call
			w = targetWidth;
			h = targetHeight;
		}

		// In multi-step mode each pass halves any side still above its target, never going below
		// it; a width of 1000 toward 300 goes 500, then 300. The loop ends only when both sides
		// equal their targets.
		do
		{
			if (higherQuality && w > targetWidth)
			{
				w /= 2;
				if (w < targetWidth)
				{
					w = targetWidth;
				}
			}

			if (higherQuality && h > targetHeight)
			{
				h /= 2;
				if (h < targetHeight)
				{
					h = targetHeight;
				}
			}

			// The do-while runs at least once, so the result is always a new TYPE_INT_ARGB image,
			// even when the size is unchanged.
			BufferedImage tmp = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = tmp.createGraphics();
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
			g2.drawImage(ret, 0, 0, w, h, null);
			g2.dispose();

			ret = tmp;
		} while (w != targetWidth || h != targetHeight);

		return ret;
	}
}
