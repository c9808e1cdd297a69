package drarozo.model;

import drarozo.misc.LazyImageIcon;
import drarozo.misc.StringUtils;
import drarozo.misc.VectorMap;
import drarozo.misc.VectorProperties;
import drarozo.plugins.PlugIn;

import java.applet.Applet;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.PropertyResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Settings and text bundle for the application or a plug-in. The image, bundle and plug-in class
 * caches are static and shared by all instances.
 */
public class Resource
{
	// Constructors

	public Resource()
	{
		this(null);
	}
	
	private Resource(String[] args)
	{
		this.baseClass = drarozo.DraroZo.class;
		String iniFile = getArgValue(null, "-SettingFile");
		if (iniFile == null)
			iniFile = "DraroZo.ini";
		loadSettings(iniFile, (String[]) null);

		loadBundle("misc/ACResource");
	}
	
	public Resource(String iniFile, String bundleName, String[] args, Class baseReferenceClass)
	{
		this.baseClass = baseReferenceClass;
		loadSettings(iniFile, args);
		loadBundle(bundleName);
	}
	
	/**
	 * Static, so once any instance sets it, every later image lookup returns null.
	 */
	private static boolean noImages;

	// Service methods
	
	public final void loadSettings(String iniFile, String[] args)
	{
		// Each call starts from empty properties, dropping earlier settings.
		properties = new VectorProperties();

		try
		{
			// Read the settings file in the home directory, then
			// in the lib directory (PlugIns only), then from the
			// current directory or the classpath
			
			InputStream in = null;

			// The applet flag must be known before the home directory is read.
			if (args != null && args.length > 0 && args[0].startsWith("-Applet"))
				applet = true;

			File ini = new File(System.getProperty("user.home") + File.separator + iniFile);
			if (ini.exists() && !applet)
				in = new FileInputStream(ini);

			// PlugIn settings goes in the lib directory.  Check here, since
			// no settings would have been given, or no settings file found.
			
			if (in == null && PlugIn.class.isAssignableFrom(baseClass))
			{
				try
				{
					// Only the part after the last '/' is used, so "plugins/Foo.ini" is read from
					// lib/Foo.ini.
					String shortIniFile = iniFile.substring(iniFile.lastIndexOf("/") + 1);
					ini = new File("lib" + File.separator + shortIniFile).getAbsoluteFile();
					in = new FileInputStream(ini);
				}
				catch (Exception e) {}
			}
			
			// Try loading from the jar file
			
			if (in == null)
				in = openStream(iniFile);

			properties.load(in);
			in.close();

			// If the user desired a settingfile not the default,
			// but on the command line it wasn't set, load the
			// settings files as well
			
			if (!properties.getParam("SettingFile").equals("Default") &&
				!properties.getParam("SettingFile").equals("DraroZo") &&
				iniFile.equals("DraroZo.ini"))
			{
				in = openStream(properties.getParam("SettingFile") + ".ini");
				properties.load(in);
				in.close();
			}

			if (args != null)
			{
				// Command-line arguments override the loaded settings
		
				// '=' is searched before ':', so "-Path:a=b" sets "Path:a" to "b". A bare "-Flag"
				// sets Flag to "Yes", and an argument with neither a leading '-' nor a separator
				// is ignored.
				for (int j = 0; j < args.length; j++)
				{
					int eq;
					
					if ((eq = args[j].indexOf('=')) == -1)
						eq = args[j].indexOf(':');
						
					if (eq != -1)
					{
						if (args[j].charAt(0) == '-')
							properties.setProperty(args[j].substring(1, eq), args[j].substring(eq + 1));
						else
							properties.setProperty(args[j].substring(0, eq), args[j].substring(eq + 1));
					}
					else if (args[j].charAt(0) == '-')
					{
						String value = args[j].substring(1);
						properties.setProperty(value, "Yes");

						if (value.equalsIgnoreCase("NoImages"))
							noImages = true;
					}
				}
			}

			// NoImages may also come from the settings file itself.
			if (StringUtils.parseBoolean(properties.getParam("NoImages")))
				noImages = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * A null or empty name falls back to the "Bundle" setting, then to "misc/ACResource". Whatever
	 * is stored under a name is reused for every later request with that name.
	 */
	public final void loadBundle(String bundleName)
	{
		if (bundleName == null || bundleName.equals(""))
			bundleName = properties.getParam("Bundle");
		if (bundleName == null || bundleName.equals(""))
			bundleName = "misc/ACResource";

		// Bundles are cached in a static map and shared by all
		// instances.

		if (bundleCache.containsKey(bundleName))
			bundle = (PropertyResourceBundle) bundleCache.get(bundleName);
		else
		{
			try
			{
				// An empty bundle is used; lookups fall back to the
				// key text itself.
				
				InputStream in = new ByteArrayInputStream("".getBytes());
				bundle = new PropertyResourceBundle(in);
				in.close();
			}
			catch (IOException e) {}

			bundleCache.put(bundleName, bundle);
		}
	}

	// Query methods

	public final ImageIcon getIcon(String name)
	{
		return getImageIcon(name, baseClass);
	}
	
	/**
	 * baseClass only decides whether the image exists. The icon itself loads relative to
	 * DraroZo and is shared per name, whatever class asks.
	 */
	public static ImageIcon getImageIcon(String name, Class baseClass)
	{
		if (noImages)
			return null;
		
		URL imgURL = findImageUrl("images/" + name, baseClass);
		if (imgURL == null) // Not in jar or not in this directory
			return null;

		ImageIcon icon = (ImageIcon) imageCache.get(name);
		
		if (icon != null)
			return icon;
		
		if (name.equals("temple.jpg"))
			icon = new LazyImageIcon(name, 128, 128);
		else if (name.equals("SplashScreen.jpg"))
			icon = new LazyImageIcon(name, 316, 271);
		else
			icon = new LazyImageIcon(name);
		
		imageCache.put(name, icon);
		return icon;
	}

	public static ImageIcon createImageIcon(String name, Class baseClass)
	{
        if (noImages)
			return null;

		URL url = findImageUrl("images/" + name, baseClass);
		if (url == null)
			return null;
		
		return new ImageIcon(url);
	}
	
	/**
	 * Tries relative to baseClass's package first, then the class path root, then the same path
	 * under "drarozo/".
	 */
	private static URL findImageUrl(final String path, Class baseClass)
	{
		URL url;

		if ((url = baseClass.getResource(path)) == null)
			if ((url = ClassLoader.getSystemResource(path)) == null)
				url = ClassLoader.getSystemResource("drarozo/" + path);

		return url;
	}
	
	public final InputStream openStream(String name)
	{
		return openResourceStream(name, baseClass);
	}
	
	/**
	 * Returns null when the current directory, the class resource and the resource URL all fail.
	 */
	private static InputStream openResourceStream(String name, Class baseClass)
	{
		InputStream in = null;

		try
		{
			// Try loading from the current directory
			
			in = new FileInputStream(new File(name).getAbsoluteFile());
		}
		catch (Exception e) {}

		if (in != null)
			return in;
		
		try
		{
			// Try loading from the jar file
			
			in = baseClass.getResourceAsStream(name);
		}
		catch (Exception e) {}

		if (in != null)
			return in;

		try
		{
			// Try loading through the resource URL
			
			URL url = findImageUrl(name, baseClass);
			if (url != null)
				in = url.openConnection().getInputStream();
		}
		catch (Exception e) {}
		
		return in;
	}
	
	public static boolean containsArg(String[] args, String value)
	{
		if (args == null)
			return false;
			
		for (int j = 0; j < args.length; j++)
			if (args[j].equalsIgnoreCase(value))
				return true;
		
		return false;
	}
	
	/**
	 * Returns the text after the first "key=" or "key:" match, so "-SettingFile=My" gives "My" for
	 * key "-SettingFile". The match is case-sensitive.
	 */
	public static String getArgValue(String[] args, String key)
	{
		if (args == null)
			return null;
			
		for (int j = 0; j < args.length; j++)
			if (args[j].startsWith(key + "=") || args[j].startsWith(key + ":"))
				return args[j].substring(key.length() + 1);
		
		return null;
	}
	
	public static String[] buildAppletArgs(Applet applet, String[] paramNames)
	{
		Vector v = new Vector();

		// Must be first: loadSettings only checks args[0] for "-Applet".
		v.addElement("-Applet");

		for (int i = 0; i < paramNames.length; i++)
		{
			String value = applet.getParameter(paramNames[i]);
			if (value != null && !value.equals(""))
				v.addElement("-" + paramNames[i] + ":" + value);
		}

		if (
			applet.getParameter("HTTPStartingFile") != null &&
			!applet.getParameter("HTTPStartingFile").equals("")
			)
		{
			String docBase = applet.getDocumentBase().toString();
			// Keeps the document's directory, so ".../d/page.html" plus "f.zip" becomes
			// ".../d/f.zip".
			docBase = docBase.substring(0, docBase.lastIndexOf('/') + 1);
			v.addElement("-StartingFile:" + docBase + applet.getParameter("HTTPStartingFile"));
		}

		return StringUtils.toStringArray(v);
	}
	
	// Query methods

	public final boolean isApplet()
	{
		return applet;
	}
	
	public final VectorProperties getProperties()
	{
		return properties;
	}
	
	public final String getTextWithoutMnemonic(String text)
	{
		StringBuffer buffer = getLocalizedText(text);

		int mnemonicPos;

		if ((mnemonicPos = buffer.toString().indexOf("&")) != -1)
			buffer = StringUtils.removeRange(buffer, mnemonicPos, 1);

		return buffer.toString();
	}
	
	public final char getMnemonic(String text)
	{
		StringBuffer buffer = getLocalizedText(text);

		int mnemonicPos;

		// The mnemonic is the character after the first '&'. A blank is returned when there is
		// none.
		if ((mnemonicPos = buffer.toString().indexOf("&")) != -1)
			return buffer.charAt(mnemonicPos + 1);
		
		return ' ';
	}
	
	private StringBuffer getLocalizedText(String text)
	{
		// All-uppercase text is returned unchanged, without a bundle lookup.
		if (text.toUpperCase().equals(text))
			return new StringBuffer(text);

		Object res = null;

		res = bundle.handleGetObject(text);

		int prefixPos = text.indexOf(".");

		if (res == null && prefixPos != -1)
		{
			// If not in the bundle, try removing the prefix front
			
			text = text.substring(prefixPos + 1);
			res = bundle.handleGetObject(text);
		}
		
		StringBuffer buffer = new StringBuffer();

		if (res == null)
		{
			// Put space between words
			
			buffer.append(text);

			// "OpenFile" becomes "Open File", and runs of capitals stay joined, as in "URLList".
			// The scan stops at the first existing space.
			for (int j = 1; j < buffer.length() && buffer.charAt(j) != ' '; j++)
			{
				if (
					Character.isUpperCase(buffer.charAt(j)) &&
					!Character.isUpperCase(buffer.charAt(j - 1))
					)
				{
					buffer.insert(j, ' ');
					j++;
				}
			}

		}
		else
			buffer.append((String) res);
		
		return buffer;
	}

	// Testing

	public static final void main(String[] args)
	{
		Resource r = new Resource();

		// Change menu
		
		VectorMap menu;
		
		menu = r.properties.getParamMap("menu", false);
		menu.remove(1);
		r.properties.setParamMap(menu, false);
		
		menu = r.properties.getParamMap("menu", false);
		
		// Change panels
		
		VectorMap panels;
		
		panels = r.properties.getParamMap("panel", true);
		panels.addElement("test23");
		r.properties.setParamMap(panels, true);
		
		panels = r.properties.getParamMap("panel", true);
	}

	// Instance variables

	// Properties, images, and language bundles

	private PropertyResourceBundle bundle;
	private VectorProperties properties;

	// Loaded image icons by name
	private static Hashtable imageCache = new Hashtable();

	// Bundles as they are found
	private static HashMap bundleCache = new HashMap();

	// Miscellaneous

	private boolean applet = false;
	private Class baseClass;
}
