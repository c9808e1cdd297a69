/*
 * View panel of the simple editor. It builds a JEditorPane, loads the plug-in's current location
 * into it, and wires line highlighting, undo and redo, F3 search and link handling. Each
 * setNewLocation call that gets a file resets the changed flag and the undo history, then attaches
 * the change and undo listeners to the loaded document. close offers to save through an IOAction
 * when the TextChanged parameter is true.
 */
package drarozo.plugins.simpleeditor;

import drarozo.plugins.PlugIn;
import drarozo.plugins.ViewPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentListener;
import javax.swing.undo.UndoManager;

import org.apache.commons.vfs.FileObject;

public class TextEditorPanel extends ViewPanel {
    public static final String TEXT_CHANGED = "TextChanged";
    public static final String MIME_TYPE = "MimeType";
    public static final String READ_ONLY = "ReadOnly";


    /**
     * Read directly by the F3 actions and the link handler in this package.
     */
    protected JEditorPane editor;
    protected DocumentListener changeListener;
    protected boolean htmlEditor;

    /**
     * One undo history per panel, shared with UndoAction, RedoAction and UndoEditListener through
     * undoManagerOf.
     */
    private UndoManager undoManager = new UndoManager();


    public TextEditorPanel(PlugIn plugIn) {
        super(plugIn);
    }

    public void initUI() {
        editor = new JEditorPane();
        editor.setPreferredSize(new Dimension(640, 640));

        try {
            //	set the editor to read only if specified by plugin
            if (getPlugIn().getCurrentLocation() != null)
                editor.setEditable(getPlugIn().getCurrentLocation().isWriteable());
            // A READ_ONLY plug-in stays non-editable whatever its location allows, and gets
            // neither line highlighting nor undo keys. The find keys are added either way.
            if (getPlugIn().getBoolParam(READ_ONLY))
                editor.setEditable(false);
            else {
                LineHighlighter.installLineHighlight(editor);
                addUndoManager();
            }

            editor.setDragEnabled(true);
            addFindNext();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        add(createScrollPane(editor),BorderLayout.CENTER);

        // The change listener must exist before setNewLocation, which attaches it to the loaded
        // document.
        changeListener = new DocumentChangeListener(this);
        setNewLocation(getPlugIn().getCurrentLocation());

        //	mouse listener on the text area to capture clicking of links and open them
        editor.addHyperlinkListener(new HyperlinkHandler(this));
    }


    public void setNewLocation(FileObject file) {
        String mimeType = null;
        // The content type is set before loading, so read and setPage build the matching kind of
        // document. text/html also marks the panel as an HTML editor.
        if ((mimeType = getPlugIn().getParam(MIME_TYPE)) != null) {
            editor.setContentType(mimeType);
            htmlEditor = mimeType.equals("text/html");
        }

        // With no file, the content type is still applied, but nothing is loaded and no listeners
        // are attached.
        if (file == null) return;

        try {
            // Plain text is read from the VFS content stream. Any other type, or no MimeType at
            // all, is loaded from the plug-in's URL with setPage.
            if ("text/plain".equals(mimeType)) {
                InputStream in = file.getContent().getInputStream();
                editor.read(in,file.getName());
                in.close();
            }
            else {
                URL url = getPlugIn().getURLLocation();
                editor.setPage(url);
            }
        }
        catch (IOException e) {
            try {	//	if that fail, try to read like plain text
                InputStream in = file.getContent().getInputStream();
                editor.read(in,file.getName());
                in.close();
            }
            catch (IOException e1) {}
        }

        super.setNewLocation(file);

        // The flag is reset and the listener attached after the text is loaded, on the document
        // that now holds it.
        getPlugIn().getLocalProps().setParam(TEXT_CHANGED,"false");
        editor.getDocument().addDocumentListener(changeListener);

        //	reset the undo manager and track the edits of the document
        undoManager.discardAllEdits();
        editor.getDocument().addUndoableEditListener(new UndoEditListener(this));

        JFrame frame = null;
        // The window title is reset to the stored title property.
        if ((frame = (JFrame) getClientProperty("window")) != null)
            frame.setTitle((String)getClientProperty("title"));
    }


    public JEditorPane getEditorPane() {
        return editor;
    }

    public void close() {
        // TextChanged is read as a boolean plug-in parameter. setNewLocation and IOAction set it
        // to "false".
        boolean textChanged = getPlugIn().getBoolParam(TEXT_CHANGED);

        if (textChanged) {
            int option = JOptionPane.showConfirmDialog(this,
                    "Save " + (getPlugIn().getCurrentLocation() == null ? "the text" : getPlugIn().getCurrentLocation().getName().getBaseName()) + " before closing?","Save",
                    JOptionPane.YES_NO_OPTION);
            if (option == JOptionPane.YES_OPTION) {
                // A new IOAction, configured by the string "Name=Save", is run with a null event
                // before the panel closes.
                IOAction action = new IOAction(getPlugIn(),"Name=Save");
                action.putValue("ActionPanel",this);
                action.actionPerformed(null);
            }
        }
        super.close();
    }

    public void addFindNext() {
        // The bindings use the editor's focused input map, so F3 and shift F3 work only while the
        // editor has focus.
        editor.getActionMap().put(FindAction.FIND_NEXT,new FindNextAction(this,FindAction.FIND_NEXT));
        editor.getInputMap().put(KeyStroke.getKeyStroke("F3"),FindAction.FIND_NEXT);

        editor.getActionMap().put(FindAction.FIND_PREVIOUS,new FindPreviousAction(this,FindAction.FIND_PREVIOUS));
        editor.getInputMap().put(KeyStroke.getKeyStroke("shift F3"),FindAction.FIND_PREVIOUS);
    }

    public void addUndoManager() {
        editor.getActionMap().put("Undo",new UndoAction(this,"Undo"));
        editor.getInputMap().put(KeyStroke.getKeyStroke("control Z"),"Undo");

        editor.getActionMap().put("Redo",new RedoAction(this,"Redo"));
        editor.getInputMap().put(KeyStroke.getKeyStroke("control Y"),"Redo");
    }

    static UndoManager undoManagerOf(TextEditorPanel panel) {
        return panel.undoManager;
    }
}
