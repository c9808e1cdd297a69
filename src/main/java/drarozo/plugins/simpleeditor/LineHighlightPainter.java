/*
 * Paints the caret line for LineHighlighter. It ignores the highlight's offsets and fills a
 * rectangle across the whole component width, at the row and height of the caret, in the shared
 * colour.
 */
package drarozo.plugins.simpleeditor;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

final class LineHighlightPainter implements Highlighter.HighlightPainter {

    public final void paint(Graphics g,int offs0,int offs1,Shape bounds,JTextComponent c) {
        try {
            Rectangle r = c.modelToView(c.getCaretPosition());
            g.setColor(LineHighlighter.highlightColor());
            g.fillRect(0,r.y,c.getWidth(),r.height);
        }
        catch (BadLocationException ble) {}
    }
}
