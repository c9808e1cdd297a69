/*
 * Refills a JMenu whenever a watched property delivers a new VectorMap. The owning VectorMapMenu
 * releases the old items, builds submenus and picks mnemonics.
 */
package drarozo.ui.component;

import drarozo.actions.VectorMapAction;
import drarozo.misc.ParserUtil;
import drarozo.misc.VectorMap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

final class VectorMapMenuUpdater implements PropertyChangeListener
{
    private JMenu menu;
    private VectorMapAction action;
      
    private final VectorMapMenu owner;

    VectorMapMenuUpdater(VectorMapMenu owner, JMenu menu, VectorMapAction action)
    {
      this.owner = owner;
      this.menu = menu;
      this.action = action;
    }

    public final void propertyChange(PropertyChangeEvent e)
    {
      
      VectorMap newValue = (VectorMap) e.getNewValue();
      
      // A null new value leaves the menu as it was.
      if(newValue == null)
          return;
      
      // The old items go to owner.release before they are removed from the menu.
      owner.release(menu);
      menu.removeAll();
      
      Enumeration e1 = newValue.elements();
      
      while (e1.hasMoreElements())
        {
          
          Object another = e1.nextElement();
          

          
          if (another instanceof VectorMap)
            { 
            
              // A nested map becomes a submenu that is bound to the same action.
              JMenu jsm = (JMenu) owner.createSubmenu((VectorMap)another, action);
                menu.add(jsm);
            }
          else
            {
              if(another.equals(""))
              {
                  menu.addSeparator();
                  continue;
              }
              JMenuItem jmi = new JMenuItem();
              
              // The item shows the visible form of the entry, while its action command keeps the
              // raw string, so the action receives the original entry.
              String itemURL = ParserUtil.toVisibleURL((String)another);
              jmi.setText(itemURL);
              jmi.setActionCommand((String)another);
              jmi.addActionListener(action);
              
              char mnemonic = owner.pickMnemonic(jmi.getText());
              // pickMnemonic returns a space when there is no mnemonic to set.
              if(mnemonic!=' ')
                jmi.setMnemonic(mnemonic);
                
              menu.add(jmi);
            }
        }
    }

}
