/*
 * Completes file names typed in a text field or on the last line of a text area. findPrefix splits
 * the text into a folder prefix and a partial name, and the folder is resolved through FileUtils2
 * and Commons VFS. Its children that pass a CompletionFilter are listed in a popup menu at the
 * caret, and a CompletionListener handles the chosen item. Both helpers receive this action, whose
 * model, separator and text component they can read through the static access methods. The
 * separator is set on each perform from the folder's scheme, before the helpers are created.
 */
package drarozo.ui.component;

import drarozo.actions.CommanderAction;
import drarozo.model.BaseModel;
import drarozo.model.FileUtils2;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileType;

public class CompletionAction extends CommanderAction {
   /**
    * This is the component whose text is completed and where the popup appears; only JTextField
    * and JTextArea are handled.
    */
   private JTextComponent textComponent;
   /**
    * Holds File.separatorChar for folders with the "file" scheme and '/' for any other scheme.
    */
   private char separator;
   private boolean directoriesOnly = false;

   public CompletionAction(BaseModel model, String name, JTextComponent textComponent) {
      super(model);
      this.init(name);
      this.textComponent = textComponent;
   }

   /**
    * Returns false whenever nothing is shown: an unsupported component, an unreadable last line, a
    * null prefix, no match, or an I/O or location error.
    */
   protected boolean perform(ActionEvent event) {
      String prefix;
      String text;
      if (this.textComponent instanceof JTextField) {
         text = ((JTextField)this.textComponent).getText();
      } else {
         if (!(this.textComponent instanceof JTextArea)) {
            return false;
         }

         JTextArea textArea = (JTextArea)this.textComponent;

         String lastLine;
         try {
            // Only the area's last line is completed; for example, with "ls\ncd sr" the text is
            // "cd sr".
            int lineStart = textArea.getLineStartOffset(textArea.getLineCount() - 1);
            int lineLength = textArea.getLineEndOffset(textArea.getLineCount() - 1) - lineStart;
            lastLine = textArea.getText(lineStart, lineLength);
         } catch (Exception e) {
            return false;
         }

         text = lastLine;
      }

      if ((prefix = this.findPrefix(text)) == null) {
         return false;
      } else {
         // The name part is whatever follows the last occurrence of the prefix; for example, "cd
         // /usr/lo" with prefix "/usr/" gives "lo".
         String namePart = text.substring(text.lastIndexOf(prefix) + prefix.length());
         // An empty prefix gives an empty name part, because lastIndexOf("") is the text length.
         // In that case the last space-separated word is used, so "ls ab" gives "ab" when neither
         // "ls ab" nor "ab" is a folder.
         if (prefix.equals("") && namePart.equals("")) {
            namePart = text.substring(text.lastIndexOf(" ") + 1);
         }

         try {
         FileObject folder = FileUtils2.resolveUri(prefix, this.getModel());
         this.separator = '/';
         if (folder.getName().getScheme().equals("file")) {
            this.separator = File.separatorChar;
         }

            // "cd" completes folders only, for this completion alone.
            CompletionFilter filter = new CompletionFilter(this, namePart, this.directoriesOnly || text.startsWith("cd "));
            FileObject[] matches;
            if ((matches = folder.findFiles(filter)).length == 0) {
               return false;
            } else {
               JMenu menu = new JMenu();
               CompletionListener listener = new CompletionListener(this, prefix, namePart);

               for(int i = 0; i < matches.length; ++i) {
                  // Each match becomes an item showing its base name, and all items share one
                  // listener that knows the prefix and the typed name part.
                  JMenuItem item;
                  (item = new JMenuItem(matches[i].getName().getBaseName())).addActionListener(listener);
                  menu.add(item);
               }

               menu.setSelected(true);
               Point caretPosition = this.textComponent.getCaret().getMagicCaretPosition();
               // The magic position is only set by vertical caret moves; otherwise use the caret's place.
               if (caretPosition == null) {
                  caretPosition = this.textComponent.modelToView(this.textComponent.getCaretPosition()).getLocation();
               }
               // The popup opens at the caret's coordinates within the text component.
               menu.getPopupMenu().show(this.textComponent, caretPosition.x, caretPosition.y);
               return true;
            }
         } catch (IOException e) {
            return false;
         } catch (BadLocationException e) {
            return false;
         }
      }
   }

   public void setDirectoriesOnly(boolean directoriesOnly) {
      this.directoriesOnly = directoriesOnly;
   }

   // Returns the leading folder path to complete from, "" when there is none, or null when the text can't be completed.
   private String findPrefix(String text) {
      this.getModel().getPlugIn().getCurrentLocation();
      // A trailing space or blank text means a new word is starting, so the prefix is "" with
      // nothing yet to complete.
      if (text.endsWith(" ") || text.trim().equals("")) {
         return "";
      } else {
         // A backslash is looked for only when the text has no slash.
         int separatorIndex = text.lastIndexOf('/');
         if (separatorIndex == -1) {
            separatorIndex = text.lastIndexOf('\\');
         }

         // If the whole text resolves to a folder, it becomes the prefix with a separator appended
         // when missing. For example, "/tmp" becomes "/tmp" plus File.separatorChar under the
         // "file" scheme, and other schemes get "/".
         try {
            FileObject file = FileUtils2.resolveUri(text, this.getModel());
            if (file.getType() == FileType.FOLDER) {
               if (!text.endsWith("/") && !text.endsWith(File.separator) && file.getName().getScheme().equals("file")) {
                  text = text + File.separatorChar;
               } else if (!text.endsWith("/") && !text.endsWith(File.separator)) {
                  text = text + "/";
               }

               return text;
            }
         } catch (IOException ignore) {
         }

         // Otherwise the text up to and including the last separator is tried, so "/usr/lo" gives
         // "/usr/" if that is a folder.
         try {
            String parentPath;
            if (separatorIndex != -1 && FileUtils2.resolveUri(parentPath = text.substring(0, separatorIndex + 1), this.getModel()).getType() == FileType.FOLDER) {
               return parentPath;
            }
         } catch (IOException ignore) {
         }

         int spaceIndex;
         // If both tries fail, everything up to the first space is dropped and the rest is
         // retried, so "cd /usr/lo" recurses on "/usr/lo".
         if ((spaceIndex = text.indexOf(" ")) != -1) {
            return this.findPrefix(text.substring(spaceIndex + 1));
         } else {
            // A single word without a separator yields "", meaning complete by name alone; a path
            // whose parent is not a folder yields null.
            return separatorIndex == -1 ? "" : null;
         }
      }
   }

   /**
    * These static accessors give helper classes in the package access to private state.
    */
   static BaseModel accessModel(CompletionAction action) {
      return action.getModel();
   }

   static char accessSeparator(CompletionAction action) {
      return action.separator;
   }

   static JTextComponent accessTextComponent(CompletionAction action) {
      return action.textComponent;
   }
}
