package drarozo.plugins.generic;

import drarozo.ant.InputField;
import drarozo.misc.FileLoader;
import drarozo.misc.StringUtils;
import drarozo.plugins.PlugIn;
import drarozo.plugins.ViewPanel;
import drarozo.ui.MultiInputPanel;
import drarozo.ui.WindowUtils;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import org.apache.commons.vfs.FileObject;

public class AppletPanel extends ViewPanel {

	public static final String START_ON_FOCUS = "StartOnFocus";
	public static final String APPLET_DOCUMENT_BASE = "AppletDocumentBase";
	public static final String APPLET_CLASS_PATH = "AppletClassPath";
	public static final String APPLET_CLASS = "AppletClass";

	private URL documentBase = null;
	private URL codeBase = null;
	private ClassLoader classLoader = null;
	private Applet applet = null;
	private TreeMap parameters = new TreeMap(String.CASE_INSENSITIVE_ORDER);
	private AppletContextStub stub;
	private boolean started = false;
    private boolean running = false;

	public AppletPanel(PlugIn owner) {
		super(owner);
	}

	public void initUI() {
		// Check if there is a URL for this pane
		if (getPlugIn().getCurrentLocation() != null) {
			setNewLocation(getPlugIn().getCurrentLocation());
			return;
		}

		initDocumentBase(getPlugIn().getParam(APPLET_DOCUMENT_BASE));
		initCodeBase(getPlugIn().getParam(APPLET_CLASS_PATH));

		String appletClass = getPlugIn().getParam(APPLET_CLASS);
		if ((appletClass == null) || appletClass.equals("")) {
			// No class was specified, prompt for location
			InputField inputField = new InputField("Applet location", "AppletLocation", "text", "http://www.");
			MultiInputPanel mip = new MultiInputPanel(getPlugIn(), "Applet Location", inputField);
			WindowUtils.createDialog(mip, getPlugIn().getMainFrame(), true);
			if (!mip.isCancelled()) {
				// Loaded here: a background load may end before this panel is initialized, and then never reaches it
				FileObject location = (FileObject)new FileLoader(getPlugIn(), mip.getValue("AppletLocation")).compute();
				if (location != null) {
					getPlugIn().setNewLocation(location);
					setNewLocation(location);
				}
			}
		}
		else {
			initApplet(appletClass);
			if (!getPlugIn().getBoolParam(START_ON_FOCUS) || isFocused()) {
				startApplet();
			}
			else {
				add(new JLabel("Click here to start the applet."));
			}
		}
	}

	public void setNewLocation(FileObject newLocation) {
		if (applet != null)
			close();
		initFromHTML(getPlugIn().getURLLocation());
		super.setNewLocation(newLocation);
		if ((applet != null) && running) {
			applet.repaint();
		}
	}

	public void startApplet() {
		// An applet that could not be loaded shows its error instead
		if (applet == null)
			return;
		// Start the applet in the complicated correct sequence
		stub = new AppletContextStub(codeBase, documentBase);
		initParameters();
		applet.setStub(stub);
		setLayout(new BorderLayout());
		add(applet, BorderLayout.CENTER);
		started = true;
        running = true;
		SwingUtilities.invokeLater(new AppletStarter(this));
	}

	public void initCodeBase(String codeBaseString) {
		// Initialize a list of URLs for the applet class loader
		if ((codeBaseString != null) && !codeBaseString.equals("")) {
			String[] classPathParts = StringUtils.splitToArray(codeBaseString, ";");
			URL[] urls = new URL[classPathParts.length];
			for (int i = 0; i < classPathParts.length; i++) {
				try {
					urls[i] = new URL(classPathParts[i]);
				}
				catch (Exception e) {}
			}
			classLoader = new URLClassLoader(urls);
			codeBase = urls[0];
		}
		else
			codeBase = documentBase;
	}

