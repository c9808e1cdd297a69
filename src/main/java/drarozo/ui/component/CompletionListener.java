package drarozo.ui.component;

import drarozo.model.FileUtils2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.vfs.FileType;

/**
 ** An internal ActionListener used for completion.<br>
 *****/
final class CompletionListener
    implements ActionListener
{
    private CompletionAction owner;
    /**
     * prefix is the text kept before the completion; typedText is the part of the name already
     * typed.
     */
    private String prefix;
    private String typedText;

    public CompletionListener(final CompletionAction owner, String prefix, String typedText) {
        this.owner = owner;
        this. prefix = prefix;
        this.typedText = typedText;
    }

    /** Is fired on select. */
    public final void actionPerformed( ActionEvent e )
    {
        String actCom = e.getActionCommand();

        // check for trailing separator!
        try
        {
            // is a folder -> add separator, because when you select a folder
            // most likely you want to add something to the path...
            if( FileUtils2.resolveUri(this.prefix + actCom, CompletionAction.accessModel(owner) ).getType() == FileType.FOLDER )
                actCom += CompletionAction.accessSeparator(owner);
        }
        catch( IOException ioe ){}; // ignore

        // A text field is replaced with prefix plus name. A text area only gets the rest past
        // typedText, so "do" completed to "docs/" appends "cs/".
        if( CompletionAction.accessTextComponent(owner) instanceof JTextField )
            ((JTextField)CompletionAction.accessTextComponent(owner)).setText( prefix + actCom );
        else if( CompletionAction.accessTextComponent(owner) instanceof JTextArea )
            ((JTextArea)CompletionAction.accessTextComponent(owner)).append( actCom.substring(typedText.length()) );
    }
}
