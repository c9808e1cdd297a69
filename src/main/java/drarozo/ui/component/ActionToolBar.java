/*
 * Builds a toolbar from a comma-separated list of action names, read from a model parameter or
 * passed in directly. Most actions become buttons; map-backed actions become combo boxes and
 * search actions become filter fields. The constructors call bindContext, which reads display
 * settings and registers the toolbar as a listener on the model, and then rebuildItems, which
 * looks each name up in the model's action registry and hands the action to add. When the list
 * parameter or either display parameter changes, propertyChange clears the toolbar through
 * removeAll and rebuilds it. buttonList and actionList are kept in step so removeAll can unhook
 * each button from its action.
 */
package drarozo.ui.component;

import drarozo.actions.CommanderAction;
import drarozo.actions.VectorMapAction;
import drarozo.misc.StringUtils;
import drarozo.misc.VectorMap;
import drarozo.model.ActionRegistry;
import drarozo.model.BaseModel;
import drarozo.plugins.directorytable.actions.SearchTextFieldAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import sun.awt.shell.ShellFolder;

/**
 * A JToolBar to be sensible to parameter of a provided Model.
 * <br> The behavior is:
 *  <p> For each action, the non null value of: <br>
 *     <code>Action.LONG_DESCRIPTION</code> will be the tooltip of the button.
 *     <br>
 *     When the parameter of the model "ShowLargeIcon" is "Yes" then
 *     the value "IconName" of the action is used to search in the Resource Model
 *     the >24.gif<
 *  </p>
 *
 */
