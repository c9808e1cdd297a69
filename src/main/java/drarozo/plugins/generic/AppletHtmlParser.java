package drarozo.plugins.generic;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

import drarozo.misc.StringUtils;

final class AppletHtmlParser extends HTMLEditorKit.ParserCallback {

	private boolean finished = false;
	private final AppletPanel panel;

	AppletHtmlParser(AppletPanel panel) {
		this.panel = panel;
	}

	public final void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
		if (finished)
			return;

		if (t.equals(HTML.Tag.APPLET)) {
            // les variables cb et ac peuvent sonner un peu bizarre
            // il s'agit de codebase qui represente le path ou on va chercher le code et archive ou on va chercher les archives

			String cb = (String)a.getAttribute(HTML.Attribute.CODEBASE);
            String ac = (String)a.getAttribute(HTML.Attribute.ARCHIVE);
            String[] ss = null;
            // applet peut avoir plus d'un archive, donc on les separe de cette maniere
            if (ac == null || ac.trim().equals(""));
            else if(ac.toLowerCase().indexOf(".jar, ") != -1)
                ss = StringUtils.splitToArray(ac, ", ");
            else if(ac.toLowerCase().indexOf(".jar,") != -1)
                ss = StringUtils.splitToArray(ac, ",");
            else if(ac.toLowerCase().indexOf(".jar ") != -1)
                ss = StringUtils.splitToArray(ac, " ");
            else {
                ss = new String[1];
                ss[0] = ac;
            }
			try {
				panel.initCodeBase(cb, ss);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			String width = (String)a.getAttribute(HTML.Attribute.WIDTH);
            String height = (String)a.getAttribute(HTML.Attribute.HEIGHT);
			// Add some insets width and height; a percentage or missing size leaves the panel's own
			try {
				panel.setPreferredSize(new Dimension(Integer.parseInt(width) + 15, Integer.parseInt(height) + 30));
			}
			catch (NumberFormatException e) {}

			String code = (String)a.getAttribute(HTML.Attribute.CODE);
            if (code != null)
                code = code.trim();
			if (code != null && code.endsWith(".class")) {
                // .class extransion n'existe pas dans la classe qu'on va charger donc je l'enleve
				panel.initApplet(code.substring(0, code.length() - 6));
			}
			else {
                // cas ou le nom de la classe n'a pas d'extension .class
                panel.initApplet(code);
            }
		}
	}

	public final void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
		if (finished)
			return;

		if (t.equals(HTML.Tag.PARAM)) {
			String key = (String)a.getAttribute(HTML.Attribute.NAME);
			String value = (String)a.getAttribute(HTML.Attribute.VALUE);
			AppletPanel.getParameters(panel).put(key, value);
		}
	}

	public final void handleEndTag(HTML.Tag t, int pos) {
		if (finished)
			return;

		if (t.equals(HTML.Tag.APPLET)) {
			finished = true;
			if (!panel.getPlugIn().getBoolParam(AppletPanel.START_ON_FOCUS) || panel.isFocused()) {
				panel.startApplet();
			}
			else {
				panel.add(new JLabel("Click here to start the applet."));
			}
		}
	}

	// Handle raw text
	public final void handleText(char[] data, int pos) {
		// Just ignore it, not needed
	}

}
