package drarozo.misc;

import drarozo.model.FileUtils2;
import drarozo.plugins.PlugIn;
import drarozo.ui.WindowUtils;

import java.io.FileNotFoundException;

import javax.swing.JOptionPane;
import javax.swing.border.TitledBorder;

import org.apache.commons.vfs.FileObject;

/**
 * Resolves a location in the background and opens it in a plug-in.
 */
public final class FileLoader extends BackgroundLoader {
  /** The plugin */
  private PlugIn plugIn;

  /** The location to load */
  private String location;
  private boolean cancelled;
  private Exception error;

  /**
   * Only constructor. Shows a loading border
   * on the plug-in's panel.
   */
  public FileLoader(PlugIn sender, String loc) {
    plugIn = sender;
    location = loc;

    //show a loading border on the panel
    String str = "Loading " + ParserUtil.toVisibleURL(loc) + "...";

    // Runs on the constructing thread, before loading starts. onComplete restores the panel border
    // with applyBorder.
    plugIn.getPanel().setBorder(new TitledBorder(str));
  }

  /**
   * Marks the load as cancelled; the location is then
   * set with false as second argument.
   */
  public final void cancel() {
    cancelled = true;
  }

  /**
   * Resolves the location on the background thread.
   */
  public final Object compute() {
     FileObject result = null;
    try {
      //resolve the location to a FileObject
      FileObject file = FileUtils2.resolveUri(location, plugIn);

      if (file.exists()) {
        result = file;
      } else {
        // A missing file is recorded as FileNotFoundException so onComplete shows the not-found
        // message instead of the general error dialog.
        throw new FileNotFoundException();
      }
    } catch (Exception exc) {
      error = exc;
      exc.printStackTrace();
    }

    return result;
  }

  public final void onComplete() {
    // After the not-found message the method falls through. The result is null, so no location is
    // set.
    if ((error != null)
        && error instanceof FileNotFoundException) {
      //notify the user that the file does not exist
      JOptionPane.showMessageDialog(plugIn.getGlobalModel().getMainFrame(),
        location + " not found.");
    } else
      if (error != null) {
        // The loading border goes before the error is shown.
        plugIn.getPanel().applyBorder();
        WindowUtils.showError(error, plugIn);

        return;
      }

    // restore the panel border
    plugIn.getPanel().applyBorder();
    // The worker cleared its thread before onComplete was posted, so this returns without
    // blocking.
    Object result = awaitResult();


    try {
      // A cancelled load still opens the location, but passes false as the second argument.
      if ((result != null) && (!cancelled)) {
        plugIn.setNewLocation((FileObject) result);
      } else if ((result != null) && (cancelled)) {
        plugIn.setNewLocation((FileObject) result, false);
      }
    } catch (Exception exc) {
      WindowUtils.showError(exc, plugIn);
    }

  }
}
