package drarozo.plugins.simpleeditor;

final class SearchCriteria {

        //	the text to search
        String searchText;

        //	the text to replace
        String replaceText;

        //	treat the search text as a regular expression
        boolean useRegex;

        //	search backwards
        boolean searchBackwards;

        //	match case
        boolean matchCase;

        /**
         * -1 means no search position yet. findReplace also sets it to -1 after a miss.
         */
        int caretOffset = -1;

        SearchCriteria(FindAction findAction) {}
    }
