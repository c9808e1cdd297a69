/*
 * Find / Replace panel. It fills one SearchCriteria from its fields and check boxes and passes it
 * to FindAction.findReplace on the plug-in's editor pane. buildContent creates the controls.
 * onShow binds the dialog to the current editor and seeds the search field from the selection.
 * actionPerformed runs the chosen operation. onShow must run before actionPerformed or close,
 * because only onShow sets editorPane. The criteria object lives as long as the dialog and is also
 * stored on the plug-in panel for the F3 keys.
 */
package drarozo.plugins.simpleeditor;

import drarozo.model.BaseModel;
import drarozo.ui.component.BookmarkTextField;
import drarozo.ui.component.LVPanel;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

final class FindDialog extends LVPanel {

    private JTextField searchField;
    private JTextField replaceField;
    private JCheckBox inSelectionBox;
    private JCheckBox regexBox;
    private JCheckBox backwardsBox;
    private JCheckBox matchCaseBox;

    private JButton findNextButton;
    private JButton replaceButton;
    private JButton replaceAllButton;

    private JTextComponent editorPane;
    /**
     * Its caretOffset carries the position from one click to the next.
     */
    private SearchCriteria searchCriteria;

    private final FindAction findAction;

        FindDialog(FindAction findAction, BaseModel model) {
            super(model, "Find / Replace");
            this.findAction = findAction;
            searchCriteria = new SearchCriteria(findAction);
        }


        public final void buildContent() {
            searchField = new BookmarkTextField(getModel(),FindAction.SEARCH_TEXT);
            replaceField = new BookmarkTextField(getModel(),FindAction.REPLACE_TEXT);
            addComponent(createLabeledField(FindAction.SEARCH_TEXT,searchField));
            addComponent(createLabeledField(FindAction.REPLACE_TEXT,replaceField));

            inSelectionBox = createCheckBox("InSelection",false);

            matchCaseBox = createCheckBox("MatchCase",true);
            addComponent(matchCaseBox);

            backwardsBox = createCheckBox("SearchBackwards",false);
            addComponent(backwardsBox);

            regexBox = createCheckBox("UseRegularExpression",false);

            //	add find, replace, replace all buttons
            createButton(FindAction.FIND);
            findNextButton = createButton(FindAction.FIND_NEXT);
            replaceButton = createButton(FindAction.REPLACE);
            replaceAllButton = createButton(FindAction.REPLACE_ALL);

            // Find next, replace and replace all share one row of three equal cells, 10 pixels
            // apart across and 5 down.
            JPanel panel = new JPanel(new GridLayout(1,3,10,5));
            panel.setOpaque(false);
            panel.add(findNextButton);
            panel.add(replaceButton);
            panel.add(replaceAllButton);

            addComponent(panel);
        }


        public final void onShow() {
            // The editor is looked up on each show, so the dialog works on whichever panel the
            // plug-in holds. The cast expects that panel to be a TextEditorPanel.
            editorPane = ((TextEditorPanel) FindAction.plugInOf(findAction).getPanel()).getEditorPane();

            String selectedText = editorPane.getSelectedText();
            //	assign variables from selected text
            if (selectedText != null && !selectedText.equals("")) {
                // A selection that has a line break or is longer than 40 characters is taken as a
                // range to search in, not as a search term. A 12-character word goes into the
                // search field. With no selection, the in-selection box is disabled.
                if (selectedText.indexOf("\n") != -1 || selectedText.length() > 40)
                    inSelectionBox.setSelected(true);
                else
                    searchField.setText(selectedText);
            }
            else
                inSelectionBox.setEnabled(false);
        }


        protected final void close() {
            // The highlight belongs to the action, so it is read through the accessor and removed
            // from the pane the dialog was shown for.
            if (FindAction.highlightOf(findAction) != null)
                editorPane.getHighlighter().removeHighlight(FindAction.highlightOf(findAction));
            super.close();
        }


        public final void actionPerformed(ActionEvent e) {
            // super handles the panel's own commands first. OK is then treated as find next.
            super.actionPerformed(e);
            String action = e.getActionCommand();
            if (action.equals("OK"))
                action = FindAction.FIND_NEXT;

            if (action.equals(FindAction.FIND) || action.equals(FindAction.FIND_NEXT) ||
                    action.equals(FindAction.REPLACE) || action.equals(FindAction.REPLACE_ALL)) {

                // When the search text differs from the selection, the search starts at the caret,
                // and a find next from there is a plain find, which does not step past a hit at
                // the caret. Otherwise caretOffset is kept and the search continues from the last
                // match.
                boolean fromCaret = !searchField.getText().equalsIgnoreCase(editorPane.getSelectedText());
                if (fromCaret)
                    searchCriteria.caretOffset = editorPane.getCaretPosition();

                searchCriteria.searchText = searchField.getText();
                searchCriteria.replaceText = replaceField.getText();
                searchCriteria.useRegex = regexBox.isSelected();

                //			find the text range from selection
                boolean inSelection = inSelectionBox.isSelected();
                int start=-1,stop=0;
                if (inSelection) {
                    start = editorPane.getSelectionStart();
                    stop = editorPane.getSelectionEnd();
                }

                searchCriteria.matchCase = matchCaseBox.isSelected();
                searchCriteria.searchBackwards = backwardsBox.isSelected();
                // Stored on the plug-in's panel, where FindNextAction and FindPreviousAction read
                // it for F3 and shift F3.
                FindAction.plugInFor(findAction).getPanel().putClientProperty("SearchCriteria",searchCriteria);

                // With -1, a plain forward search starts at 0, since indexOf treats a negative
                // start as 0. A backward search wraps to the end of the text.
                if (action.equals(FindAction.REPLACE_ALL))
                    searchCriteria.caretOffset = -1;

                // A find next from the caret is sent as FIND, so a hit right at the caret is not
                // skipped. Otherwise the raw command is passed, and OK reaches findReplace as OK,
                // which is handled like FIND.
                findAction.findReplace(editorPane,searchCriteria,fromCaret && action.equals(FindAction.FIND_NEXT)
                        ? FindAction.FIND : e.getActionCommand());

                //	if replace, the replacement should have been done.
                //	now search next immediately
                if (action.equals(FindAction.REPLACE) && e.getActionCommand().equals(FindAction.REPLACE)) {
                    // A replace leaves caretOffset at the replaced text, so it is moved past the
                    // inserted text before looking for the next hit.
                    searchCriteria.caretOffset += searchCriteria.replaceText.length();
                    // After a replace at 20 with "xyz", this FIND starts at 23. It selects and
                    // highlights the next hit, so each Replace click replaces one hit and shows
                    // the next.
                    findAction.findReplace(editorPane,searchCriteria,FindAction.FIND);
                }
            }
        }
    }
