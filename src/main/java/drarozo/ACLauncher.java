/*
 * Starts the application through its own class loader. It builds an AntClassLoader2 over the jar
 * files in the working directory's lib folder and the working directory itself, plus the Ant home
 * lib folder unless -noanthome is given. It then loads drarozo.DraroZo through that loader by
 * reflection and calls its showInterface method with the command-line arguments. When no lib
 * folder exists, default settings, task, macro and panel files are first copied out of the
 * classpath. Any startup exception is printed and shown in an error window, and the DraroZo.ini
 * settings file is moved aside.
 */
package drarozo;

import drarozo.model.Resource;
import drarozo.ui.WindowUtils;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

import org.apache.tools.ant.loader.AntClassLoader2;

/**
 * This class is the main class for Ant Commander.
 * All it does is load Ant Commander with an AntClassLoader2 built from the jars
 * of the lib directory, the working directory and the Ant home.
 * 
 * @see DraroZo
 */
public class ACLauncher
{
    /**
     * Set when the class is initialized, just before main runs, so the startup time printed at the
     * end also covers resource extraction and class loading.
     */
    public static long start = System.currentTimeMillis();

    public static void main(String args[])
    {
        try
        {
            // These properties are read by the macOS look and feel when the first window is
            // created, so they are set before anything else runs.
            System.setProperty("com.apple.macos.useScreenMenuBar", "true");
            System.setProperty("apple.laf.useScreenMenuBar", "true");
            System.setProperty("com.apple.mrj.application.apple.menu.about.name", "Ant Commander");
            
            AntClassLoader2 loadr = new AntClassLoader2();
            // With parent-first turned off, classes in the added jars take precedence over copies
            // of the same classes on the launcher's own classpath.
            loadr.setParentFirst(false);
            
            boolean loadAntHome = !Resource.containsArg(args, "-noanthome");
            // The relative lib path resolves against the working directory. A folder that does not
            // exist is skipped, because addJarsFrom returns false, which is ignored here.
            addJarsFrom(loadr, "lib");
            addJarsFrom(loadr, System.getProperty("user.dir"));
            try
            {
	            // The ant.home system property is preferred over the ANT_HOME environment
	            // variable, and only one of them is used.
	            if (loadAntHome && System.getProperty("ant.home") != null)
	                addJarsFrom(loadr, System.getProperty("ant.home") + File.separator + "lib");
	            else if (loadAntHome && System.getenv("ANT_HOME") != null)
	                addJarsFrom(loadr, System.getenv("ANT_HOME") + File.separator + "lib");
            }
            catch (Throwable t)
            {
            } // ignored, the Ant home jars are optional
            
            // The folder is only checked for existence. An existing lib folder is left untouched
            // even if some of the files listed below are missing from it.
            File f = new File("lib");
            if (!f.exists())
            {
                // Each group gets one retry. For example, the resource lib/Applet.ini is written
                // to lib/Applet.ini relative to the working directory.
                extractResources("lib", new String[] {"Applet.ini", "Bookmarks.ini", "JPanel.ini", "DirectoryTable.ini", 
                                                      "DirectoryTree.ini", "CommandLine.ini", "TextEditor.ini", 
                                                      "HTMLViewer.ini", "ImageViewer.ini", "MegaToolbar.ini", "Thumbnails.ini"}, false);
                extractResources("tasks", new String[] {"actions.xml", "cmdline.xml", "compression.xml", "copy.xml", 
                                                        "create.xml", "cvs.xml", "delete.xml", "execute.xml", 
                                                        "fileinfo.xml", "install.xml", "java.xml", "move.xml", 
                                                        "network.xml", "replace.xml", "url2file.xml"}, false);
                extractResources("macros", new String[] {"Demo1.xml"}, false);
                // The destination "." reads resources from the classpath root with no prefix and
                // writes them into the working directory.
                extractResources(".", new String[] {"InstalledPanels.txt", "DemoPanel1.ini", "Explorer.ini"}, false);
            }
            
            loadr.addJavaLibraries();
            // Making loadr the context class loader lets code that looks classes up through the
            // context loader, such as Ant task definitions, find the added jars.
            loadr.setThreadContextLoader();
            Thread.currentThread().setContextClassLoader(loadr);
            // Loaded by name through loadr, so DraroZo and everything it uses resolve from
            // the added jars, not from the launcher's classpath.
            Class clazz = loadr.loadClass("drarozo.DraroZo");
            // newInstance needs a public no-argument constructor. The args array is wrapped in an
            // Object[] so that invoke passes it as the single String[] argument instead of
            // spreading its elements.
            Object antCom = clazz.newInstance();
            Class[] param = {args.getClass()};
            Method method = antCom.getClass().getMethod("showInterface", param);
            // An exception thrown inside showInterface arrives as an InvocationTargetException.
            // The error window then names that wrapper, and the real cause appears only in the
            // stack trace.
            method.invoke(antCom, new Object[] {args});
            // Printed only if showInterface returns normally.
            System.err.println("Started in " + (System.currentTimeMillis() - start) + " ms.");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            System.err.println("Please report this problem to support@mail.example");
            System.err.println("with a description of what you did when you got this error.");

            JPanel messagePanel = new JPanel(new BorderLayout(5, 5));
            messagePanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            messagePanel.add(new JLabel("An error has been detected, please report and restart."), BorderLayout.NORTH);
            StringWriter w = new StringWriter();
            ex.printStackTrace(new PrintWriter(w));
            String message = "Please report the error to support@mail.example\n\n" + ex.getClass().getName() + "\n" + ex.getMessage() + "\n" + w.toString() + "\n\n" + "Thank you.";
            messagePanel.add(new JScrollPane(new JTextArea(message)), BorderLayout.CENTER);
            JFrame frame = WindowUtils.createFrame(messagePanel);
            // Closing the error window ends the JVM.
            frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
            frame.setTitle("Error");
            
            // Rename the DraroZo.ini file, or delete it on exit if renaming fails
            File defaultSettings = new File("DraroZo.ini");
            // If the rename fails, for example because DraroZo_error.ini already exists, the file
            // is deleted when the JVM exits, so the next start does not load it either way.
            if (defaultSettings.exists())
            {
                boolean renamed = defaultSettings.renameTo(new File("DraroZo_error.ini"));
                if (!renamed)
                    defaultSettings.deleteOnExit();
            }
        }
    }
    
