package drarozo.ui.component;

import drarozo.actions.AddBookmarkAction;
import drarozo.actions.VectorMapAction;
import drarozo.misc.ParserUtil;
import drarozo.misc.VectorMap;
import drarozo.model.BaseModel;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * A JTextField that can have base navigational services like bookmarking,
 * historic, completion.
 * <br> You can initiate it with a model and a bookmark service root name.
 * * <pre>
 * The behavior is:
 * Popup trigger: display the context sensible menu
 * Press Escape: Record the content in historic and clear the textfield
 * Ctrl+Space:  Do the completion (once enabled)
 * Focus Lost:  Record the content in historic
 * </pre>The parameters use by this component are:
 * <pre>
 *      TextFieldHistoric>name>0 : Default text of the field at startup
 *      TextFieldBookmark>name: A vector map to store bookmarks. (Per instance)
 *      TextFieldHistoric>name: A vector map to store the historic of user input.(Per instance).
 * Where name is the name passed at constructor
 *</pre>
 */

public class BookmarkTextField extends JTextField
        implements FocusListener, KeyListener, MouseListener
{
    private BaseModel model;
  // Constructor ///////////////////////////////
  public BookmarkTextField(BaseModel model, String name)
  {
    this(model, name, null);
  }

  /**
   * An explicit defaultText wins. Otherwise the first history entry "TextFieldHistoric>name>0" is
   * used if it exists.
   */
  public BookmarkTextField(BaseModel model, String name, String defaultText)
  {
    super(30);
    
    if (defaultText != null)
          setText(defaultText);
    else if (model.getGlobalModel().getParam("TextFieldHistoric>" + name + ">0") != null)
          setText(model.getGlobalModel().getParam("TextFieldHistoric>" + name + ">0"));
    
    // model must be set before setName, because getText only touches the model once a name exists.
    this.model = model;
      
    setName(name);

    // Selects the startup text so that typing replaces it.
    selectAll();

    addMouseListener(this);

    addKeyListener(this);

    addFocusListener(this);
  }
  

  public void mouseClicked(MouseEvent e)
  {
  }

  public void mouseEntered(MouseEvent e){}
  public void mouseExited(MouseEvent e){}

  /**
   * Press and release are both checked because platforms differ on which one is the popup trigger.
   */
  public void mousePressed(MouseEvent e)
  {
        showPopup(e);
  }

  public void mouseReleased(MouseEvent e)
  {
    showPopup(e);
  }

  // ___ Interface mouse ______ ===>
  private void showPopup(final MouseEvent e)
  {
    if (!e.isPopupTrigger()) return;

    // These actions are shared through the registry, so each popup first points them at this
    // field's own bookmark and history maps.
    AddBookmarkAction aba = (AddBookmarkAction) model.getActions()
            .getAction("Navigation>AddTextFieldBookmark");
    aba.setBookmark(getName(), BookmarkTextField.super.getText());
    
    VectorMapAction Bookmarks = (VectorMapAction) model.getActions()
           .getAction("Navigation>TextFieldBookmarks");
    Bookmarks.putValue("Map","TextFieldBookmark>"+getName());
    VectorMapAction Historic = (VectorMapAction) model.getActions()
            .getAction("Navigation>TextFieldHistoric");
    Historic.putValue("Map","TextFieldHistoric>"+getName());
        
	// ___ Create a VectorMap to pass to the MenuPopup =========
    VectorMap vm = new VectorMap("TFMenu");
    vm.addElement(aba);
    vm.addElement(Bookmarks);
    vm.addElement(Historic);
    // The empty string puts a separator before the named global menus.
    vm.addElement("");
    vm.addElement("Navigation>Historic");
    vm.addElement("Navigation>Bookmarks");
    vm.addElement("Navigation>PlugInBookmarks");
      
    VectorMapMenu popup = new VectorMapMenu(model, vm);
    
    popup.getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
  }// ___ <=== Interface Mouse ___

  /**
   * Returns the visible-URL form of the text. Once a name is set, every call also records that
   * text in this field's history.
   */
  public String getText()
  {
    String text = super.getText();
    
    if (this.getName() != null)
      {
        
        AddBookmarkAction abAction = (AddBookmarkAction) model.getActions()
                .getAction("Navigation>AddTextFieldHistoric");
        text = ParserUtil.toVisibleURL(text);
        abAction.setBookmark(getName(), text);
        abAction.actionPerformed(null);
      }
      
      return text;
  }
  
  public final void enableCompletion(boolean directoriesOnly)
    {
       CompletionAction ca = new CompletionAction(model, "Default=Completion", this); 
       ca.setDirectoriesOnly(directoriesOnly);
       
       
        // Ctrl+Space runs completion. The action's DEFAULT value is the key shared by the input
        // map and the action map.
        this.getInputMap(JComponent.WHEN_FOCUSED).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,ActionEvent.CTRL_MASK),
                                                             ca.getValue(Action.DEFAULT));
        this.getActionMap().put(ca.getValue(Action.DEFAULT), ca);
    }
  
  // ___ Interface Key ________ ===>

  public void keyPressed(KeyEvent arg0)
  {
    
  }

  public void keyReleased(KeyEvent e)
  {
    // Records the current text, clears the field, then calls getText again with the field empty.
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
      {
        getText();
        setText("");
        getText();
      }
  }

  public void keyTyped(KeyEvent e)
  {
  }// ___ <=== Interface Key___

  // ___ Interface Focus ______ ===>
  public void focusGained(FocusEvent arg0)
  {
  }

  public void focusLost(FocusEvent arg0)
  {
        // Leaving the field records its content in history.
        getText();
  }// ___ <=== Interface Focus ___

} // class BookmarkTextField
