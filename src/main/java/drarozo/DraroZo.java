/*
 * Runs the application either as an applet embedded in a page or as a desktop program. As an
 * applet, init turns the applet parameters into an argument array, downloads the default files
 * into a per-user folder and points user.dir there. start then builds the GUI inside the page only
 * for two specific document-base prefixes. As a program, main or ACLauncher calls showInterface,
 * which creates the frame and GUI once, shows a tip dialog on the first call, and starts a
 * reminder when needsSharewareNotice finds no valid registration file. stop and destroy both fire
 * the GUI's exit action.
 */
package drarozo;

import drarozo.misc.BrowserControl;
import drarozo.misc.StringUtils;
import drarozo.model.FileUtils2;
import drarozo.model.Resource;
import drarozo.ui.DraroZoGUI;
import drarozo.ui.MainFrame;
import drarozo.ui.WindowUtils;
import drarozo.ui.component.AppletFrame;
import drarozo.ui.component.ReminderScheduler;
import drarozo.ui.component.SplashWindow;
import drarozo.ui.component.TipOfTheDayPanel;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFrame;

/**
 * This class is the main class for Ant Commander.
 * 
 * @see ACLauncher
 */
public final class DraroZo extends JApplet
{
    /**
     * Created by the first showInterface call. Later calls only show this frame again.
     */
    private MainFrame window;
    private DraroZoGUI gui;
    /**
     * Set to true by both start and showInterface once the GUI has been built.
     */
    public static boolean sharewareShown = false;
    private SplashWindow splashScreen;
    /**
     * Static, so the tip dialog is offered only once per JVM even if several instances call
     * showInterface.
     */
    private static boolean firstRun = true;
    /**
     * Built from the applet parameters in init and used by start. It stays null when the class
     * runs as a program.
     */
    private String[] settings;

    public final void init()
    {
        // buildAppletArgs turns each parameter name into an argument, and these are read back
        // below with a leading dash, as in -SettingFile.
        String[] paramNames = new String[] { "SettingFile", "LookAndFeel", "Locale", "UseInterneBrowser", "ShowLargeIcon", "ShowTextInToolbar", "ActionFile", "RemotePlugInsDir" };
        // Relative paths, resolved against the code base, that are saved under the same relative
        // paths in the per-user folder. This mirrors the layout ACLauncher extracts for the
        // desktop version.
        String[] downloadURLs = new String[] { "InstalledPanels.txt",
                                               "lib/Applet.ini", "lib/Bookmarks.ini", "lib/CommandLine.ini", "lib/DirectoryTable.ini",
                                               "lib/DirectoryTree.ini", "lib/HTMLViewer.ini", "lib/ImageViewer.ini", "lib/JPanel.ini",
                                               "lib/MegaToolbar.ini", "lib/TextEditor.ini", "lib/Thumbnails.ini", "macros/Demo1.xml",
                                               "tasks/actions.xml", "tasks/cmdline.xml", "tasks/compression.xml",
                                               "tasks/copy.xml", "tasks/create.xml", "tasks/cvs.xml", "tasks/delete.xml",
                                               "tasks/execute.xml", "tasks/fileinfo.xml", "tasks/install.xml", "tasks/java.xml",
                                               "tasks/move.xml", "tasks/network.xml", "tasks/replace.xml", "tasks/url2file.xml" };

        try
        {
            this.settings = Resource.buildAppletArgs(this, paramNames);
            String homeDir = System.getProperty("user.home");
            // For example, a home of /home/u gives /home/u/.vendor/DraroZo.
            File acDir = new File(homeDir, ".vendor" + File.separator + "DraroZo");
            FileUtils2.downloadFiles(downloadURLs, getCodeBase(), acDir);
            String[] actionFiles = { Resource.getArgValue(settings, "-SettingFile"),
                                     Resource.getArgValue(settings, "-ActionFile") };
            // Unlike the defaults above, these two files are resolved against the document base,
            // which is the page's location.
            FileUtils2.downloadFiles(actionFiles, getDocumentBase(), acDir);
            // Code that reads user.dir afterwards finds the downloaded files here.
            System.setProperty("user.dir", acDir.getAbsolutePath());
            
            BrowserControl.setApplet(this);
        }
        catch (Exception ex)
        {
            // A failure is only printed. The applet carries on with whatever was downloaded and
            // then configures the XML parser.
            ex.printStackTrace();
        }
        
        try
        {
            // Probes for the JDK's built-in Xerces parser. If it is missing, the
            // ClassNotFoundException skips both properties, including the logging one, and the
            // defaults stay in effect.
            Class.forName("com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl");
            System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl");
            System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.Jdk14Logger");
        }
        catch (Exception ex) {}

    }

