/*
 * Browse button action for a text field. It builds an option string from the field's text and
 * browseType, shows a DirectoryBrowserPanel in a modal dialog, and writes the picked files back
 * into the field. The types "path", "file" and "file <filter>" replace the text with the first
 * pick, while "paths", "files" and "files <filter>" keep the text and append every pick.
 */
package drarozo.ui;

import drarozo.actions.CommanderAction;
import drarozo.misc.ParserUtil;
import drarozo.model.BaseModel;
import drarozo.model.FileUtils2;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.text.JTextComponent;

import org.apache.commons.vfs.FileObject;

final class FileBrowseAction
    extends CommanderAction
{
    private JTextComponent textField;
    private String browseType;
    private final MultiInputPanel panel;

    public FileBrowseAction(MultiInputPanel panel, JTextComponent textField, BaseModel model, String browseType)
    {
        super(model);
        this.panel = panel;
        this.textField = textField;
        this.browseType = browseType;
        super.init("Default=Browse...");
    }

    protected final boolean perform(ActionEvent event) throws IOException
    {
        String location;
        // An empty field starts browsing in the JVM's working directory.
        if ((location = textField.getText()).equals(""))
        {
            location = System.getProperty("user.dir");
        }
        // Options are appended to the location: browseType "files" with text "/tmp" gives
        // "/tmp,Filter=*,MultipleSelection=true". "file *.xml" gives "/tmp,Filter=*.xml", and
        // "files *.xml" gives "/tmp,Filter=*.xml,MultipleSelection=true".
        if (browseType.equals("file") || browseType.equals("files"))
        {
            location = location + ",Filter=*";
        }
        if (browseType.startsWith("file ") || browseType.startsWith("files "))
        {
            location = location + ",Filter=" +
                browseType.substring(browseType.indexOf(' ') + 1);
        }
        if (browseType.equals("paths") || browseType.equals("files") || browseType.startsWith("files "))
        {
            location = location + ",MultipleSelection=true";
        }
        DirectoryBrowserPanel browser =
            new DirectoryBrowserPanel(panel, super.getModel(), location);
        JFrame mainFrame = super.getModel().getMainFrame();
        // The dialog is modal, so this call returns only after it closes, and the cancel flag and
        // selection read below are final by then.
        WindowUtils.createDialog(browser, mainFrame, true);
        if (browser.isCancelled())
        {
            return false;
        }

        FileObject[] files;
        // Without a view, the file chosen in the fallback chooser, if any, is taken.
        if (browser.getView() == null)
        {
            File file = browser.getChooser().getSelectedFile();
            files = (file == null) ? new FileObject[0]
                : new FileObject[] {FileUtils2.resolveUri(file.getPath(), super.getModel())};
        }
        else
            files = browser.getView().getPlugIn().
                                    getSelectedFiles(false);
        // Single mode overwrites the field with the first file only; an empty selection leaves the
        // field as it was, yet the action still returns true.
        if (((browseType.equals("path") || browseType.equals("file")) ||
                                    browseType.startsWith("file ")) &&
                                   files.length > 0)
        {
            textField.setText(ParserUtil.toVisibleURL(files[0]));
        }
        else {
            // A browseType that matches neither group leaves the field unchanged.
            if (((browseType.equals("paths") || browseType.equals("files")) ||
                                         browseType.startsWith("files ")) &&
                                        files.length > 0)
            {
            for (int i = 0; i < files.length; i++)
            {
                // Each file is appended after a space on top of the existing text, so text "a"
                // with files B and C ends as "a B C".
                textField.setText(textField.getText() + " " +
                                           ParserUtil.toVisibleURL(files[i]));
            }
            }
        }
        return true;
    }
}
