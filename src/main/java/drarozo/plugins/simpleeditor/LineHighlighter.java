/*
 * One highlight per pane, with a painter that ignores its offsets, fills the line holding the
 * caret. Shared caret and mouse listeners repaint the old and new lines when the caret changes
 * lines. Each pane keeps its previous caret position as a client property, so the static listeners
 * hold no per-pane state.
 */
package drarozo.plugins.simpleeditor;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.event.CaretListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * Highlights the line that holds the caret of a JTextComponent.
 */
public final class LineHighlighter {
    /**
     * Shared by every pane and read by LineHighlightPainter on each paint.
     */
    private static Color highlightColor = new Color(255, 255, 204);

    private static CaretListener caretListener = new CaretRepaintListener();
    private static MouseInputAdapter mouseAdapter = new MouseRepaintAdapter();

    private static Highlighter.HighlightPainter highlightPainter = new LineHighlightPainter();


    private LineHighlighter() {}

    /**
     * Adds the line highlighting functionality to the given JTextComponent.
     */
    public static void installLineHighlight(JTextComponent pane) {
        try {
            //	the painter ignores the offsets and paints the caret line
            Object highlightTag = pane.getHighlighter().addHighlight(0,0,highlightPainter);
            pane.putClientProperty("linehilight",highlightTag);
            // The starting caret is recorded so the first repaint knows which line to clear.
            pane.putClientProperty("previousCaret",new Integer(pane.getCaretPosition()));
            pane.addCaretListener(caretListener);
            pane.addMouseListener(mouseAdapter);
            pane.addMouseMotionListener(mouseAdapter);
        }
        catch (BadLocationException ble) {}
    }

    /**
     * Needs installLineHighlight to have stored previousCaret on the pane. The new position is
     * saved before comparing, so the next call compares against it. Repainting happens only when
     * the caret changes rows: from y=32 to y=48, both rows are repainted across the full width. A
     * move within one line repaints nothing.
     */
    static void repaintCaretLine(JTextComponent pane) {
        try {
            Rectangle previousRect = pane.modelToView(((Integer) pane.getClientProperty("previousCaret")).intValue());
            Rectangle currentRect = pane.modelToView(pane.getCaretPosition());
            pane.putClientProperty("previousCaret",new Integer(pane.getCaretPosition()));

            if (previousRect.y != currentRect.y) {
                pane.repaint(0,previousRect.y,pane.getWidth(),currentRect.height);
                pane.repaint(0,currentRect.y,pane.getWidth(),currentRect.height);
            }
        }
        catch (BadLocationException ble) {}
    }

    static Color highlightColor() {
        return highlightColor;
    }
}
