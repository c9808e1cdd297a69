package drarozo.plugins.directorytable.ui;

import drarozo.model.BaseModel;
import drarozo.model.FileUtils2;
import drarozo.plugins.FileColorManager;
import drarozo.plugins.IconCache;
import drarozo.plugins.directorytable.model.BaseFileModel;

import java.awt.Color;
import java.awt.Component;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.vfs.FileObject;

/**
 * Renderer for the file table.
 * The element may be coloured differently according to colour rules.
 * Class also controls display of file-icon, the background
 * colour, bytes format and date format.
 */
public final class FileTableCellRenderer extends DefaultTableCellRenderer
{
    private Color                   stripeColor;    // if set not null the background colour each second line 
    private boolean                 hideFileIcon;   // if true disables display of file icon in file-column
    private FileColorManager        colorRules;     // table for colouring particular elements
    private IconCache               iconProvider;
    private DateFormat              dateFormat;     // format for a date
    private boolean                 preciseBytes;   // if true file size (bytes) displayed as number
    private NumberFormat            numberFormat;

    /**
     * "TableBackground" must be set, or this throws. "image" makes cells transparent, "color"
     * derives a stripe colour, and a value starting with "#" is decoded as the stripe colour.
     */
    public FileTableCellRenderer(BaseModel options)
    {
        String    param;

        //*************************** background colour
        if ((param = options.getParam("TableBackground")).equalsIgnoreCase("image"))
        {
            setOpaque(false);
        }

        // get striped background
        if (param.equalsIgnoreCase("color"))
        {
            // stripe colour derived from the table background
            Color   background = UIManager.getColor("Table.background");

            // White 255,255,255 gives 251,251,233. Math.abs mirrors small components instead of
            // going negative, so blue 10 gives 12.
            stripeColor = new Color(Math.abs(background.getRed() - 4),   Math.abs(background.getGreen() - 4), 
                                    Math.abs(background.getBlue() - 22), background.getAlpha());
        }
        else
        {
            // check if stripe colour is given
            if (param.startsWith("#")){
              // A malformed value makes Color.decode throw NumberFormatException out of the
              // constructor.
              stripeColor = Color.decode(param);
            }
        }

        //*************************** whether or not to display icons
        hideFileIcon = options.getBoolParam("HideFileIcon");
        //*************************** date format
        dateFormat = DateFormat.getInstance();
        //*************************** if precise format byte exact size
        preciseBytes = options.getBoolParam("PreciseByte");
        numberFormat = NumberFormat.getInstance();

        //*************************** colouring of elements
        colorRules = FileColorManager.getInstance(options, true);

        // icon provider
        iconProvider = IconCache.getInstance(true, options.getImageIcon("File16.gif"));

    }

    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, 
                                                         int row, int column)
    {
        FileObject  file;
        Color       color;

        // The superclass resets text, foreground and background for every cell. The foreground it
        // restores is the one last set, so it is cleared first; a rule colour from an earlier cell
        // then does not carry over.
        setForeground(null);
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        //*************************** stripes
        if (stripeColor != null && !isSelected && !hasFocus)
        {
            // Odd view rows get the stripe and even rows plain white, whatever the table
            // background is.
            if ((row % 2) == 1)
                setBackground(stripeColor);
            else
                setBackground(Color.white);
        }

        //*************************** set colour according to rules
        file = ((BaseFileModel) table.getModel()).getFile(row);
        // Rule colours apply only to unselected, unfocused cells, so the selection colours stay as
        // they are.
        if (!isSelected && !hasFocus)
        {
            color = colorRules.getColor(file);
            if (color != null)
                setForeground(color);
        }

        //*************************** icon
        if (!hideFileIcon && column == 0)
            setIcon(iconProvider.iconFor(file));
        else
            setIcon(null);

        //*************************** leading alignment for the first two columns
        if (column == 0 || column == 1)
            setHorizontalAlignment(JLabel.LEADING);

        // set tool tip text for names longer than 20
        if (column == 0 && value.toString().length() > 20)
            setToolTipText(value.toString());
        else
            setToolTipText(null);

        //*************************** file size
        if (value instanceof Long)
        {
            long    size = ((Long) value).longValue();
            String  resultString = null;

            // -1 is the size value that marks a folder.
            if (size == -1)
            {    // folder
                resultString = "<DIR>";
                setToolTipText(null);
            }
            else if (preciseBytes)
            {    // absolute
                resultString = numberFormat.format(size) + " B";
                setToolTipText(null);
            }
            else
            {    // formatted size, exact bytes in the tool tip
                resultString = FileUtils2.formatSize(size);
                setToolTipText(numberFormat.format(size) + " B");
            }
            setText(resultString);
            // Sizes are right-aligned, overriding the leading alignment set above.
            setHorizontalAlignment(JLabel.TRAILING);
        }
        //*************************** date
        if (value instanceof Date)
        {
            setText(dateFormat.format((Date) value));
            setHorizontalAlignment(JLabel.TRAILING);
        }

        // The same instance is returned for every cell, so each property it shows must be set on
        // each call.
        return this;
    }
}
