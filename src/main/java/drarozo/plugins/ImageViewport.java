package drarozo.plugins;

import drarozo.model.FileUtils2;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.FilteredImageSource;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Random;

import javax.swing.ImageIcon;
import javax.swing.JViewport;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileType;
import org.apache.commons.vfs.FileUtil;

/**
 * Viewport implementation with a tiled image background.
 *
 * Note: if the file to display is a folder, the viewport
 * will try to pick a single image file from that folder.
 * It will also try to recurs one more time to possible
 * zip files returned within that folder.
 */
public final class ImageViewport extends JViewport {

    private ImageIcon icon;

    private Random random = new Random();

    public ImageViewport(FileObject file) {
       try {
            byte [] content;
            if (file.getType() == FileType.FOLDER) content = randomImageBytes(file);
            else                                   content = FileUtil.getContent(file);

            // On any failure the icon stays null and paintComponent draws only the default
            // background.
            this.icon = new ImageIcon(content);
       } catch (Exception e) { e.printStackTrace(); }
    }

    public ImageViewport(FileObject file, float imageBrightness) {
       try {
            byte [] content;
            if (file.getType() == FileType.FOLDER) content = randomImageBytes(file);
            else                       content = FileUtil.getContent(file);

            ImageIcon imageIcon = new ImageIcon(content);

            java.awt.Image image = imageIcon.getImage();

            // Allows a value of 50 instead of .5
            if (imageBrightness > 1f || imageBrightness < -1f) imageBrightness = imageBrightness / 100;

            TintFilter imageFilter = new TintFilter (this, imageBrightness);

            java.awt.image.FilteredImageSource filtered = new java.awt.image.FilteredImageSource ( image.getSource(), imageFilter );

            // The tinted image is built from the filtered source, so the original file content is
            // not altered.
            this.icon = new ImageIcon(createImage(filtered));
       } catch (Exception e) { e.printStackTrace(); }
    }

    private byte [] randomImageBytes(FileObject folder) throws IOException {
        // Only .jpg files directly inside the folder are considered; without any, the .jpg files
        // at the top of a randomly chosen zip, opened as an archive, are used.
        FileObject [] images = folder.findFiles(new SuffixFileSelector(this, "jpg"));
        if (images.length == 0) {
            FileObject [] zips;
            zips = folder.findFiles(new SuffixFileSelector(this, "zip"));
            // A folder with neither .jpg nor .zip files fails, so the constructor leaves the icon
            // null.
            if (zips.length == 0) throw new FileNotFoundException("No files found in " + folder.getName().getURI());

            images = FileUtils2.toArchiveRoot(zips[random.nextInt(zips.length)]).findFiles(new SuffixFileSelector(this, "jpg"));
        }

        FileObject file = images[random.nextInt(images.length)];

        return FileUtil.getContent(file);
    }

    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        Dimension size = this.getSize();
        // An image that could not be decoded reports a size of -1 and is not drawn.
        if (icon != null && icon.getIconWidth() > 0 && icon.getIconHeight() > 0) {
            // The icon is tiled from the top-left corner in steps of its own size until the
            // viewport is covered.
            for (int y=0; y < size.height; y += icon.getIconHeight()) {
                for (int x=0; x < size.width; x += icon.getIconWidth()) {
                    icon.paintIcon(this, g, x, y);
                }
            }
        }
    }
}
