package drarozo.plugins;

import java.awt.image.RGBImageFilter;

/**
 * RGBImageFilter implementation that brightens (positive alpha) or darkens
 * (negative alpha) all pixels in a scanline.
 */
final class TintFilter extends RGBImageFilter {
    /**
     * Stores the alpha parameter
     */
    private float alpha;

    /**
     * Creates a TintFilter
     *
     * @param viewport The ImageViewport to attach to.
     */
    public TintFilter(final ImageViewport viewport, final float alp) {
        this.canFilterIndexColorModel = true;
        this.alpha = alp;
    }

    /* inherit javadoc */
    public final int filterRGB(final int x, final int y, final int rgb) {
        final int red = rgb >> 16 & 0xff;
        final int green = rgb >> 8 & 0xff;
        final int blue = rgb & 0xff;
        if (alpha > 0) {
            return (rgb & 0xff000000)
                | (((int) (red + (255 - red) * alpha)) << 16)
                | (((int) (green + (255 - green) * alpha)) << 8)
                | (((int) (blue + (255 - blue) * alpha)));
        } else {
            return (rgb & 0xff000000)
                | (((int) (red + (red) * alpha)) << 16)
                | (((int) (green + (green) * alpha)) << 8)
                | (((int) (blue + (blue) * alpha)));
        }
    }
}
