/*
 * Runs the applet's host side with no browser. The first test copies the setting and action
 * resources into a temporary folder that serves as the document base, and takes the folder holding
 * the InstalledPanels.txt resource as the code base. It hands the applet a stub whose context, a
 * dynamic proxy, records each showDocument URL. After init it checks the per-user folder, the new
 * working folder and the routing of links, and that start builds no GUI. The second test checks
 * that FileUtils2.downloadFiles copies binary bytes unchanged into nested folders.
 */
package drarozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import drarozo.misc.BrowserControl;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

/**
 * The host's part of the applet start, with no browser: the code base is the folder of the
 * program's data files, the document base a folder holding the setting and action files.
 */
public class AppletHostTest
{
    /**
     * init moves user.dir and sets up link routing, so the finally block undoes both for later
     * tests in the same JVM.
     */
    @Test
    public void runsInitStartAndStopFromFoldersOnThisMachine() throws Exception
    {
        File site = Files.createTempDirectory("site").toFile();
        String[] files = { "DraroZo.ini", "Actions.txt" };
        for (int i = 0; i < files.length; i++)
        {
            // getResourceAsStream gives null for a missing resource, and Files.copy then fails, so
            // both files must be on the test classpath.
            InputStream in = DraroZo.class.getResourceAsStream("/" + files[i]);
            // Files.copy refuses an existing target; the folder is new, so the copy always has a
            // fresh target.
            Files.copy(in, new File(site, files[i]).toPath());
            in.close();
        }
        // The page itself is never written: relative names resolve against its folder, the site.
        final URL documentBase = new File(site, "index.html").toURI().toURL();
        // Resolving "." against a file URL gives its folder, e.g.
        // file:/x/classes/InstalledPanels.txt becomes file:/x/classes/.
        final URL codeBase = new URL(DraroZo.class.getResource("/InstalledPanels.txt"), ".");
        final Properties parameters = new Properties();
        parameters.setProperty("SettingFile", "DraroZo.ini");
        parameters.setProperty("ActionFile", "Actions.txt");
        final Vector shown = new Vector();
        // Every context method returns null; the only effect is the record of showDocument calls.
        final AppletContext context = (AppletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { AppletContext.class }, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (method.getName().equals("showDocument"))
                        shown.addElement(args[0].toString());
                    return null;
                }
            });
        AppletStub stub = new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return documentBase; }
            public URL getCodeBase() { return codeBase; }
            public String getParameter(String name) { return parameters.getProperty(name); }
            public AppletContext getAppletContext() { return context; }
            public void appletResize(int width, int height) {}
        };

        String userDir = System.getProperty("user.dir");
        DraroZo applet = new DraroZo();
        // The applet's getParameter, getCodeBase and getDocumentBase go to the stub, so it is set
        // before init.
        applet.setStub(stub);
        try
        {
            applet.init();
            // The files came from the code base and the document base into the per-user folder
            File acDir = new File(System.getProperty("user.home"), ".vendor/DraroZo");
            // init made the per-user folder the working folder.
            assertEquals(acDir.getAbsolutePath(), System.getProperty("user.dir"));
            assertTrue(new File(acDir, "lib/Bookmarks.ini").isFile());
            assertTrue(new File(acDir, "DraroZo.ini").isFile() && new File(acDir, "Actions.txt").isFile());
            // Links now go to the page's browser
            BrowserControl.openUrl("http://localhost/help.html");
            // The link reached the context's showDocument rather than an outside browser.
            assertEquals("http://localhost/help.html", shown.elementAt(0));

            // This page is not on the product's own site, so start builds no GUI
            applet.start();
            assertEquals(0, applet.getContentPane().getComponentCount());
            applet.stop();
        }
        finally
        {
            BrowserControl.setApplet(null);
            System.setProperty("user.dir", userDir);
        }
    }

    @Test
    public void downloadsBinaryFilesIntoNestedFolders() throws Exception
    {
        File site = Files.createTempDirectory("site").toFile();
        // 0xFF, CR LF and a NUL are bytes a text copy or charset conversion would change; the
        // array comparison below needs every byte intact.
        byte[] bytes = { 'P', 'K', (byte) 0xFF, (byte) 0xE9, '\r', '\n', 0, 'x' };
        new File(site, "lib/ext").mkdirs();
        Files.write(new File(site, "lib/ext/a.jar").toPath(), bytes);
        File local = Files.createTempDirectory("local").toFile();
        // The site URL of a directory ends with a slash, so "lib/ext/a.jar" resolves inside it;
        // the local folder has no lib/ext, so the download has to create it.
        drarozo.model.FileUtils2.downloadFiles(new String[] { "lib/ext/a.jar" }, site.toURI().toURL(), local);
        org.junit.Assert.assertArrayEquals(bytes, Files.readAllBytes(new File(local, "lib/ext/a.jar").toPath()));
    }
}
