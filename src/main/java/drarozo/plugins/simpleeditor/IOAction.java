/*
 * Writes the editor text to a Commons VFS file, or asks for an encoding, depending on the action's
 * Default value. Save writes to the current location when it is a writable file, clears
 * TextChanged and restores the window title. Save as does the same through a modal dialog that
 * asks for a target URI, and also does it when Save has no plain file to write to; the plug-in
 * then moves to the written file. The encoding field is static, and null means the platform
 * default charset.
 */
package drarozo.plugins.simpleeditor;

import drarozo.actions.CommanderAction;
import drarozo.ant.InputField;
import drarozo.model.BaseModel;
import drarozo.model.FileUtils2;
import drarozo.ui.MultiInputPanel;
import drarozo.ui.WindowUtils;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.swing.JFrame;
import javax.swing.text.JTextComponent;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileType;

/**
 * Save, save-as and set-encoding for the text editor; the "Default" value picks the branch. The
 * chosen encoding is shared by the save actions and used by their later saves.
 */
public class IOAction extends CommanderAction {

    public static final String SAVE_ACTION = "Save";
    public static final String SAVE_AS_ACTION = "SaveAs";
    public static final String SET_ENCODING_ACTION = "SetEncoding";

    /**
     * Read again from the plug-in panel on each perform, so the action follows the current editor.
     */
    private JTextComponent editor;
    private static String encoding;
    private FileObject currentFile;

    public IOAction(BaseModel model,String id) {
        super(model);
        init(id);
    }

    protected boolean perform(ActionEvent e) {
        try {
            editor = ((TextEditorPanel) getModel().getPlugIn().getPanel()).getEditorPane();
            currentFile = getPlugIn().getCurrentLocation();

            // The three branches are separate ifs checked in order. So a Save whose location is
            // not a plain file falls through to the save-as branch below.
            if (getValue("Default").equals(SAVE_ACTION) && currentFile != null &&
                    currentFile.getType() == FileType.FILE) {

                // This exception reaches the catch below, which passes it on unchanged through
                // rethrow.
                if (!currentFile.isWriteable())
                    throw new IOException("Can't save the file at location "+currentFile+" : Access Denied");

                OutputStream os = currentFile.getContent().getOutputStream();
                Writer writer = null;
                // With no encoding, OutputStreamWriter uses the platform default charset. An
                // unknown name makes the constructor throw UnsupportedEncodingException.
                if (encoding == null)
                    writer = new OutputStreamWriter(os);
                else
                    writer = new OutputStreamWriter(os,encoding);
                // write outputs the model text. Closing the writer flushes it and closes the VFS
                // output stream.
                editor.write(writer);
                writer.close();

                getPlugIn().getLocalProps().setParam("TextChanged","false");

                JFrame frame = null;
                // The title is reset from the title client property only when the window exists
                // and its title ends with " *".
                if ((frame = (JFrame) getPlugIn().getPanel().getClientProperty("window")) != null &&
                        frame.getTitle().endsWith(" *")) {
                    frame.setTitle((String) getPlugIn().getPanel().getClientProperty("title"));
                }
            }

            if (getValue("Default").equals(SAVE_AS_ACTION) || (getValue("Default").equals(SAVE_ACTION) &&
                    (currentFile == null || currentFile.getType() != FileType.FILE))) {
                // The current location prefills the dialog. With no location, null is passed.
                String uri = currentFile == null ? null : currentFile.getName().getURI();
                InputField field = new InputField("Save as","save.file","file",uri);
                MultiInputPanel panel = new MultiInputPanel(getModel(),"Save as",field);
                WindowUtils.createDialog(panel,getPlugIn().getMainFrame(),true);
                // Cancelling returns false and writes nothing.
                if (panel.isCancelled())
                    return false;

                uri = panel.getValue("save.file");
                // The URI the user typed is resolved against the model before its content stream
                // is opened.
                FileObject file = FileUtils2.resolveUri(uri,getModel());
                OutputStream os = file.getContent().getOutputStream();
                Writer writer = null;
                if (encoding == null)
                    writer = new OutputStreamWriter(os);
                else
                    writer = new OutputStreamWriter(os,encoding);
                editor.write(writer);
                writer.close();

                // The plug-in is pointed at the file just written.
                getPlugIn().setNewLocation(file);
            }

            if (getValue("Default").equals(SET_ENCODING_ACTION)) {
                // The dialog is prefilled with the current encoding. The entered name is stored as
                // typed and first used when the next save builds its OutputStreamWriter.
                InputField field = new InputField("Enter the new encoding type :","encoding.type","text",encoding);
                MultiInputPanel panel = new MultiInputPanel(getModel(),"Encoding",field);
                WindowUtils.createDialog(panel,getPlugIn().getMainFrame(),true);
                if (panel.isCancelled())
                    return false;
                else
                    encoding = panel.getValue("encoding.type");
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
        return true;
    }

    //	passes checked exceptions on to the caller without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
