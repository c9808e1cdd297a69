/*
 * Mouse listener shared by every pane with line highlighting. A press or drag can move the caret,
 * so each one has LineHighlighter repaint the old and new caret lines.
 */
package drarozo.plugins.simpleeditor;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;
import javax.swing.text.JTextComponent;

final class MouseRepaintAdapter extends MouseInputAdapter {

        public final void mousePressed(MouseEvent mouseEvent) {
            JTextComponent pane = (JTextComponent) mouseEvent.getSource();
            LineHighlighter.repaintCaretLine(pane);
        }


        public final void mouseDragged(MouseEvent mouseEvent) {
            JTextComponent pane = (JTextComponent) mouseEvent.getSource();
            LineHighlighter.repaintCaretLine(pane);
        }
    }
