package drarozo.ui.component;

import java.awt.Dimension;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * Combo box listing the entries of a map action in a toolbar. It keeps its preferred size, so it
 * does not stretch over the whole toolbar.
 */
public class ToolBarComboBox extends JComboBox
{
  public ToolBarComboBox(ActionToolBar toolBar, ComboBoxModel model)
  {
    super(model);
  }

  public Dimension getMaximumSize()
  {
    return getPreferredSize();
  }
}
