/*
 * Base class for dialog-like panels. Subclasses fill buildContent with the factory methods, which
 * translate texts through the model's resources and register this panel as the listener of every
 * button they configure. OK and Cancel, whether from buttons or from Enter and Escape anywhere in
 * the focused window, set the cancelled flag, run onAccept for OK, and close the enclosing window.
 * The translated title is kept as client property "title", and close tries a "window" client
 * property first. paint tiles a shared background image beneath the children.
 */
package drarozo.ui.component;

import drarozo.model.BaseModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public abstract class LVPanel extends JPanel implements ActionListener {
   private BaseModel model;
   /**
    * Starts true, so a panel whose window is closed without OK reports itself as cancelled.
    */
   private boolean cancelled = true;
   /**
    * Loaded on first paint and shared by every panel; if loading fails it stays null and is tried
    * again on the next paint.
    */
   private static ImageIcon backgroundIcon;

   public LVPanel(BaseModel model, String title) {
      this.model = model;
      this.putClientProperty("title", this.translate(title));
      this.setBorder(new CompoundBorder(new EmptyBorder(5, 5, 5, 5), new CompoundBorder(new EtchedBorder(EtchedBorder.LOWERED), new EmptyBorder(5, 5, 5, 5))));
      this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      this.setOpaque(false);
      // WHEN_IN_FOCUSED_WINDOW delivers Enter as "OK" and Escape as "Cancel" to actionPerformed
      // while any component in the window has focus.
      this.registerKeyboardAction(this, "OK", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
      this.registerKeyboardAction(this, "Cancel", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
   }

   public abstract void buildContent();

   public void onShow() {
   }

   protected final BaseModel getModel() {
      return this.model;
   }

   /**
    * Each component is preceded by vertical glue, so in the Y_AXIS BoxLayout any spare height is
    * spread between components. Left alignment keeps mixed components lined up.
    */
   public final Component addComponent(JComponent component) {
      component.setAlignmentX(Component.LEFT_ALIGNMENT);
      super.add(Box.createVerticalGlue());
      return super.add(component);
   }

   protected final JPanel createButtonBar(JComponent component) {
      JPanel panel;
      (panel = new JPanel()).setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
      // The maximum height is capped at the preferred height so that a vertical BoxLayout parent
      // does not stretch the bar.
      panel.setMaximumSize(new Dimension(panel.getMaximumSize().width, panel.getPreferredSize().height));
      panel.setOpaque(false);
      // The FlowLayout is replaced by a horizontal BoxLayout, and the leading glue pushes the
      // buttons to the right edge.
      panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
      panel.add(Box.createHorizontalGlue());
      JButton okButton;
      (okButton = this.createButton("OK")).setDefaultCapable(true);
      okButton.requestFocusInWindow();
      panel.add(okButton);
      panel.add(Box.createHorizontalStrut(10));
      panel.add(this.createButton("Cancel"));
      panel.setBorder(new EmptyBorder(10, 0, 0, 0));
      return panel;
   }

   protected final JPanel createLabeledField(String label, JTextField field) {
      JPanel panel;
      (panel = new JPanel()).setLayout(new BorderLayout(5, 5));
      panel.add(this.createLabel(label, true), "West");
      panel.add(field, "Center");
      panel.setOpaque(false);
      return panel;
   }

   /**
    * Closes by disposing, in this order: the "window" client property, else the nearest JWindow or
    * JInternalFrame ancestor, else the Window holding the panel. An exception while reading the
    * property falls through to the search.
    */
   protected void close() {
      try {
         Window window;
         if ((window = (Window)this.getClientProperty("window")) != null) {
            window.dispose();
            return;
         }
      } catch (Exception ignore) {
      }

      Container parent;
      // The loop has an empty body and only walks up the parent chain.
      for(parent = this.getParent(); parent != null && !(parent instanceof JWindow) && !(parent instanceof JInternalFrame); parent = parent.getParent()) {
      }

      if (parent instanceof JWindow) {
         ((JWindow)parent).dispose();
      } else if (parent instanceof JInternalFrame) {
         ((JInternalFrame)parent).dispose();
      } else {
         Window window;
         (window = SwingUtilities.windowForComponent(this)).dispose();
      }
   }

   protected void onAccept() {
   }

   public final boolean isCancelled() {
      return this.cancelled;
   }

   public final JCheckBox createCheckBox(String text, boolean selected) {
      JCheckBox checkBox = new JCheckBox();
      this.configureButton(checkBox, text, text);
      checkBox.setSelected(selected);
      checkBox.setOpaque(false);
      return checkBox;
   }

   public final JButton createButton(String text) {
      JButton button = new JButton();
      this.configureButton(button, text, text);
      return button;
   }

   public final JLabel createLabel(String text, boolean withColon) {
      String labelText = this.translate(text);
      if (withColon) {
         labelText = labelText + " : ";
      }

      // With withColon, "Name" becomes its translation followed by " : ".
      JLabel label;
      (label = new JLabel(labelText)).setAlignmentX(Component.LEFT_ALIGNMENT);
      label.setOpaque(false);
      return label;
   }

   public final AbstractButton configureButton(AbstractButton button, String text, String actionCommand) {
      button.setLabel(this.translate(text));
      button.setAlignmentX(Component.LEFT_ALIGNMENT);
      button.setOpaque(false);
      // A null or blank command falls back to the untranslated text, so command checks such as
      // "OK" do not depend on the language.
      if (actionCommand == null || actionCommand.trim().equals("")) {
         actionCommand = text;
      }

      button.setActionCommand(actionCommand);
      button.addActionListener(this);
      return button;
   }

   // Upper-case texts and texts whose part before the first dot isn't alphanumeric are shown untranslated.
   public String translate(String text) {
      if (text.toUpperCase().equals(text)) {
         return text;
      } else {
         int dotIndex;
         // For example, "See file.txt" has a space before the dot and is returned unchanged, while
         // "menu.open" goes to the resource lookup.
         if ((dotIndex = text.indexOf('.')) != -1) {
            for(int i = 0; i < dotIndex; ++i) {
               if (!Character.isLetterOrDigit(text.charAt(i))) {
                  return text;
               }
            }
         }

         return this.model.getRsc().getTextWithoutMnemonic(text);
      }
   }

   public void actionPerformed(ActionEvent event) {
      // onAccept runs before close, so subclasses can still read their fields while the window
      // exists; any command other than "OK" or "Cancel", such as "Close", is ignored.
      if (event.getActionCommand().equals("OK")) {
         this.cancelled = false;
         this.onAccept();
         this.close();
      } else {
         if (event.getActionCommand().equals("Cancel")) {
            this.cancelled = true;
            this.close();
         }

      }
   }

   public void paint(Graphics graphics) {
      if (backgroundIcon == null) {
         try {
            backgroundIcon = this.model.getGlobalModel().getRsc().getIcon("temple.jpg");
         } catch (Exception ignore) {
         }
      }

      // Tile the background image over the whole panel
      if (backgroundIcon != null) {
         // Tiling steps by the icon size from the top-left corner. A 100x80 icon on a 250x200
         // panel is drawn at x 0, 100, 200 and y 0, 80, 160, and it comes before super.paint so
         // the border and children appear on top.
         for(int y = 0; y < this.getSize().height; y += backgroundIcon.getIconHeight()) {
            for(int x = 0; x < this.getSize().width; x += backgroundIcon.getIconWidth()) {
               backgroundIcon.paintIcon(this, graphics, x, y);
            }
         }
      }

      super.paint(graphics);
   }
}
