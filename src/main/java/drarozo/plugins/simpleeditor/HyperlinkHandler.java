/*
 * Handles activated links when the editor shows HTML. Frame link events go to the HTMLDocument.
 * Other links load their target into the plug-in through FileUtils2.resolveUri and setNewLocation,
 * then scroll to the top or to the named anchor.
 */
package drarozo.plugins.simpleeditor;

import drarozo.model.FileUtils2;

import java.awt.Rectangle;
import java.io.IOException;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

import org.apache.commons.vfs.FileObject;

final class HyperlinkHandler implements HyperlinkListener {

    private final TextEditorPanel panel;

        HyperlinkHandler(TextEditorPanel panel) {
            this.panel = panel;
        }


        public final void hyperlinkUpdate(HyperlinkEvent e) {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                // Links inside a frameset are handed to the document, which updates that frame
                // itself. The cast expects the pane to hold an HTMLDocument.
                if (e instanceof HTMLFrameHyperlinkEvent) {
                    ((HTMLDocument) panel.editor.getDocument()).processHTMLFrameHyperlinkEvent(
                            (HTMLFrameHyperlinkEvent) e);
                }
                else {
                    try {
                        // A link to an anchor of this page ("#intro") only scrolls. Other targets,
                        // without their fragment, are loaded into this panel before any scrolling.
                        String url = e.getURL().toExternalForm();
                        if (e.getDescription() == null || !e.getDescription().startsWith("#")) {
                            // The fragment is cut before resolving, so a.html#b resolves a.html.
                            FileObject file = FileUtils2.resolveUri(url.indexOf('#') == -1 ? url : url.substring(0,url.indexOf('#')),panel.getPlugIn());
                            panel.getPlugIn().setNewLocation(file);
                        }
                        // a.html, a.html# and a.html#_top scroll to the top. a.html#intro scrolls
                        // to the anchor intro.
                        if (url.indexOf('#') == -1 || url.endsWith("#") || url.endsWith("#_top"))
                            panel.editor.scrollRectToVisible(new Rectangle(0,0));
                        else {
                            if (url.indexOf('#') != -1)
                                panel.editor.scrollToReference(url.substring(url.indexOf('#') + 1));
                        }
                    }
                    catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        }
    }
