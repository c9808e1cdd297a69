/*
 * Builds a Swing menu from a VectorMap and keeps it in step with the model's property support.
 * populateMenu turns each map element into an entry: nested maps become nested VectorMapMenus,
 * actions go through createItem, empty strings become separators and other strings are looked up
 * as named actions. Each menu listens under its map's full name and, on a change event, releases
 * its submenus' listeners, clears itself and rebuilds from the event's new map. createSubmenu
 * registers updaters for VectorMapAction submenus, which release must remove along with nested
 * menus' listeners before their items are dropped.
 */
package drarozo.ui.component;

import drarozo.actions.CommanderAction;
import drarozo.actions.PropertyAction;
import drarozo.actions.VectorMapAction;
import drarozo.misc.ParserUtil;
import drarozo.misc.VectorMap;
import drarozo.model.BaseModel;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 ** Menu showing content of vector maps.<br>
 *****/
public final class VectorMapMenu
    extends JMenu
    implements PropertyChangeListener
{
    /** The associated vector map for this menu. */
    private VectorMap map;

    /** The application model. */
    private BaseModel app;

    /** Storage of characters used as mnemonics.  */
    private String mnemonicChars = new String();

    /** Constructs an instance of VectorMapMenu given a vector map.
     *  @param app    The application model.
     *  @param map    A vector map.
     */
    public VectorMapMenu(BaseModel app, VectorMap map)
    {
    	this.app = app;
        this.map = map;
        // Registering under the map's full name means only changes fired for that name reach
        // propertyChange; the listener stays unless a parent's release removes it.
        app.getPropSupport().addPropertyChangeListener(map.getFullName(), this);
        populateMenu();
    }


    /** Builds up the menu. */
    private void populateMenu()
    {
    	this.setText(app.getRsc().getTextWithoutMnemonic(map.getName()));
    	char mnemon;
    	// A resource mnemonic of space means none was defined, so the first letter of the visible
    	// text is used instead.
    	if( (mnemon = app.getRsc().getMnemonic(map.getName())) != ' ')
    		setMnemonic(mnemon);
    	else
    		setMnemonic(this.getText().charAt(0));

        for (Enumeration enu = map.elements(); enu.hasMoreElements();)
        {
            // Elements are tested in the order map, action, empty string, action name; a string
            // with no matching action, or any other object, adds nothing.
            Object obj = enu.nextElement();
            CommanderAction namedAction;

            if (obj instanceof VectorMap)  // submenu
            {
                // Each nested map gets its own VectorMapMenu, which registers its own listener and
                // keeps its own set of used mnemonic characters.
                VectorMapMenu submenu = new VectorMapMenu(app, (VectorMap)obj);

                // A new VectorMapMenu sets no icon itself, so nested menus get the default play
                // icon here.
                if( submenu.getIcon() == null )
                submenu.setIcon( app.getImageIcon( "Play16.gif" ) );
                this.add(submenu);
            }
            else if(obj instanceof Action) // action
                this.add( createItem( (Action)obj ) );
                // add separator
            else if (obj.equals(""))
                this.addSeparator();
                // its an actionName
            else if( obj instanceof String && (namedAction = app.getGlobalModel().getActions().getAction((String)obj)) != null )
                this.add( createItem( namedAction ) );
        }
    }

    /** Creates a menu item given an action. */
    private JMenuItem createItem( Action action )
    {
		JMenuItem item = null;
        // vector map submenu ?
        if( action instanceof VectorMapAction )
        {
            item = createSubmenu( ((VectorMapAction)action).getMap(), (VectorMapAction)action );
            // Each time the submenu opens, the action's map (that of the selected panel as it is
            // now) is fired under its full name, so the updater rebuilds the items.
            ((JMenu)item).addMenuListener( new MenuListener()
            {
                public void menuSelected( MenuEvent e )
                {
                    VectorMap now = ((VectorMapAction)action).getMap();
                    // A null old value makes the property support deliver the event even when the
                    // map has not changed, so the rebuild runs every time.
                    app.getPropSupport().firePropertyChange( now.getFullName(), null, now );
                }
                public void menuDeselected( MenuEvent e ) {}
                public void menuCanceled( MenuEvent e ) {}
            });
        }
        // property
        else if( action instanceof PropertyAction )
        {
            final PropertyAction propAction = (PropertyAction)action;
            // YesNo properties show as a single checkbox, ticked when the property value is
            // exactly Yes.
            if( "YesNo".equals(propAction.getType()) )
            {
                JCheckBoxMenuItem cb = new JCheckBoxMenuItem( (String)propAction.getValue( Action.NAME ) );
                cb.setIcon( (ImageIcon)propAction.getValue(Action.SMALL_ICON) );
                cb.setSelected( propAction.getPropValue().equals("Yes") );
                cb.addActionListener( propAction );
                cb.getAccessibleContext().setAccessibleDescription( (String)propAction.getValue(Action.LONG_DESCRIPTION) );

                char mnemon;
				// The mnemonic comes from the resource entry for the action's Default value;
				// pickMnemonic at the end may replace it.
				if( (mnemon = app.getRsc().getMnemonic( (String)propAction.getValue("Default") )) != ' ' )
            		cb.setMnemonic( mnemon );

                item = cb;
            }
            else
            {
                // create object
                JMenu menu = new JMenu( (String)propAction.getValue( Action.NAME ) );
                menu.setIcon( (ImageIcon)propAction.getValue(Action.SMALL_ICON) );

                char mnemon;
				if( (mnemon = app.getRsc().getMnemonic( (String)propAction.getValue("Default") )) != ' ' )
            		menu.setMnemonic( mnemon );

                // description
                menu.getAccessibleContext().setAccessibleDescription( (String)propAction.getValue(Action.LONG_DESCRIPTION) );

                // separator object
                Vector separator = (Vector)propAction.getValue( "Separator" );
                // The range index that the next separator goes before; -1 means none.
                // Indices must be ascending, because only the next one is read after each match:
                // [2, 4] puts separators before items 2 and 4.
                int nextSeparator = -1;
                Enumeration sepEnum = null;
                if( separator != null )
                {
                    sepEnum = separator.elements();
                    if( sepEnum.hasMoreElements() )
                        nextSeparator = ((Integer)sepEnum.nextElement()).intValue();
                }

                // add menuitems
                Vector range = (Vector)propAction.getValue( "Range" );

                String curProp = propAction.getPropValue();
                ButtonGroup bg = new ButtonGroup();

                // Range holds the entry keys in display order; a non-YesNo property action has to
                // supply it, as it is read without a null check.
                for( int i=0; i<range.size(); i++ )
                {
                	// After the last listed index, nextSeparator keeps a value that i has already
                	// passed, so no further separators are added.
                	if( i == nextSeparator )
                    {
                        menu.addSeparator();
                        if( sepEnum.hasMoreElements() )
                            nextSeparator = ((Integer)sepEnum.nextElement()).intValue();
                    }

                    JMenuItem mi = null;
                    // Entries are resource keys; the visible text drops the mnemonic marker while
                    // the raw entry is kept for matching and commands.
                    String currName = app.getRsc().getTextWithoutMnemonic((String)range.elementAt(i));
                    // Direct and DirectAsNumbers are exclusive choices, shown as radio items in
                    // one ButtonGroup so that selecting one clears the others.
                    if( "Direct".equals(propAction.getType()) || "DirectAsNumbers".equals(propAction.getType()) )
                    {
                        mi = new JRadioButtonMenuItem( currName );
                        if( "Direct".equals(propAction.getType()) )
                        {
                            if( curProp != null && curProp.equals( (String)range.elementAt(i) ) )
                                mi.setSelected( true );
                        }
                        else // DirectAsNumbers
                        {
                            // Here the property holds an index, e.g. 2 selects the third entry;
                            // the value must parse as an integer.
                            if( i == Integer.parseInt(curProp) )
                                mi.setSelected( true );
                        }
                        bg.add( mi );
                    }
                    else if( "Underlined".equals(propAction.getType()) )
                    {
                        mi = new JCheckBoxMenuItem( currName );
                        // Underlined holds the selected indices joined by underscores, e.g. 0_3
                        // ticks entries 0 and 3 as independent checkboxes.
                        StringTokenizer st = new StringTokenizer( curProp, "_" );
                        mi.setSelected( false );
                        while( st.hasMoreTokens() )
                        {
                            if( i == Integer.parseInt(st.nextToken()) )
                            {
                                mi.setSelected( true );
                                break;
                            }
                        }
                    }

                    // Direct sends the raw entry as the command and the other types send the index
                    // as text, e.g. 2 for the third entry, so the PropertyAction can tell which
                    // entry fired.
                    if( "Direct".equals(propAction.getType()) )
                        mi.setActionCommand( (String)range.elementAt(i) );
                    else
                        mi.setActionCommand( "" + i );
                    mi.getAccessibleContext().setAccessibleDescription( currName );
                    mi.addActionListener( propAction );

                    menu.add( mi );
                }

                item = menu;
            }
        }
        else
        {
            item = new JMenuItem( action );
        }

        // Colours are strings that Color.decode accepts, such as #FF0000; a value it cannot decode
        // is ignored and the default colour stays.
        if( action.getValue( "ForegroundColor" ) != null )
        {
            try { item.setForeground( Color.decode((String)action.getValue( "ForegroundColor" )) ); } catch(Exception e){};
        }

        if( action.getValue( "BackgroundColor" ) != null )
        {
            try { item.setBackground( Color.decode((String)action.getValue( "BackgroundColor" )) ); } catch(Exception e){};
        }

		// Clears any tooltip the item took from its action.
		item.setToolTipText( null );
        char mnemon;
	    // A mnemonic found here overrides one set earlier from resources.
	    if( (mnemon = pickMnemonic( item.getText() ) ) != ' ' )
    	    item.setMnemonic( mnemon );
        return item;
    }

    /** Create a submenu based on a map.  An ActionListener is attached to all the menu items. */
    public final JMenuItem createSubmenu(VectorMap map, VectorMapAction action)
    {
        // The submenu title is the map's name as is, with no resource lookup.
        JMenu menu = new JMenu(map.getName());
        // add PropertyChangeListener which updates the menu as soon the map has changed; the menu
        // keeps it, so that release removes it when the menu is dropped
        PropertyChangeListenerProxy updater = new PropertyChangeListenerProxy(map.getFullName(), new VectorMapMenuUpdater(this, menu, action));
        // release finds the updater through exactly this client property key.
        menu.putClientProperty(VectorMapMenuUpdater.class, updater);
        app.getPropSupport().addPropertyChangeListener(updater);
        Icon ico = (Icon)action.getValue( Action.SMALL_ICON );

		// default icon
    	if( ico == null )
    	{
    	    ico = app.getImageIcon("Play16.gif");
    	}
        menu.setIcon(ico);

        for (Enumeration enu = map.elements(); enu.hasMoreElements();)
        {
            Object obj = enu.nextElement();

            // Nested maps recurse with the same action, so each level registers its own updater
            // under its own map name.
            if (obj instanceof VectorMap)  // sub menu
                menu.add(createSubmenu((VectorMap)obj, action));
            else if (obj.equals(""))  // separator
                menu.addSeparator();
            else
            {
                // path element
                JMenuItem item = new JMenuItem();
                // convert optimized string to something nicer...
                item.setText( ParserUtil.toVisibleURL((String)obj) );
                // The command keeps the raw string while the text shows its visible form, so the
                // action receives the stored value.
                item.setActionCommand((String)obj);
                item.addActionListener(action);
		    	char mnemon;
			    if( (mnemon = pickMnemonic( item.getText() ) ) != ' ' )
            		item.setMnemonic( mnemon );

                menu.add(item);
            }
        }
        return menu;
    }

	/** Generates a unique mnemonic for the text passed. */
	final char pickMnemonic( String text )
	{
		// Tries the first character, then the character after the first space, then any later
		// character; comparison is case-sensitive, and chosen characters stay in mnemonicChars for
		// this menu's lifetime, including after rebuilds. E.g. with F taken, File Open yields O.
		if( mnemonicChars.indexOf(text.charAt(0)) == -1 )
		{
			mnemonicChars += text.charAt( 0 );
			return text.charAt( 0 );
		}
		else if ( text.indexOf( ' ' ) != -1 && mnemonicChars.indexOf(text.charAt( text.indexOf(' ') + 1)) == -1 )
		{
			mnemonicChars += text.charAt( text.indexOf(' ') + 1 );
			return text.charAt( text.indexOf(' ') + 1 );
		}
		else
		{
			// The scan starts at index 1 because index 0 was already found taken.
			for( int i=1; i<text.length(); i++ )
			{
				if( mnemonicChars.indexOf( text.charAt(i) ) == -1 )
				{
					mnemonicChars += text.charAt( i );
					return text.charAt( i );
				}
			}
		}

		// A space means every character of the text is already used, and callers then set no
		// mnemonic.
		return ' ';
	}

    /**
     * Removes the property listeners of the submenus under menu, whose items are dropped: those of
     * nested VectorMapMenus and the updaters of createSubmenu.
     */
    final void release(JMenu menu)
    {
        // Only the direct children are read here; deeper levels come from the recursive call
        // below.
        Component[] items = menu.getMenuComponents();
        for (int i = 0; i < items.length; i++)
        {
            // A nested VectorMapMenu is removed under the same full name it registered with in its
            // constructor.
            if (items[i] instanceof VectorMapMenu)
                app.getPropSupport().removePropertyChangeListener(((VectorMapMenu) items[i]).map.getFullName(), (VectorMapMenu) items[i]);
            else if (items[i] instanceof JMenu && ((JMenu) items[i]).getClientProperty(VectorMapMenuUpdater.class) != null)
                app.getPropSupport().removePropertyChangeListener((PropertyChangeListener) ((JMenu) items[i]).getClientProperty(VectorMapMenuUpdater.class));
            // Recursing into every JMenu, VectorMapMenus included, reaches listeners at any depth;
            // the listener of the menu passed in is not removed.
            if (items[i] instanceof JMenu)
                release((JMenu) items[i]);
        }
    }

    /** The event fired from the property support of vector map changed. */
    public final void propertyChange(PropertyChangeEvent evt)
    {
        // release has to run before removeAll, because it walks the components that removeAll
        // drops; this menu itself stays registered for later changes.
        release(this);
        this.removeAll();  // special operation supported by JMenu
        // The event's new value must be a VectorMap; it becomes this menu's map for the rebuild.
        map = (VectorMap)evt.getNewValue();
        populateMenu();
        // revalidate lays out the new items and updateUI reinstalls the look-and-feel delegate for
        // the rebuilt menu.
        this.revalidate();
        this.updateUI();
    }
}
