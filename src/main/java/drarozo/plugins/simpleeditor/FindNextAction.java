/*
 * Bound to F3. Repeats the last dialog search from the caret: it reads the SearchCriteria stored
 * on the panel, sets caretOffset to the caret and runs a FIND. It does nothing before the first
 * dialog search.
 */
package drarozo.plugins.simpleeditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class FindNextAction extends AbstractAction {

    private final TextEditorPanel panel;

        FindNextAction(TextEditorPanel panel, String actionId) {
            super(actionId);

            this.panel = panel;
        }


        public final void actionPerformed(ActionEvent e) {
            FindAction action = (FindAction) panel.getPlugIn().getActions().getAction("Editor>" + FindAction.FIND);
            SearchCriteria criteria = null;
            if ((criteria = (SearchCriteria) panel.getClientProperty("SearchCriteria")) != null) {
                criteria.caretOffset = panel.editor.getCaretPosition();
                action.findReplace(panel.editor,criteria,FindAction.FIND);
            }
        }
    }
