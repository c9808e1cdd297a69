package drarozo.actions;

import drarozo.misc.ParserUtil;
import drarozo.misc.VectorMap;
import drarozo.model.BaseModel;

import java.awt.event.ActionEvent;

import org.apache.commons.vfs.FileObject;

/**
 * You can bookmark text, text fields or whole plugins.
 */
public class AddBookmarkAction
    extends CommanderAction
{
    // parameters
    public static final String BOOKMARK = "Bookmark";
    public static final String BOOKMARK_KEY = "BookmarkKey";
    public static final String TEXTFIELD_BOOKMARK = "TextFieldBookmark";
    public static final String TEXTFIELD_HISTORIC = "TextFieldHistoric";
    public static final String PLUGIN_BOOKMARK = "PlugInBookmark";

    public AddBookmarkAction(BaseModel model)
    {
        this(model, "Default=Add Bookmark...");
    }

    public AddBookmarkAction(BaseModel model, String parameters)
    {
        super(model);
        this.putValue("IconName", "AddBookmark");
        init(parameters);
    }

    protected boolean perform(ActionEvent ae)
    {
        // retrieve the parameters.
        String bookmark = (String) this.getValue(BOOKMARK);
        String bookmarkKey = (String) this.getValue(BOOKMARK_KEY);

        VectorMap paramMap = null;
        if (this.isTrue(TEXTFIELD_HISTORIC))
        {
            // update the historic
            VectorMap historicMap = this.getGlobalModel().getRsc().getProperties()
                        .getParamMap(TEXTFIELD_HISTORIC, true);
            // Warning: if different plug in have a bookmark with the same name.
            // ex: URL.
            paramMap = historicMap.getVectorMapFor(bookmarkKey);
            if (paramMap == null)
            {
                // A key seen for the first time gets its own sub-map, registered persistently
                // before any entry is added.
                paramMap = new VectorMap(bookmarkKey, TEXTFIELD_HISTORIC);
                historicMap.addElement(paramMap);
                // we always stay persistent.
                this.getGlobalModel().getRsc().getProperties()
                    .setParamMap(historicMap, true);
            }
            // The trim runs before the new entry goes on top, so a full list drops its last
            // entries and keeps HistoricLength ones; an entry it already holds only moves up, and 0
            // or less means no limit. A non-integer HistoricLength makes parseInt throw.
            int historicLength = Integer.parseInt(this.getGlobalModel().getParam("HistoricLength"));
            while (historicLength > 0 && paramMap.size() >= historicLength && !paramMap.contains(bookmark))
            {
                paramMap.removeElementAt(paramMap.size() - 1);
            }
        }
        else if (this.isTrue(TEXTFIELD_BOOKMARK))
        {
            // update the Bookmarks
            VectorMap bookmarkMap = this.getGlobalModel().getRsc().getProperties()
                            .getParamMap(TEXTFIELD_BOOKMARK, true);
            // Warning: if different plug in have a bookmark with the same name.
            // ex: URL.
            paramMap = bookmarkMap.getVectorMapFor(bookmarkKey);
            if (paramMap == null)
            {
                paramMap = new VectorMap(bookmarkKey, TEXTFIELD_BOOKMARK);
                bookmarkMap.addElement(paramMap);
                        // Bookmarks are always persistent.
                this.getGlobalModel().getRsc().getProperties()
                    .setParamMap(bookmarkMap, true);
            }
        }
        else if (this.isTrue(PLUGIN_BOOKMARK))
        {
            // Plug-in bookmarks are keyed by the plug-in's Name, e.g. "Editor" gives "Editor
            // Bookmarks"; any BookmarkKey value is replaced.
            bookmarkKey = this.getPlugIn().getParam("Name") + " Bookmarks";
            // update the Bookmarks
            VectorMap plugInMap = this.getGlobalModel().getRsc().getProperties()
                            .getParamMap(PLUGIN_BOOKMARK, true);
            // Warning: if different plug in have a bookmark with the same name.
            // ex: URL.
            paramMap = plugInMap.getVectorMapFor(bookmarkKey);
            if (paramMap == null)
            {
                paramMap = new VectorMap(bookmarkKey, PLUGIN_BOOKMARK);
                plugInMap.addElement(paramMap);
                // Bookmarks are always persistent.
                this.getGlobalModel().getRsc().getProperties()
                    .setParamMap(plugInMap, true);
            }
        }
        else
        {
            // With no mode flag, bookmarks go straight into the shared Bookmark map, with no
            // per-key sub-map.
            paramMap = this.getGlobalModel().getRsc().getProperties()
                            .getParamMap(BOOKMARK, true);
        }

        // Without Bookmark text, every selected file is bookmarked as a visible URL. Each insert
        // goes on top, so the last selected file ends up first.
        if (bookmark == null)
        {
            // Add the selection
            FileObject[] selectedFiles = this.getPlugIn().getSelectedFiles(true);
            for (int i = 0; i < selectedFiles.length; i++)
            {
                addBookmark(paramMap, bookmarkKey, ParserUtil.toVisibleURL(selectedFiles[i]));
            }
        }
        else
        {
            // add the text field content
            addBookmark(paramMap, bookmarkKey, bookmark);
        }

        // we always stay persistent.
        this.getGlobalModel().getRsc().getProperties()
            .setParamMap(paramMap, true);
        // The event is named after the map's full name, and its null old value makes sure it is
        // always delivered.
        this.getGlobalModel().getPropSupport().firePropertyChange(paramMap.getFullName(),
                    null, paramMap);
        return true;
    }

    /** Add a bookmark at the top, removing a previous occurrence.*/
    public void addBookmark(VectorMap bookmarkMap, String bookmarkKey, String bookmark)
    {
        // Moving an existing entry to the top keeps each bookmark only once, e.g. [a, b, c] plus b
        // gives [b, a, c]. bookmarkKey is not used here.
        int prevIndex = bookmarkMap.indexOf(bookmark);
        if (prevIndex != -1)
            bookmarkMap.removeElementAt(prevIndex);
        bookmarkMap.insertElementAt(bookmark, 0);
    }

    /** Set the bookmark key and the bookmark.*/
    public void setBookmark(String bookmarkKey, String bookmark)
    {
        putValue(BOOKMARK_KEY, bookmarkKey);
        putValue(BOOKMARK, bookmark);
    }
}
