/*
 * Builds an about panel as a vertical stack of labels, read-only text fields and a close button,
 * appending most of them through LVPanel's addComponent. While building, it also writes every JVM
 * system property and the absolute path of a fixed jar file name to the model's console, so each
 * call to buildContent logs them again.
 */
package drarozo.ui.component;

import drarozo.model.BaseModel;
import drarozo.ui.AntConsole;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AboutPanel extends LVPanel {
   public AboutPanel(BaseModel model) {
      super(model, "About");
   }

   public final void buildContent() {
      // The title is created directly rather than through createLabel, so it is never passed
      // through translate.
      JLabel titleLabel;
      (titleLabel = new JLabel("Ant Commander 1.4.")).setAlignmentX(Component.LEFT_ALIGNMENT);
      titleLabel.setOpaque(false);
      this.addComponent(titleLabel);
      this.addComponent(this.createLabel("© Copyright 2004-2008 Jane Doe, All rights reserved.", false));
      this.addComponent(this.createLabel("author : Jane Doe", false));
      // Passing true makes createLabel append " : " after the translated text.
      this.addComponent(this.createLabel("e-mail", true));
      JTextField mailField;
      (mailField = new JTextField("jane.doe@software.example")).setForeground(Color.blue);
      // A non-editable text field, unlike a label, still lets the user select and copy the text.
      mailField.setEditable(false);
      mailField.setOpaque(true);
      this.addComponent(mailField);
      // Plain add skips addComponent, so no vertical glue comes before this 20-pixel gap.
      this.add(Box.createVerticalStrut(20));
      this.addComponent(this.createLabel("Web Site", true));
      JTextField siteField;
      (siteField = new JTextField("http://www.software.example/")).setForeground(Color.blue);
      siteField.setEditable(false);
      siteField.setOpaque(true);
      this.addComponent(siteField);
      this.add(Box.createVerticalStrut(20));
      // The OS name and Java version are appended after the " : " that createLabel already added.
      JLabel systemLabel;
      (systemLabel = this.createLabel("Info System", true)).setText(systemLabel.getText() + System.getProperty("os.name") + "; Java " + System.getProperty("java.version"));
      this.addComponent(systemLabel);
      // Dump the system properties and the jar location to the console
      Properties properties = System.getProperties();
      StringWriter stringWriter = new StringWriter();
      PrintWriter printWriter = new PrintWriter(stringWriter);
      properties.list(printWriter);
      String propertiesText = stringWriter.toString();
      AntConsole.getConsole(this.getModel()).log(propertiesText);
      // The relative name is resolved against the current working directory.
      File jarFile = new File("DraroZo.jar");
      AntConsole.getConsole(this.getModel()).log(jarFile.getAbsolutePath());
      // This is a right-aligned flow with a 5-pixel horizontal gap and no vertical gap.
      JPanel buttonPanel;
      (buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0))).setOpaque(false);
      // createButton also registers this panel as a listener with the command "Close", which
      // actionPerformed ignores, so closing relies on the CloseListener.
      JButton closeButton;
      (closeButton = this.createButton("Close")).addActionListener(new CloseListener(this));
      buttonPanel.add(closeButton);
      this.addComponent(buttonPanel);
   }
}