    /**
     * Returns false for a null or missing location and true otherwise. Each name ending in .jar,
     * in any letter case, is added as loc + "/" + name. The loader passed in must be an
     * AntClassLoader2 or the cast throws.
     */
    private static boolean addJarsFrom(ClassLoader loadr, String loc)
    {
        if (loc == null)
            return false;
        File f = new File(loc);
        if (!f.exists())
            return false;
        String[] jars = f.list(new JarFileFilter());
        for (int i = 0; i < jars.length; i++)
        {
            ((AntClassLoader2)loadr).addPathElement(loc + "/" + jars[i]);
        }
        return true;
    }
    
    /**
     * Copies classpath resources named searchRoot + file to files on disk, overwriting existing
     * ones. A null destDir reads from "drarozo/" and writes to the working directory. Any
     * IOException restarts the whole list once; a second failure propagates.
     */
    private static void extractResources(String destDir, String[] files, boolean hasRetried) throws IOException
    {
        try
        {
            // mkdir creates only the last folder level, and its result is ignored; for "." the
            // folder already exists.
            if (destDir != null)
                new File(destDir).mkdir();
            InputStream in = null;
            FileOutputStream out = null;
            String searchRoot = null;
            String nameRoot = null;
            if (destDir == null)
            {
                searchRoot = "drarozo/";
                nameRoot = "";
            }
            else
            {
                // For example, destDir "tasks" with file "copy.xml" reads the resource
                // tasks/copy.xml and writes tasks + separator + copy.xml.
                searchRoot = destDir.equals(".") ? "" : destDir + "/";
                nameRoot = destDir + File.separator;
            }
            for (int i = 0; i < files.length; i++)
            {
                // The lookup goes through the system class loader rather than the AntClassLoader2,
                // so these files must be on the launcher's own classpath.
                URL url = ClassLoader.getSystemResource(searchRoot + files[i]);
                in = url.openStream();
                out = new FileOutputStream(nameRoot + files[i]);
                // Only readLength bytes are written each pass, because a read may fill the buffer
                // only partly; -1 marks the end of the stream.
                byte[] buffer = new byte[1024];
                int readLength = 0;
                while ((readLength = in.read(buffer)) != -1)
                {
                    out.write(buffer, 0, readLength);
                }
                in.close();
                out.close();
            }
        }
        catch (IOException ioe)
        {
            if (!hasRetried)
            {
                extractResources(destDir, files, true);
                return;
            }
            throw ioe;
        }
    }
}
