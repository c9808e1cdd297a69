/*
 * Caret listener shared by every pane that has line highlighting; on each caret move it has
 * LineHighlighter repaint the old and new caret lines.
 */
package drarozo.plugins.simpleeditor;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;

final class CaretRepaintListener implements CaretListener {

    public final void caretUpdate(CaretEvent caretEvent) {
        JTextComponent pane = (JTextComponent) caretEvent.getSource();
        LineHighlighter.repaintCaretLine(pane);
    }
}