public final class ActionToolBar extends JToolBar
  implements PropertyChangeListener
{
  /**
   * Shared by every button so that none of them has a margin.
   */
  private static Insets zeroInsets = new Insets(0,0,0,0);

  /**
   * Only the constructors taking a name set this; otherwise it stays null, and propertyChange
   * never matches it.
   */
  private String paramName;// Nom du parametre du model.

  private ActionRegistry actions;

  /**
   * Action names in toolbar order; an entry that is blank after trimming becomes a separator.
   */
  private String[] items;

  /**
   * Read from the model in bindContext; grid mode overrides it in the constructor.
   */
  private boolean showLargeIcon = false;

  private boolean showText = false;

  private boolean gridLayout = false;

  private BaseModel model;

  /**
   * Parallel to actionList: the button at index i was created for the action at index i. Only
   * plain buttons are recorded, not combo boxes or filter fields.
   */
  private Vector buttonList = new Vector();

  private Vector actionList = new Vector();

  public ActionToolBar(BaseModel model, String paramName)
  {
    this(model, paramName, false);
  }

  /**
   * bindContext runs first, so the ShowLargeIcon and ShowTextInToolbar values it reads can then be
   * overridden for grid mode.
   */
  public ActionToolBar(BaseModel model, String paramName, boolean gridLayout)
  {
    bindContext(model);
    this.gridLayout = gridLayout;

    this.paramName = paramName;

    items = StringUtils.splitToArray(model.getParam(paramName), ",");

    // In grid mode large icons are off and text is on, whatever the model says.
    if (gridLayout)
      {
        showLargeIcon = false;
        showText = true;
      }

    rebuildItems();
  }

  /**
   * Uses the given names as they are and never sets paramName or gridLayout, so only the two
   * display parameters trigger a rebuild.
   */
  public ActionToolBar(BaseModel model, String[] items)
  {
    bindContext(model);

    this.items = items;

    rebuildItems();
  }

  private void rebuildItems()
  {
    // The grid has one row and one column per item, separators included, so it must be in place
    // before anything is added.
    if (gridLayout) //Le GridLayout doit etre construit AVANT !!
    this.setLayout(new GridLayout(1, items.length, 0, 0));

    for (int i = 0; i < items.length; i++)
      {
        if (items[i].trim().equals(""))
          {
            addSeparator();
            continue;
            }

          // Each item is guarded on its own, so an item that fails is reported and the remaining
          // items are still added.
          try
            {
              String value = items[i];

              // The lookup uses the untrimmed name.
              add(actions.getAction(value));
            }
          catch (Exception e)
            {
              System.err.println("Error with " + (items[i]) + "; "
                + e.getMessage());
          }
      }
  }

  private void bindContext(BaseModel aModel)
  {
    model = aModel;

    actions = aModel.getActions();

    showLargeIcon = aModel.getBoolParam("ShowLargeIcon");

    showText = aModel.getBoolParam("ShowTextInToolbar");

    // Lets propertyChange hear parameter changes; nothing in this class removes the listener
    // again.
    aModel.getPropSupport().addPropertyChangeListener(this);
  }

  /**
   * Add a button for this action
   */
  public final JButton add(Action a)
  {

    // A map-backed action gets a combo box listing the map's strings, and the action receives the
    // combo's action events. The method returns null here.
    if (a instanceof VectorMapAction)
      {
        VectorMap vm = ((VectorMapAction) a).getMap();
        VectorMapAction vma = (VectorMapAction) a;

        
          
        DefaultComboBoxModel dcbModel = new DefaultComboBoxModel();
        
        fillModel(dcbModel, vm, vma);
        
        JComboBox jcb = new ToolBarComboBox(this, dcbModel);
        jcb.setAlignmentY(Component.TOP_ALIGNMENT);
        jcb.addActionListener(vma);
        // Each time the list opens it gets a new model filled from the action's map, that of the
        // selected panel as it is now; a new model fires no action event.
        jcb.addPopupMenuListener(new PopupMenuListener()
          {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e)
            {
              DefaultComboBoxModel now = new DefaultComboBoxModel();
              fillModel(now, vma.getMap(), vma);
              jcb.setModel(now);
            }
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
            public void popupMenuCanceled(PopupMenuEvent e) {}
          });
        
        add(jcb);
        return null;
      }

    // A search action gets a ten-column field tied to the "table.filter" parameter, and the action
    // listens to the field's document, so every edit reaches it. This branch also returns null,
    // and neither this component nor the combo box is recorded in buttonList.
    if (a instanceof SearchTextFieldAction)
    {
        JTextField jtf = new ToolBarFilterField(this, model, "table.filter", "");
        jtf.setColumns(10);
        jtf.setAlignmentY(Component.TOP_ALIGNMENT);
        jtf.getDocument().addDocumentListener((SearchTextFieldAction)a);
        this.add(jtf);
        return null;
    }

    // Every other action gets a JToolBar button and is recorded at the same index in both lists.
    JButton jb = super.add(a);

    buttonList.addElement(jb);
    actionList.addElement(a);

    // "LongDescription" is the key string behind Action.LONG_DESCRIPTION.
    if (a.getValue("LongDescription") != null)
      jb.setToolTipText((String) a.getValue("LongDescription"));

      if (showLargeIcon)
        {
          // The icon is sought in three tries, each only if the previous one found nothing. First
          // the resource named IconName plus "24.gif" (IconName "copy" gives "copy24.gif"). Next,
          // if IconName is the path of an existing file, the shell's large icon for that file.
          // Last, the action's small icon scaled to 24 by 24, if it is an ImageIcon.
          String rscName = (String) a.getValue("IconName");
          ImageIcon ii = null;

          try
            {
              if (rscName != null)
            {
              ii = model.getRsc().getIcon(rscName + "24.gif");

                  if (ii == null) {
                // Any Throwable from the shell lookup is swallowed, so the scaling fallback still
                // runs.
                try
                  {
                    File checkFile = new File(rscName);

                    if (checkFile.exists())
                      {
                        ShellFolder sf = ShellFolder.getShellFolder(checkFile);

                        ii = new ImageIcon(sf.getIcon(true));
                  } //if checkFile.exists

                    }
                catch (Throwable e)
                  {
                      }
                }

              if (ii == null)
                    {
                  Icon existingIcon = (Icon) a
                      .getValue(Action.SMALL_ICON);

                  if (existingIcon != null
                          && (existingIcon instanceof ImageIcon))
                  ii = new ImageIcon(((ImageIcon) existingIcon).getImage()
                    .getScaledInstance(24, 24, Image.SCALE_AREA_AVERAGING));
                }

              // If every try fails, the button keeps the icon JToolBar gave it.
              if (ii != null) jb.setIcon(ii);
                    }
            }
          catch (Exception e)
            {
              e.printStackTrace();
            }
        }

    // ___ Text Label ________________________________ ===>
      if ((!gridLayout && jb.getIcon() != null && !showText))
        jb.setText(null);
      else if (!gridLayout)
        {
          // This branch runs outside grid mode when the button has no icon or showText is on. The
          // label uses small 9-point type and the short description, or the name when that is null
          // or empty.
          jb.setFont(new Font("Dialog", Font.PLAIN, 9));
          String sname = (String) a.getValue(Action.SHORT_DESCRIPTION);
          if (sname == null || sname.equals(""))
            sname = (String) a.getValue(Action.NAME);

          jb.setText(sname);

    jb.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
          // Sets the width to 60 pixels and keeps the computed height, so labelled buttons line
          // up.
          jb.setPreferredSize(new java.awt.Dimension(60, jb
              .getPreferredSize().height));
        }

        // Grid buttons show only the short description (null leaves them blank) and no icon,
        // whatever the earlier steps set.
        if (gridLayout)
    {
          jb.setText((String) a.getValue(Action.SHORT_DESCRIPTION));
          jb.setIcon(null);
          jb.setAlignmentX(Component.RIGHT_ALIGNMENT);
    }
      // ___ <===

      // ___ KeyStroke _________________________________ ===>

      if (a.getValue("AcceleratorKey") != null)
        {
          // The keystroke goes into the toolbar's window-wide input map under the action's DEFAULT
          // value, and the action map maps that same key to the action. The shortcut therefore
          // fires whenever the window has focus, not only the toolbar.
          getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
            .put((KeyStroke) a.getValue("AcceleratorKey"),
                a.getValue(Action.DEFAULT));
          getActionMap().put(a.getValue(Action.DEFAULT), a);
        }

      // ___ <=== KeyStroke

      jb.setMargin(zeroInsets);
      jb.setAlignmentY(Component.TOP_ALIGNMENT);
      jb.setOpaque(false);


      // Colour strings go through Color.decode, for example "#FF0000" or "0xFF0000"; a string it
      // cannot parse leaves the default colour.
      if(a.getValue("ForegroundColor") != null)
          try{
              jb.setForeground(Color.decode((String)a.getValue("ForegroundColor")));
          }catch(Exception e){}
      if(a.getValue("BackgroundColor") != null)
          try{
              jb.setBackground(Color.decode((String)a.getValue("BackgroundColor")));
          }catch(Exception e){}

      // Outside grid mode a separator 2 pixels wide follows each button.
      if (!gridLayout) addSeparator(new Dimension(2, 0));

      return jb;
    }
  
    /**
     * Flattens the map into the combo model depth-first. Nested maps are expanded in place, empty
     * strings are skipped, and every other element is cast to String.
     */
    private void fillModel(DefaultComboBoxModel dcbModel, VectorMap vm, VectorMapAction vma)
    {
      Enumeration e1 = vm.elements();
      
      while(e1.hasMoreElements())
      {
          Object another = e1.nextElement();
          
          if(another instanceof VectorMap)
        {
          fillModel(dcbModel, (VectorMap) another, vma);
          continue;
        }

          if(another.equals(""))
              continue;
          else
              dcbModel.addElement((String)another);
      }
    }

  // ____ ___ ___ ___ ___ ___ ___ ___ Interface Property Change
  public final void propertyChange(PropertyChangeEvent e)
  {
    // Only the item-list parameter and the two display parameters cause a rebuild; any other
    // property returns at once.
    String changedParam = e.getPropertyName();

    // The new list is re-read from the model, not taken from the event. Display parameters count
    // as on only for the exact value "Yes", and in grid mode these changes replace the settings
    // forced by the constructor.
    if (changedParam.equals(paramName))
      items = StringUtils.splitToArray(model.getParam(changedParam), ",");
    else if (changedParam.equals("ShowLargeIcon"))
      showLargeIcon = e.getNewValue().equals("Yes");
    else if (changedParam.equals("ShowTextInToolbar"))
      showText = e.getNewValue().equals("Yes");
    else
      return;

    // The overridden removeAll unhooks the buttons before the items are rebuilt; revalidate and
    // updateUI then lay out and restyle the new children.
    removeAll();
    rebuildItems();
    revalidate();
    updateUI();
  }
  // ____ ___ ___ ___ ___ ___ ___ ___ ___ ___ ___ ___ ___ ___ ___ ___ __<===

  /**
   * Detaches each created button from its action before removing all
   * components.
   * @see javax.swing.JComponent#removeAll()
   */
  public final void removeAll()
  {
          
    // The cast requires each recorded action to be a CommanderAction. Combo boxes and filter
    // fields were never recorded, so they are removed without being unhooked.
    for (int i = 0; i < buttonList.size(); i++)
      //  This way we know, which Action it was binded to!
        ( (AbstractButton) buttonList.elementAt(i))
            .removeActionListener( (CommanderAction) actionList.elementAt(i));

    // Clearing both lists together keeps them in step for the next rebuild.
    buttonList.clear();
    actionList.clear();
    super.removeAll();
  }

}
