package drarozo.ui.component;

import drarozo.model.BaseModel;

import java.awt.Dimension;

/**
 * The table filter field of a toolbar: a BookmarkTextField (history, bookmarks, completion) that
 * keeps its preferred size in the toolbar.
 */
public class ToolBarFilterField extends BookmarkTextField
{
  public ToolBarFilterField(ActionToolBar toolBar, BaseModel model, String name, String defaultText)
  {
    super(model, name, defaultText);
  }

  public Dimension getMaximumSize()
  {
    return getPreferredSize();
  }
}
