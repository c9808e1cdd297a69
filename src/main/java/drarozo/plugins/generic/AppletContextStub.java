/*
 * Serves a single applet as both its AppletStub and its AppletContext, since getAppletContext
 * returns the same object. It holds the code base and document base given at construction, a
 * parameter map, named input streams and every audio clip it has handed out. Applet parameters are
 * added through putParameters and read back through getParameter. The package-private dispose
 * winds this state down: it marks the stub inactive, stops and drops the clips, clears the
 * parameters, and closes and forgets the streams.
 */
package drarozo.plugins.generic;

import drarozo.misc.BrowserControl;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public final class AppletContextStub implements AppletContext, AppletStub {

	/**
	 * Keys compare case-insensitively, so getParameter("WIDTH") finds a value stored under
	 * "width".
	 */
	private TreeMap parameters = new TreeMap(String.CASE_INSENSITIVE_ORDER);
	private Map streams;
	/**
	 * Records every clip returned by getAudioClip so that dispose can stop it later.
	 */
	private Vector audioClips;
	private URL codeBase;
	private URL documentBase;
	private boolean active;

	public AppletContextStub(URL codeBase, URL documentBase) {
		// Initialize a stub for one applet with a specified code/document base
		this.streams = new HashMap();
		this.audioClips = new Vector();
		this.codeBase = codeBase;
		this.documentBase = documentBase;
		this.active = true;
	}

	//
	// Interface AppletContext implementation

	public final Applet getApplet(String s) {
		// Only one applet per context, no lookup
		return null;
	}

	/**
	 * Only one applet lives in this context, so the enumeration is always empty.
	 */
	public final Enumeration getApplets() {
		return Collections.enumeration(Collections.EMPTY_LIST);
	}

	public final AudioClip getAudioClip(URL url) {
		AudioClip audioClip = Applet.newAudioClip(url);
		// The clip is recorded before it is returned, so dispose can still stop it even if the
		// applet keeps playing it.
		this.audioClips.add(audioClip);
		return audioClip;
	}

	final void dispose() {
		// Cleared first, so isActive already reports false while the clips and streams are being
		// shut down.
		this.active = false;
		for (int i = 0; i < this.audioClips.size(); i++) {
			AudioClip audioClip = (AudioClip)this.audioClips.elementAt(i);
			audioClip.stop();
		}
		this.audioClips.clear();
		this.parameters.clear();

		// Each close failure is swallowed, so one stream that fails to close does not keep the
		// rest open.
		for (Iterator iter = getStreamKeys(); iter.hasNext();) {
			InputStream is = (InputStream)iter.next();
			try {
				is.close();
			}
			catch (Exception ex) {
			}
		}
		this.streams.clear();
	}

	public final Image getImage(URL url) {
		// Returns an Image for a URL, using the Toolkit
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	/**
	 * Despite the name, this iterates over the stored InputStream values, not over their string
	 * names.
	 */
	public final Iterator getStreamKeys() {
		return this.streams.values().iterator();
	}

	public final void setStream(String s, InputStream inputstream) {
		// Storing under a name that is already in use replaces the earlier entry.
		this.streams.put(s, inputstream);
	}

	public final InputStream getStream(String s) {
		return (InputStream)this.streams.get(s);
	}

	public final void showDocument(URL url) {
		// Show the document in a browser
		BrowserControl.openUrl(url.toString());
	}

	public final void showDocument(URL url, String s) {
		// Show the document in a browser
		BrowserControl.openUrl(url.toString());
	}

	public final void showStatus(String s) {
		// Just output to stdout
		System.out.println(s);
	}

	public final void appletResize(int i, int j)
			// Just do nothing
	{
	}

	//
	// Interface AppletStub implementation

	public final AppletContext getAppletContext() {
		// Just use yourself as AppletContext . . .
		return this;
	}

	public final URL getCodeBase() {
		return this.codeBase;
	}

	public final URL getDocumentBase() {
		return this.documentBase;
	}

	public final void putParameters(Map map) {
		// Set params for this applet
		if (map != null)
			this.parameters.putAll(map);
	}

	public final String getParameter(String paramName) {
		synchronized(this) {
			Map params = this.parameters;
			if (params == null)
				return null;
			Object o = params.get(paramName);
			// The value's toString is returned, so non-String values passed to putParameters come
			// back as text; a missing name gives null.
			return (o != null) ? o.toString() : null;
		}
	}

	public final boolean isActive() {
		synchronized(this) {
			return this.active;
		}
	}

}
