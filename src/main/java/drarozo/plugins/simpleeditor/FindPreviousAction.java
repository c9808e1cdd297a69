/*
 * Bound to shift F3. Runs the stored search as a backward FIND_NEXT from caretOffset, so after a
 * hit at 30 it looks for one starting before 30. searchBackwards is left false afterwards.
 */
package drarozo.plugins.simpleeditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class FindPreviousAction extends AbstractAction {

    private final TextEditorPanel panel;

        FindPreviousAction(TextEditorPanel panel, String actionId) {
            super(actionId);

            this.panel = panel;
        }


        public final void actionPerformed(ActionEvent e) {
            FindAction action = (FindAction) panel.getPlugIn().getActions().getAction("Editor>" + FindAction.FIND);
            SearchCriteria criteria = null;
            if ((criteria = (SearchCriteria) panel.getClientProperty("SearchCriteria")) != null) {
                criteria.searchBackwards = true;
                action.findReplace(panel.editor,criteria,FindAction.FIND_NEXT);
                criteria.searchBackwards = false;
            }
        }
    }
