/*
 * Adds each undoable edit of the editor's document to the panel's UndoManager. setNewLocation
 * attaches one per loaded document, after clearing the history.
 */
package drarozo.plugins.simpleeditor;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

final class UndoEditListener implements UndoableEditListener {
    private final TextEditorPanel panel;

        UndoEditListener(TextEditorPanel panel) {
            this.panel = panel;
        }


        public final void undoableEditHappened(UndoableEditEvent editEvent) {
            TextEditorPanel.undoManagerOf(panel).addEdit(editEvent.getEdit());
        }
    }
