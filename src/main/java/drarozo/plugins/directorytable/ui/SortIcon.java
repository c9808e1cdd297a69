package drarozo.plugins.directorytable.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Small arrow shown beside the text of a sorted column header: pointing
 * down for a descending, up for an ascending sort.
 */
public final class SortIcon implements Icon
{
    private static final int SIZE = 8;

    private Component   owner;      // component whose foreground colours the arrow
    private int         direction;  // 0 descending, 1 ascending
    private boolean     disabled;   // if true the arrow is drawn in the disabled colour
    private boolean     pressed;    // if true the arrow is moved by one pixel, as a pressed button

    public SortIcon(Component owner, int direction, boolean disabled, boolean pressed)
    {
        this.owner = owner;
        this.direction = direction;
        this.disabled = disabled;
        this.pressed = pressed;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        Color   color = disabled ? UIManager.getColor("Label.disabledForeground") : owner.getForeground();
        int     shift = pressed ? 1 : 0;
        int     left  = x + 1 + shift;
        int     right = x + SIZE - 1 + shift;
        int     top   = y + 2 + shift;
        int     bottom = y + SIZE - 2 + shift;
        int     middle = (left + right) / 2;

        g.setColor(color == null ? Color.gray : color);

        //******************** triangle with its point down (descending) or up (ascending)
        if (direction == 0)
            g.fillPolygon(new int[] {left, right, middle}, new int[] {top, top, bottom}, 3);
        else
            g.fillPolygon(new int[] {left, right, middle}, new int[] {bottom, bottom, top}, 3);
    }

    public int getIconWidth()
    {
        return SIZE;
    }

    public int getIconHeight()
    {
        return SIZE;
    }
}
