/*
 * Bound to control Y. Redoes the last undone edit of the panel's UndoManager. canRedo guards the
 * call, and a CannotRedoException is ignored, so the key does nothing when there is nothing to
 * redo.
 */
package drarozo.plugins.simpleeditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;

final class RedoAction extends AbstractAction {
    private final TextEditorPanel panel;

        RedoAction(TextEditorPanel panel, String id) {
            super(id);

            this.panel = panel;
        }


        public final void actionPerformed(ActionEvent e) {
            try {
                if (TextEditorPanel.undoManagerOf(panel).canRedo())
                    TextEditorPanel.undoManagerOf(panel).redo();
            }
            catch (CannotRedoException ex) {}
        }
    }