    // Show the demo panel only if launched from the vendor's site
    public final void start()
    {
        try
        {
            String url = getDocumentBase().toString();
            // A plain string prefix test on the document base. For any other page, start builds
            // nothing.
            if (url.startsWith("http://www.vendor.example/") || url.startsWith("http://www.product.example/"))
            {
                // The GUI gets a frame built around this applet, which carries the application
                // icon only if the image resource is found.
                JFrame frame = new AppletFrame(this);
                ImageIcon icon = Resource.createImageIcon("iconAC.gif", DraroZo.class);
                if (icon != null)
                    frame.setIconImage(icon.getImage());
                this.gui = new DraroZoGUI(frame, settings);
                getContentPane().add(gui);
                sharewareShown = true;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    public final void showInterface(String[] args)
    {
        // A repeat call ignores args and just repacks and shows the existing frame.
        if (this.window != null)
        {
            window.pack();
            window.setVisible(true);
            return;
        }

        window = new MainFrame();

        try
        {
            // If the JVM provides java.awt.SplashScreen, no splash window of our own is created.
            // Otherwise the splash window covers the building of the GUI and is disposed once the
            // window has been initialized.
            Class.forName("java.awt.SplashScreen");
        }
        catch (ClassNotFoundException cnf)
        {
            // Without java.awt.SplashScreen, show our own splash window
            if (!Resource.containsArg(args, "-nosplashscreen")) 
                splashScreen = new SplashWindow("SplashScreen.jpg", window);
        }
        gui = new DraroZoGUI(window, args);
        window.initialize(gui);
        if (splashScreen != null)
            splashScreen.dispose();
        window.showFrame();

        // firstRun is cleared straight after the check, so the tip dialog can appear only on the
        // first call.
        if (firstRun && gui.getModel().getBoolParam("TipAtStartUp"))
            WindowUtils.createDialog(new TipOfTheDayPanel(gui.getModel()), window, true);
        firstRun = false;
        
        // The scheduler is created for its side effects, and no reference to it is kept here.
        if (needsSharewareNotice())
            new ReminderScheduler(gui.getModel());
        sharewareShown = true;
    }

    public final static boolean needsSharewareNotice()
    {
        // Defaults to true, so a missing, unreadable, empty or malformed file all mean the notice
        // is needed.
        boolean needsNotice = true;

        File f = new File("registrationDraroZo.txt");
        if (f.exists())
        {
            Properties props = new Properties();
            try
            {
                FileInputStream in = new FileInputStream(f);
                props.load(in);
                in.close();
                // Only the first key from the enumeration is checked, and a Properties table has
                // no defined key order. A value that is not a number throws NumberFormatException,
                // which is caught, so the notice stays needed.
                Enumeration props2 = props.keys();
                if (props2.hasMoreElements())
                {
                    String licenseItem1 = (String)props2.nextElement();
                    String licenseItem2 = props.getProperty(licenseItem1);
                    needsNotice = !StringUtils.checksumMatches(licenseItem1, Integer.parseInt(licenseItem2));
                }
            }
            catch (Exception ex)
            {
            }
        }
        return needsNotice;
    }

    /**
     * Fires the exit action with a null event. Both stop and destroy do this, so a browser that
     * calls both fires it twice.
     */
    public final void stop()
    {
        if (gui != null)
        {
            Action exitAction = gui.getModel().getActions().getAction("Generic>Exit");
            if (exitAction != null)
                exitAction.actionPerformed(null);
        }
    }

    public final void destroy()
    {
        if (gui != null)
        {
            Action exitAction = gui.getModel().getActions().getAction("Generic>Exit");
            if (exitAction != null)
                exitAction.actionPerformed(null);
        }
    }

    public final String getAppletInfo()
    {
        return "Ant Commander Applet version 1.4\n(c) Copyright 2004-2008 Jane Doe\ne-mail : support@mail.example\nURL : http://www.product.example/";
    }

    /**
     * Entry point without the launcher: classes come from the current classpath, and Ant is told
     * to use its ProjectHelper2 project parser.
     */
    public static void main(String args[])
    {
        try
        {
            System.setProperty("com.apple.macos.useScreenMenuBar",                 "true");
            System.setProperty("apple.laf.useScreenMenuBar",                       "true");
            System.setProperty("com.apple.mrj.application.apple.menu.about.name", "Ant Commander");
            System.setProperty("org.apache.tools.ant.ProjectHelper", "org.apache.tools.ant.helper.ProjectHelper2");

            DraroZo antCom = new DraroZo();
            antCom.showInterface(args);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            System.err.println("Please report this problem to support@mail.example");
            System.err.println("with a description of what you did when you got this error.");
            // Ends with status -1 if building the interface throws.
            System.exit(-1);
        }
    }
            
 }
