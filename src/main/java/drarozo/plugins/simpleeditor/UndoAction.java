/*
 * Bound to control Z. Undoes the last edit held by the panel's UndoManager. canUndo guards the
 * call, and a CannotUndoException is ignored, so the key does nothing when there is nothing to
 * undo.
 */
package drarozo.plugins.simpleeditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;

final class UndoAction extends AbstractAction {
    private final TextEditorPanel panel;

        UndoAction(TextEditorPanel panel, String id) {
            super(id);

            this.panel = panel;
        }


        public final void actionPerformed(ActionEvent e) {
            try {
                if (TextEditorPanel.undoManagerOf(panel).canUndo())
                    TextEditorPanel.undoManagerOf(panel).undo();
            }
            catch (CannotUndoException ex) {}
        }
    }
