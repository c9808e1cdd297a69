/*
 * Renders file tree nodes with the default look, then swaps in an icon named by the node's data
 * for leaf nodes. Leaves holding a Property take the icon name from the arguments in the
 * property's value. Leaves holding a String look up that action's parameters instead. loadIcon
 * resolves the name first as an application image and then as a file on disk, and when nothing is
 * found the icon chosen by DefaultTreeCellRenderer stays.
 */
package drarozo.ui.component;

import drarozo.misc.ParserUtil;
import drarozo.misc.Property;
import drarozo.misc.VectorProperties;
import drarozo.model.BaseModel;

import java.awt.Component;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 ** A tree cell renderer that renders the icon found in properties.<br>
 *****/
public final class FileTreeCellRenderer
    extends DefaultTreeCellRenderer
{
    private BaseModel app;

    public FileTreeCellRenderer(BaseModel app)
    {
        this.app = app;
    }

    public final Component getTreeCellRendererComponent(JTree tree, Object obj, boolean sel, boolean expanded, boolean leaf, int index, boolean focus)
    {
        // The superclass sets text, colours and the default folder or leaf icon first, so every
        // later setIcon only replaces that icon.
        super.getTreeCellRendererComponent(tree, obj, sel, expanded, leaf, index, focus);

        // get userobject
        DefaultMutableTreeNode tn = (DefaultMutableTreeNode)obj;

        if( !tn.getAllowsChildren() && tn.getUserObject() instanceof Property )
        {
            Property p = (Property)tn.getUserObject();
            String value = p.getValue().trim();
            // Only the text after the first space is parsed; a value with no space is parsed
            // whole, unlike the String branch below.
            if( value.indexOf(' ') != -1 )
                value = value.substring( value.indexOf(' ')+1 );
            VectorProperties vp = ParserUtil.parseArguments( value );
            Icon icon = loadIcon( vp.getProperty("IconName") );
            if( icon != null )
                this.setIcon( icon );
        }
        else if( !tn.getAllowsChildren() && tn.getUserObject() instanceof String )
        {
            String actionName = ((String)tn.getUserObject());
            // An empty action name gets the plain file icon and skips the parameter lookup.
            if( actionName == null || actionName.equals("") )
            {
                setIcon( app.getImageIcon( "File16.gif" ) );
                return this;
            }
            String value = app.getActions().getAllActionParams().getValueForFullName( actionName );
            if( value == null )
                return this;

            value = value.trim();
            String parameters = null;
            // Without a space there are no parameters, so iconName stays null and the default leaf
            // icon is kept.
            if( value.indexOf(' ') != -1 )
                parameters = value.substring( value.indexOf(' ')+1 );

            String iconName = null;
            if( parameters != null )
            {
                VectorProperties vp = ParserUtil.parseArguments( parameters );
                iconName = vp.getProperty("IconName");
            }
            Icon icon = loadIcon( iconName );
            if( icon != null )
                this.setIcon( icon );
        }

        return this;
    }

    private Icon loadIcon( String iconName )
    {
        if( iconName == null || iconName.equals("") )
            return null;

        // The application image is tried first under the name plus the 16.gif suffix, e.g. Open
        // gives Open16.gif.
        Icon icon = app.getImageIcon( iconName + "16.gif" );
        if( icon == null )
        {
            try
            {
                // replace the platform-independant / with the platform-dependant separator
                String correctedIconName = iconName.replace('/', File.separatorChar);

                FileSystemView fsv = FileSystemView.getFileSystemView();
                // Otherwise the name is treated as a file path and the platform's system icon for
                // that file is used; a missing file or any exception leaves the result null.
                if( new File(correctedIconName).exists() )
                    icon = fsv.getSystemIcon(new File(correctedIconName));
            }
            catch( Exception e )
            {
                icon = null;
            }
        }

        return icon;
    }
}
