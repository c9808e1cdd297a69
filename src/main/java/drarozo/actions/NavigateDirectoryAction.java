/*
 * Moves the plug-in's current location to a neighbouring file in the same directory, stepping
 * Direction positions per call. The matching files, the file last moved to and its index are kept
 * between calls, so each call continues from the previous one. They are rebuilt only when the
 * location differs from where the last call left it. Files match the Filter extensions or, without
 * a filter, the current file; Sort orders the list or shuffles it.
 */
package drarozo.actions;

import drarozo.misc.ExtensionFileSelector;
import drarozo.misc.FileComparator;
import drarozo.model.BaseModel;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

import org.apache.commons.vfs.FileObject;

/**
 * Navigates through the files lying beside the current location.
 */
public class NavigateDirectoryAction extends CommanderAction {
    public static final String DIRECTION = "Direction";
    public static final String FILTER = "Filter";
    public static final String SORT = "Sort";

    /**
     * The plug-in's location is compared by identity with currentFile to tell whether the user
     * moved elsewhere since the last call.
     */
    private FileObject currentFile = null;
    private FileObject[] files = null;
    private int index = -1;


    private static final Random random = new Random();

    public NavigateDirectoryAction(BaseModel model) {
        this(model, "Default=Forward,Direction=1");
    }

    public NavigateDirectoryAction(BaseModel model, String args) {
        super(model);

        parseArguments(args);
        // parseArguments runs before init so Direction can choose the icon: -2 or less gives
        // Rewind, -1 Back, 1 Forward, 2 or more FastForward, and 0 sets no icon.
        int direction = getDirection();

        if (direction < -1) {
            putValue("IconName", "Rewind");
        } else if (direction < 0) {
            putValue("IconName", "Back");
        } else if (direction > 1) {
            putValue("IconName", "FastForward");
        } else if (direction > 0) {
            putValue("IconName", "Forward");
        }

        init(args);
    }


    protected boolean perform(final ActionEvent event) throws IOException {
        FileObject file = getPlugIn(event).getCurrentLocation();

        if (files == null || file != currentFile) { // first initialization, files changed by user

            // rebuilding list of files, that we can navigate across
            final FileObject directory = file.getParent();
            // A root has nothing beside it.
            if (directory == null) return false;
            // The list is reused when only the file changed within the same directory. It is
            // rebuilt on the first call and after a move to another directory.
            if (currentFile == null || directory != currentFile.getParent()) {
                ExtensionFileSelector selector = null;

                if (getValue(FILTER) != null) {
                    selector = new ExtensionFileSelector((String) getValue(FILTER));
                } else {
                    selector = new ExtensionFileSelector(file);
                }
                files = directory.findFiles(selector);

                if(getValue(SORT) != null) {
                   sort((String) getValue(SORT), files);
                }

            }

            // searching for current position in current files array
            currentFile = file;
            // If the file is not in the list, index keeps its previous value.
            for (int i = 0; i < files.length; i++) {
                if (files[i] == currentFile) {
                    index = i;
                    break;
                }
            }
        }

        // Nothing matches beside the current location: there is nowhere to go.
        if (files.length == 0) {
            Toolkit.getDefaultToolkit().beep();
            return false;
        }
        // navigate to the next file
        int direction = getDirection();
        index += direction;
        // Wraps around and beeps. With 5 files, 4+1 gives 0 and 0-2 gives 3.
        if (index < 0) {
            Toolkit.getDefaultToolkit().beep();
            // The remainder is taken first so that steps longer than the list still land in range:
            // with 5 files, index -7 gives -7 % 5 = -2, and then (5 - 2) % 5 = 3.
            index = (files.length + index % files.length) % files.length;
        } else if (index >= files.length) {
            Toolkit.getDefaultToolkit().beep();
            index %= files.length;
        }
        currentFile = files[index];
        // navigating
        getPlugIn(event).setNewLocation(currentFile);
        return true;
    }

    protected int getDirection() {
        // Direction is parsed on every call; a missing or non-numeric value makes Integer.parseInt
        // throw NumberFormatException.
        return Integer.parseInt((String) getValue(DIRECTION));
    }

    /**
     * Sorts the array in place and returns the same array. "Random" swaps each position with a
     * randomly chosen one; any other value is passed to FileComparator.
     */
    public static FileObject[] sort(final String sort, final FileObject[] files) {
        if(sort.equals("Random")) {
            for(int i = 0; i < files.length; i++) {
                int j = random.nextInt(files.length);
                FileObject f = files[i];
                files[i] = files[j];
                files[j] = f;
            }
        } else {
            Arrays.sort(files, new FileComparator(sort));
        }
        return files;
    }

}