	public void initCodeBase(String cb, String[] arch) throws MalformedURLException {
		// Initialize the code base URL for the applet class loader

		if (cb != null) {
			cb = cb.trim();
			// if the code base starts with ./ skip them
			if (cb.startsWith("./"))
				cb = cb.substring(2);
			if (cb.equals("."))
				cb = "";
		}

		// If there is no code base than use the document base without the document; a code base
		// with a scheme, e.g. https: or file:, is a URL of its own
		boolean absolute = cb != null && cb.matches("[A-Za-z][A-Za-z0-9+.-]*:.*");
		String bs;
		if (absolute) {
			bs = cb;
		}
		else {
			int last = documentBase.toString().lastIndexOf('/');
			int firstDot = documentBase.toString().indexOf('.', last);
			if (firstDot > last) {  // assuming document is file
				bs = documentBase.toString().substring(0, last + 1);
			}
			else {
				bs = documentBase.toString();
			}
		}

		// Now update bs according to the potentially relative cb
		if ((cb != null) && !cb.equals("") && !absolute) {
			// Find out the dept of the relative code base, i.e. ../../foo
			int dept = 0;
			int pos = cb.indexOf("..");
			while (pos != -1) {
				dept++;
				pos = cb.indexOf("..", pos+2);
			}

			// remove as many path elements as reported by "dept"
			while (dept > 0) {
				dept--;
				// Use length-2 to consider the '/' at the end of the dirname
				int last = bs.lastIndexOf("/", bs.length() - 2);
				bs = bs.substring(0, last + 1);
			}

			if ((cb.indexOf("..") == -1) && cb.startsWith("/")) {
				// absolute cbs start with a / but would add one cut already
				bs = bs.substring(0, bs.indexOf("/", 8)) + cb;
			}
			else if (cb.indexOf("..") == -1) {
				bs = bs + cb;
			}
			else if (cb.lastIndexOf("..") <= cb.lastIndexOf("../")) {
				// Add all information after the last "../" !
				bs = bs + cb.substring(cb.lastIndexOf("../") + 3);
			}
		}
		if (!bs.endsWith("/"))
			bs = bs + "/";

		codeBase = new URL(bs);
		URL[] urls = new URL[] {codeBase};

		// if there are different archive files add them
		if (arch != null) {
			urls = new URL[arch.length];
			for (int i = 0; i < arch.length; i++) {
				String acb = arch[i].trim();
				if (acb.startsWith("./"))
					acb = acb.substring(2);

				acb = bs + acb;
				urls[i] = new URL(acb);
			}
		}

		classLoader = new URLClassLoader(urls, getClass().getClassLoader());
	}

	public void initDocumentBase(String documentBaseString) {
		// Initialize the document base URL
		if ((documentBaseString != null) && !documentBaseString.equals("")) {
			try {
				documentBase = new URL(documentBaseString);
				return;
			}
			catch (Exception e) {
			}
		}

		documentBase = getPlugIn().getURLLocation();
		try {
			if (documentBase == null) {
				documentBase = new File(System.getProperty("user.dir")).toURL();
			}
		}
		catch (IOException e) {
			// Should never happen
		}
	}

	public void initApplet(String appletClassString) {
		// Initialize the applet class
		if ((appletClassString != null) && !appletClassString.equals("")) {
			try {
				appletClassString = appletClassString.replace('/', '.').replace('\\', '.');
				Class appletClass = null;
				if (classLoader == null)
					appletClass = Class.forName(appletClassString);
				else
					appletClass = Class.forName(appletClassString, true, classLoader);
				applet = (Applet)appletClass.newInstance();
				applet.setSize(getPreferredSize());
			}
			catch (Throwable t) {
				t.printStackTrace();
				add(new JLabel("Cannot load the applet: " + t));
			}
		}
	}

	public void initParameters() {
		// Get applet parameters
		Vector v = new Vector();

		// Look for an applet parameters prefixed by "Applet." and ones prefixed by "Ask."
		Enumeration en = getPlugIn().getRsc().getProperties().keys();
		while (en.hasMoreElements()) {
			String key = (String)en.nextElement();
			if (key.startsWith("Applet."))
				parameters.put(key.substring(7), getPlugIn().getParam(key));
			if (key.startsWith("Ask.")) {
				String parameterName = key.substring(4);
				if (getPlugIn().getParam(parameterName) == null || getPlugIn().getParam(parameterName).equals("")) {
					String type = parameterName.equalsIgnoreCase("password") ? "password" : "text";
					v.addElement(new InputField(parameterName, parameterName, type, getPlugIn().getParam(key)));
				}
			}
		}

		if (v.size() > 0) {
			// prompt for any undefined "Ask." parameters
			MultiInputPanel mip = new MultiInputPanel(getPlugIn(), "Set parameters", v);
			WindowUtils.createDialog(mip, getPlugIn().getMainFrame(), true);
			if (!mip.isCancelled()) {
				parameters.putAll(mip.getValues());
			}
		}
		stub.putParameters(this.parameters);

		// add local properties
		stub.putParameters(getPlugIn().getLocalProps());
	}

	public void initFromHTML(URL url) {
		if (url != null && !url.toString().equals("")) {
			try {
				initDocumentBase(url.toString());
				AppletHtmlParser callback = new AppletHtmlParser(this);
				URLConnection urlc = url.openConnection();
				InputStreamReader isr = new InputStreamReader(urlc.getInputStream());
				HTMLEditorKit.Parser parser = new ParserDelegator();
				parser.parse(isr, callback, true);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void applyBorder() {
		super.applyBorder();

		boolean isFocused = isFocused();
		boolean startOnFocus = getPlugIn().getBoolParam(START_ON_FOCUS);
		if (startOnFocus && isFocused && !running) {
			if (applet == null)
				return;
			if (!started) {
				startApplet();
			}
			else {
				applet.start();
			}
            running = true;
		}
		else if (startOnFocus && !isFocused && running) {
			applet.stop();
            running = false;
		}
	}

	public void close() {
		if (applet != null) {
			if (running)
				applet.stop();
            running = false;
			started = false;
			if (stub != null)
				stub.dispose();
			applet.destroy();
			remove(applet);
			applet = null;
			stub = null;
			classLoader = null;
		}
	}

	static Applet getApplet(AppletPanel panel) {
		return panel.applet;
	}

	static TreeMap getParameters(AppletPanel panel) {
		return panel.parameters;
	}

}
