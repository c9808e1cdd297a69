/*
 * Runs find and replace over the text of a JTextComponent. perform opens a non-modal FindDialog,
 * and the dialog and the F3 keys then call findReplace. Each call passes a SearchCriteria that is
 * both input and output: findReplace writes the position of the hit back into caretOffset, and the
 * next call starts from there. Plain searches work on the String from getText through findIndex.
 * Positions are mapped with toCaretIndex before the document is edited or highlighted. Each action
 * keeps one highlight tag, which is replaced on each hit.
 */
package drarozo.plugins.simpleeditor;

import drarozo.actions.CommanderAction;
import drarozo.model.BaseModel;
import drarozo.plugins.PlugIn;
import drarozo.ui.WindowUtils;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public class FindAction extends CommanderAction {
    public static final String FIND = "Find";
    public static final String FIND_PREVIOUS = "FindPrevious";
    public static final String FIND_NEXT = "FindNext";
    public static final String REPLACE = "Replace";
    public static final String REPLACE_ALL = "ReplaceAll";

    public static final String SEARCH_TEXT = "SearchText";
    public static final String REPLACE_TEXT = "ReplaceText";

    //	used to highlight the results of the search
    private Object highlightTag;
    private Highlighter.HighlightPainter highlightPainter;

    /**
     * The painter is created once and reused for every hit that this action highlights.
     */
    public FindAction(BaseModel model, String id) {
        super(model);
        init(id);

        highlightPainter = new DefaultHighlighter.DefaultHighlightPainter(new Color(200, 200, 230));
    }

    protected boolean perform(ActionEvent e) {
        // When isTrue(FIND_NEXT) holds, perform only reports success. Otherwise it opens a
        // non-modal dialog bound to this action and to the plug-in of the event.
        if (!isTrue(FIND_NEXT)) {
            WindowUtils.createDialog(new FindDialog(this,getPlugIn(e)), getPlugIn(e).getMainFrame(),false);
        }
        return true;
    }


    /**
     * type selects the operation: FIND, FIND_NEXT, REPLACE or REPLACE_ALL. A find highlights and
     * selects the hit and sets caretOffset to its start in getText coordinates. If nothing is
     * found, caretOffset becomes -1 and the toolkit beeps. The replace types edit the text and
     * return without highlighting.
     */
    public void findReplace(JTextComponent editor, SearchCriteria criteria,String type) {
        String searchText = criteria.searchText;
        String document = editor.getText();

        // Regex replacements run String.replaceAll or replaceFirst over the whole text and reset
        // it with setText. So REPLACE changes the first match in the text, wherever the caret is,
        // and replaceText follows Matcher syntax, such as $1 for a group.
        if (type.equals(REPLACE_ALL) && criteria.useRegex) {
            editor.setText(document.replaceAll(searchText,criteria.replaceText));
            return;
        }
        else if (type.equals(REPLACE) && criteria.useRegex) {
            editor.setText(document.replaceFirst(searchText,criteria.replaceText));
            return;
        }

        int index = -1;
        int end = 0;
        //	perform regex search
        if (criteria.useRegex) {
            Pattern pattern = Pattern.compile(searchText);
            Matcher matcher = pattern.matcher(document);
            boolean result = matcher.find(criteria.caretOffset);
            if (result) {
                index = matcher.start();
                end = matcher.end();
            }
        }
        else {
            //	perform regular text search
            if (type.equals(FIND_NEXT) && !criteria.searchBackwards)
                criteria.caretOffset += searchText.length(); //	next search look after text

            // A forward FIND_NEXT has already stepped past the previous hit. After a hit at 10 for
            // "abc", it searches from 13. A FIND keeps 10 and can return the same hit again.
            index = findIndex(document,searchText,criteria.matchCase,criteria.searchBackwards,criteria.caretOffset);
            end = index + searchText.length();

            // REPLACE and REPLACE_ALL both take this loop. REPLACE stops after one replacement
            // because index is forced to -1.
            if (type.startsWith("Replace")) {
                while (index != -1) {
                    //	replace the found text
                    int start = toCaretIndex(document,index);
                    try {
                        // Removes searchText.length() characters (end - index) at the mapped
                        // position, then inserts the replacement there. These are two separate
                        // document edits.
                        editor.getDocument().remove(start,end - index);
                        editor.getDocument().insertString(start,criteria.replaceText,null);
                    }
                    catch (BadLocationException e) {}

                    // The next search starts after the inserted text, in the edited text; going
                    // backwards it ends at the start of the text.
                    criteria.caretOffset = index;
                    document = editor.getText();
                    // Going forwards, replacing "ab" with "xyz" at 5 starts the next search at 8,
                    // so a replacement that contains the search text is not matched again. Going
                    // backwards, the search looks before index. A hit at 0 ends the loop, which
                    // keeps findIndex from wrapping round to the end.
                    index = (criteria.searchBackwards && index == 0) ? -1 : findIndex(document,searchText,criteria.matchCase,
                            criteria.searchBackwards,criteria.caretOffset +(criteria.searchBackwards ? 0 : criteria.replaceText.length()));
                    end = index + searchText.length();
                    if (type.equals(REPLACE))
                        index = -1;
                }
                return;
            }
        }

        // caretOffset now holds the hit start in getText coordinates, or -1, and later FIND_NEXT
        // calls start from it.
        criteria.caretOffset = index;
        if (index != -1) {
            // Only one search highlight shows at a time, so the previous tag is removed first.
            if (highlightTag != null)
                editor.getHighlighter().removeHighlight(highlightTag);

            try {
                // Example: with one CR LF pair before a hit at 12..15 in the string, the highlight
                // and selection cover 11..14.
                int start = toCaretIndex(document,criteria.caretOffset);
                int stop = toCaretIndex(document,end);
                highlightTag = editor.getHighlighter().addHighlight(start,stop,highlightPainter);
                editor.requestFocus();
                // Selecting from start to stop leaves the caret at stop, so a later search from
                // the caret starts after this hit.
                editor.setSelectionStart(start);
                editor.setSelectionEnd(stop);
            }
            catch (BadLocationException e) {
                e.printStackTrace();
            }
        }
        else {
            criteria.caretOffset = -1;
            Toolkit.getDefaultToolkit().beep();
        }
    }


    /**
     * Returns the index of find in the string, or -1. Forwards it uses indexOf from position.
     * Backwards it uses lastIndexOf from position - 1, so in "abcabc" from 3 it finds 0, and a hit
     * starting at position itself is skipped. A backward search from 0 or -1 beeps and wraps to
     * the end. Ignoring case lower-cases both strings.
     */
    private static int findIndex(String document,String searchText,boolean matchCase,
                                 boolean reverseOrder,int position) {
        String text = document;
        String find = searchText;

        if ((position == 0 || position == -1) && reverseOrder) {
            Toolkit.getDefaultToolkit().beep();
            position = document.length();
        }
        if (!matchCase) {
            text = document.toLowerCase();
            find = searchText.toLowerCase();
        }
        position = reverseOrder ? text.lastIndexOf(find,position - 1) : text.indexOf(find,position);
        return position;
    }


    //	Convert this index into JTextArea caret position.
    //	JTextArea count 2 character \r\n as 1 position, this method return it position in JTextArea.
    //	Used for highlighting text and setting caret.
    private static int toCaretIndex(String document,int index) {
        int carCount = 0;
        int end = document.indexOf("\r\n");
        // Counts the CR LF pairs that start before index. For "a\r\nb\r\nc" and index 6, the pairs
        // at 1 and 4 give 6 - 2 = 4.
        while (end != -1 && end < index) {
            carCount++;
            end = document.indexOf("\r\n",end + 1);
        }
        return index - carCount;
    }

    //	accessors for the other classes of this package
    static PlugIn plugInOf(FindAction action) {
        return action.getPlugIn();
    }

    static Object highlightOf(FindAction action) {
        return action.highlightTag;
    }

    static PlugIn plugInFor(FindAction action) {
        return action.getPlugIn();
    }
}
