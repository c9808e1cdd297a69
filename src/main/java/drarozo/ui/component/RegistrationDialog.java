/*
 * Modal dialog that collects an e-mail and a numeric registration key, checks the key against a
 * checksum of the e-mail, and on success stores the pair in a properties file in the working
 * directory before closing. Both buttons report to actionPerformed, which tells them apart by
 * event source. A failed check keeps the dialog open and shows a message instead.
 */
package drarozo.ui.component;

import drarozo.misc.BrowserControl;
import drarozo.misc.StringUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 ** Dialog to enter the user information<br>
 *****/
public final class RegistrationDialog
    extends JDialog
    implements ActionListener
{
    private JTextField emailField, keyField;
    private JButton okButton, cancelButton;

    /** Construct. */
    public RegistrationDialog(JFrame mf)
    {
        // Passing true makes the dialog modal, so the owner frame is blocked until this dialog is
        // disposed.
        super(mf, true);

        this.setTitle( "Registration" );
        this.getAccessibleContext().setAccessibleDescription("Window used to enter your registration information");

        JPanel labelPanel = new JPanel();
        labelPanel.setBorder( new EmptyBorder(10,10,0,10) );
        labelPanel.setLayout( new BoxLayout(labelPanel, BoxLayout.Y_AXIS) );
        JLabel label = new JLabel( "E-mail : " );
        label.setAlignmentX( JLabel.LEFT_ALIGNMENT );
        labelPanel.add( label );
        emailField = new JTextField();
        emailField.setAlignmentX( JTextField.LEFT_ALIGNMENT );
        labelPanel.add( emailField );
        label = new JLabel( "Registration key : " );
        label.setAlignmentX( JLabel.LEFT_ALIGNMENT );
        labelPanel.add( label );
        keyField = new JTextField();
        keyField.setAlignmentX( JTextField.LEFT_ALIGNMENT );
        labelPanel.add( keyField );

        JPanel buttonPanel = new JPanel();
        buttonPanel.setBorder( new EmptyBorder(0,10,10,10) );
        // One row of four equal cells, with two empty labels first, pushes OK and Cancel into the
        // right half.
        buttonPanel.setLayout( new GridLayout(1,4,10,10) );
        buttonPanel.add( new JLabel() );
        buttonPanel.add( new JLabel() );
        okButton = new JButton( "OK" );
        okButton.addActionListener( this );
        buttonPanel.add( okButton );
        cancelButton = new JButton( "Cancel" );
        cancelButton.addActionListener( this );
        buttonPanel.add( cancelButton );

        this.getContentPane().add( labelPanel, BorderLayout.CENTER );
        this.getContentPane().add( buttonPanel, BorderLayout.SOUTH );
    }

    /** Listens to events from the components in this dialog. */
    public final void actionPerformed( ActionEvent e )
    {
        if( e.getSource() == okButton )
        {
            String email    = emailField.getText().trim();
            String cksumStr = keyField.getText().trim();
            String message  = null;

            try
            {
                // Both fields must be non-empty after trimming; otherwise message is set and no
                // checksum check runs.
                if( !email.equals("") && !cksumStr.equals("") )
                {
                    // A key that is not an integer and a key whose checksum does not match both
                    // end in the NumberFormatException handler, so the user sees the same message
                    // for either case.
                    if( !StringUtils.checksumMatches( email, Integer.parseInt(cksumStr) ) )
                        throw new NumberFormatException();
                }
                else
                {
                    message = "You need to fill your e-mail and the key.\nIf you don't have a key, click on the button 'Get a key!'";
                }
            }
            catch( NumberFormatException nfe )
            {
                message = "Wrong registration key!";
            }
            // A null message is the only sign of success, and the dialog is disposed only on this
            // path.
            if( message == null )
            {
                // write the email and key into property so it can be read up later!
                Properties p = new Properties();
                // The e-mail becomes the property name and the key text its value.
                p.put(email, cksumStr);
                try
                {
                    // The file name is relative, so it resolves against the current working
                    // directory, and each successful registration overwrites the file.
                    File file = new File("registrationDraroZo.txt").getAbsoluteFile();
                    FileOutputStream os = new FileOutputStream(file);
                    p.save(os, "");
                    os.close();
                }
                catch(IOException ioe) {}

                // A write failure is swallowed above, so the dialog still closes even when nothing
                // was saved.
                this.dispose();
            }
            else
                JOptionPane.showMessageDialog( okButton, message );
        }

        if( e.getSource() == cancelButton )
        {
            this.dispose();
        }

        if( e.getSource() == null )
        {
            BrowserControl.openUrl( "http://www.filetool.example/register.html" );
        }
    }
}
