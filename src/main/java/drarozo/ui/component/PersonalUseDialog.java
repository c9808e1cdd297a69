/*
 * Shows a modal notice that the program is free only for personal use, with two buttons placed in
 * random order. One button closes the dialog; the other closes it and opens a RegistrationDialog
 * centred on the same owner. If both the jar file in the working directory and the path derived
 * from it are older than sixty days, the notice is drawn on red.
 */
package drarozo.ui.component;

import drarozo.ui.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * Dialog for informing the user or the application should only be used for
 * "personal use"
 * 
 */
public final class PersonalUseDialog extends JDialog implements ActionListener
{
    private JTextArea textArea;
    private JButton[] buttons = new JButton[2];
    /**
     * Kept so that the registration dialog can be centred on the same frame.
     */
    private JFrame owner;                          

  public PersonalUseDialog(JFrame owner)
  {
    super(owner, true);
    this.setTitle("Only for personal use");
    this.getAccessibleContext()
            .setAccessibleDescription(
                              "Window that ask you to register or continue");
    this.owner = owner;
      
    PersonalUseDialog dialog = this;
    
    JPanel mainPanel = new JPanel();
    
    mainPanel.setOpaque(false);
    mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
    mainPanel.setLayout(new BorderLayout(10, 10));
    
    dialog.textArea = new JTextArea(
                        "This software is free only for personal use.\n"
                                        + "For other purpose, you must register!");
    
    // Resolved against the current working directory.
    File jarFile = new File("DraroZo.jar");
        
    try
      {
        if(jarFile.exists())
          {
            // Dropping the last 12 characters of the canonical path removes the separator and the
            // 11-character "DraroZo.jar", which leaves the containing directory.
            File extractedFile = 
                          new File(jarFile.getCanonicalPath().substring(0,
                                        jarFile.getCanonicalPath().length() - 12));
            
            long currentTime = System.currentTimeMillis();
            
            // The 1000L literal makes the product a long, 5,184,000,000 ms, which is beyond the
            // range of int.
            long maxTime = 1000L * 60 * 60 * 24 * 60; // 60 days
            
            // Both timestamps must be older than the limit; if either the jar or the directory was
            // modified recently, the default colours stay.
            if((currentTime - jarFile.lastModified() > maxTime) &&
               (currentTime - extractedFile.lastModified() > maxTime))
            {
              dialog.textArea.setOpaque(true);
              dialog.textArea.setBackground(Color.RED);
              mainPanel.setBackground(Color.RED);
            }
          }    
      }
    catch(Exception e) { e.printStackTrace(); }
    
    dialog.textArea.setEditable(false);
    // Gives the text area the panel's colour, red or default.
    dialog.textArea.setBackground(mainPanel.getBackground());
    dialog.textArea.setForeground(Color.BLUE);
    mainPanel.add(dialog.textArea, BorderLayout.CENTER);
    
    PersonalUseDialog dialog2 = dialog;
    
    Random rnd = new Random();
    
    // nextFloat lies in [0,1), so rounding yields 0 or 1 about equally often. The "enter" button
    // therefore lands in the top or bottom slot at random, and "register" takes the other slot.
    int fwd = Math.round(rnd.nextFloat());
    dialog2.buttons[fwd] = new JButton("I only use it at home for personal things.");
    dialog2.buttons[fwd].setActionCommand("enter");
    dialog2.buttons[fwd].addActionListener(dialog2);
    dialog2.buttons[1 - fwd] = new JButton("You're right, I should register.");
    dialog2.buttons[1 - fwd].setActionCommand("register");
    dialog2.buttons[1 - fwd].addActionListener(dialog2);
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new GridLayout(2, 1, 10, 10));
    buttonPanel.add(dialog.buttons[0]);
    buttonPanel.add(dialog.buttons[1]);
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);
    dialog.getContentPane().add(mainPanel);
      
  }

  /**
   * @see
   * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public final void actionPerformed(ActionEvent e)
  {
    
    // The action command decides what happens, not the button label.
    if (e.getActionCommand().equals("enter"))
      this.dispose();

    if (e.getActionCommand().equals("register"))
      {
        // This dialog closes before the registration dialog opens.
        this.dispose();
        RegistrationDialog rd = new RegistrationDialog(owner);
        rd.pack();
        WindowUtils.centerWindow(rd,owner);
        rd.setVisible(true);
      }
  }

}
