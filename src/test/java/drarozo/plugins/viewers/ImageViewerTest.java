package drarozo.plugins.viewers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import drarozo.ProgramFixture;
import drarozo.UiDriver;
import drarozo.model.AppModel;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.Icon;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.VFS;
import org.junit.Test;

/**
 * The image viewer through the started program: shows an image and zooms it.
 */
public class ImageViewerTest
{
	private AppModel model;
	private ImagePanel panel;

	@Test
	public void showsAnImageAndZoomsIt() throws Exception
	{
		File dir = Files.createTempDirectory("image").toFile();
		File png = new File(dir,"p.png");
		ImageIO.write(new BufferedImage(200,100,BufferedImage.TYPE_INT_RGB),"png",png);
		// A viewer opened without a location starts empty and shows the image it is given.
		model = ProgramFixture.start("-Panel>Main>0=ImageViewer").getModel();
		panel = UiDriver.waitFor(ImagePanel.class);
		final FileObject image = VFS.getManager().toFileObject(png);
		ProgramFixture.onEdt(new Runnable()
		{
			public void run()
			{
				panel.getPlugIn().setNewLocation(image);
			}
		});
		UiDriver.waitFor("the image",new Callable<Boolean>()
		{
			public Boolean call()
			{
				return panel.getImageLabel().getIcon() != null;
			}
		});
		assertIcon(200,100);

		UiDriver.press(panel.getImageLabel());
		// "1/2" halves what is shown, "2/1" doubles it, "1:1" is the image's own size.
		zoom("Thumbnails>ZoomOut");
		assertIcon(100,50);
		zoom("Thumbnails>ZoomOut");
		assertIcon(50,25);
		zoom("Thumbnails>ZoomIn");
		assertIcon(100,50);
		zoom("Thumbnails>Zoom1");
		assertIcon(200,100);

		zoom("Thumbnails>ZoomFitFast");
		Dimension view = panel.getScrollImage().getViewport().getExtentSize();
		Icon icon = panel.getImageLabel().getIcon();
		assertTrue(icon.getIconWidth() == view.width || icon.getIconHeight() == view.height);
		assertEquals(2.0,icon.getIconWidth() / (double)icon.getIconHeight(),0.05);
	}

	@Test
	public void aFitViewerRebuiltByAddingAPanelFitsOnceLaidOut() throws Exception
	{
		File png = new File(Files.createTempDirectory("image").toFile(),"q.png");
		ImageIO.write(new BufferedImage(200,100,BufferedImage.TYPE_INT_RGB),"png",png);
		model = ProgramFixture.start("-Panel>Main>0=ImageViewer Location=" + png + ",Zoom=Fit").getModel();
		final ImagePanel first = UiDriver.waitFor(ImagePanel.class);
		// Adding a panel rebuilds every panel; the new viewer loads before it has a size.
		ProgramFixture.onEdt(() -> model.getGui().getPanelContainer().reloadPanels());
		// Fitted: the icon fills the viewport in one direction, once the viewport has its size.
		UiDriver.waitFor("the rebuilt viewer fitted",() -> UiDriver.showing(ImagePanel.class,null,
			p -> p != first && fitted((ImagePanel)p)));
	}

	private static boolean fitted(ImagePanel p)
	{
		Dimension view = p.getScrollImage().getViewport().getExtentSize();
		Icon icon = p.getImageLabel().getIcon();
		return icon != null && (icon.getIconWidth() == view.width || icon.getIconHeight() == view.height);
	}

	private void zoom(final String action) throws Exception
	{
		ProgramFixture.onEdt(new Runnable()
		{
			public void run()
			{
				model.getActions().getAction(action).actionPerformed(null);
			}
		});
	}

	private void assertIcon(int width, int height)
	{
		Icon icon = panel.getImageLabel().getIcon();
		assertEquals(width + "x" + height,icon.getIconWidth() + "x" + icon.getIconHeight());
	}
}
