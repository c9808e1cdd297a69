package drarozo.misc;

import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An order-preserving inherited Hashtable
 * This class stores Strings as keys and values.
 * It allows you to set an order on those keys.
 * It is used to store information that is specific
 * to a plug in. Right now, there is limited support
 * for handling VectorMaps inside a VectorProperties file.
 * Use the getParamMap and setParamMap methods to set and
 * retrieve VectorMaps from a VectorProperties file, using text keys.
 * @see VectorMap
 */
public class VectorProperties extends Hashtable {
  /**
   * This object contains the actual keys on the map
   * plus any raw text lines that are inside the file.
   * It determins the final order when saved to a file.
   */
  private Vector orderedKeys = new Vector(1, 3);

  /**
   * Used to fire VectorMap changes and notify any listeners
   */
  public PropertyChangeSupport propSupport = new PropertyChangeSupport(this);

  /**
   * Sole constructor.
   */
  public VectorProperties() {
    // Initial capacity 1 and load factor 3, so the table grows only once it holds more than three
    // entries per bucket.
    super(1, 3);
  }

  //
  //Overriding Methods
  //

  /**
   * Adds a property to this VectorProperties object.
   * calls super.put if value is not null.
   * calls remove(key) is value is null.
   */
  public Object setProperty(String key, String value) {
    String oldValue;
    // Only a key that is new and gets a non-null value is appended to the order. Replacing an
    // existing value keeps the key at its position.
    if ((oldValue = getProperty(key)) == null && value != null) {
      orderedKeys.addElement(key);
    }
    // A null value deletes the key from both the order and the table. Hashtable rejects null
    // values, so this is never stored.
    if (value == null) {
      orderedKeys.remove(key);
      remove(key);
      return null;
    }
    return super.put(key, value);
  }

  /**
   * Sets a property to the given position.  If needed, moves
   * the key to make room for this value.
   */
  public Object setPropertyAt(String key, String value, int position) {
    String oldValue = null;
  
    if ((oldValue = getProperty(key)) != null) {
      int oldPosition = -1;

      // Removing the key first shifts every later entry left by one, so a later target is lowered
      // by one. For [a,k,b,c,d] with k moved to 4, the result is [a,b,c,k,d].
      if ((oldPosition = orderedKeys.indexOf(key)) < position) {
        position--;
      }

      orderedKeys.remove(key);
    } 
    
    // For a new key nothing is removed. The position must lie between 0 and the current size, or
    // insertElementAt throws.
    orderedKeys.insertElementAt(key, position);
    
    return super.put(key, value);
  }

  /**
   * Gets a property with a given key.
   */
  public String getProperty(String key) {
    return (String) super.get(key);
  }


  /**
   * Adds a comment to the VectorProperties object
   */
  public void addComment(String comment) {
    // A comment goes only into the order, never into the table, so store writes it verbatim and
    // getProperty returns null for it.
    orderedKeys.addElement(comment);
  }

  /**
   * Loads a stream into this VectorProperties object.
   */
  public void load(InputStream inStream) {
    try {
      // The order is replaced, but the table is not cleared. Entries held before the load stay
      // retrievable, but they are dropped from the order.
      orderedKeys = new Vector();

      String line;
      BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
      line = reader.readLine();
      //for each line in the file
      while (line != null) {
        //find the split
        int delimiterPos = line.indexOf("=");

        // The line is split at the first '=', so "a=b=c" gives key "a" and value "b=c". Lines
        // starting with '#' or lacking '=' are kept as raw order entries and written back in
        // place. A duplicate key keeps the last value but appears twice in the order.
        if ((!line.startsWith("#")) && delimiterPos != -1) {
          //add the key & value
          String key = line.substring(0, delimiterPos);

          put(key, line.substring(delimiterPos + 1, line.length()));
          orderedKeys.addElement(key);
        } else {
          orderedKeys.addElement(line);
        }

        line = reader.readLine();
      }

      // Closing the reader also closes inStream.
      reader.close();
    } catch (Throwable e) {
      // A checked IOException escapes here without being declared.
      throw rethrowUnchecked(e);
    }
  }

  /**
   * Stores this VectorProperties object into an OutputStream.
   */
  public void store(OutputStream out, String header) throws IOException {
    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out));
    //first write the heading
    if (header != null) {
      writer.write(header);
    }

    // A null or empty header writes nothing, not even a line break.
    if (header != null && !(header.equals(""))) {
      writer.newLine();
    }

    //for all keys
    for (Enumeration ks = orderedKeys.elements(); ks.hasMoreElements();) {
      String k = (String) ks.nextElement();
      String prop = null;

      //write them in the desired format
      if (k.startsWith("#") || (prop = getProperty(k)) == null) {
        writer.write(k);
      } else {
        writer.write(k + "=" + prop);
      }

      writer.newLine();
    }

    // Closing the writer also closes out.
    writer.close();
  }

  /**
   * clears keys and contents.
   */
  public void clear() {
    super.clear();
    orderedKeys = new Vector();
  }

  /**
   * Removes an object from the VectorProperties object
   */
  public Object remove(Object key) {
    String props = null;

    // Only keys that hold a value leave the order, so a comment text passed here stays. A
    // non-String key throws ClassCastException.
    if ((props = getProperty((String) key)) != null) {
      orderedKeys.removeElement(key);
    }

    return super.remove(key);
  }

  //
  //Custom Methods
  //

  /**
   * Gets an enumeration of keys, in order.
   */
  public Enumeration keys() {
    // This follows the saved order and includes comments and raw lines. keySet() and entrySet()
    // still follow hash order.
    return orderedKeys.elements();
  }

  /**
   * retrieves a VectorMap object from a given key.
   */
  public VectorMap getParamMap(String key, boolean FLAT) {
    // Children are read unordered.
    return getParamMap(key, FLAT, false);
  }

  /**
   * retrieves a VectorMap object from the VectorProperties object
   */
  public VectorMap getParamMap(String key, boolean FLAT, boolean ORDERED) {
    String name = key;
    String internalKey = "";

    int position;

    //check to see if there are submenus
    if ((position = key.lastIndexOf('>')) != -1) {
      //if so, set the key to only that submenu
      //do this so we can get a list of the children of the submenu
      internalKey = key.substring(0, position);

      // For "menu>sub>item" the parent part is "menu>sub" and the name is "item". A key without
      // '>' keeps an empty parent.
      name = key.substring(position + 1);
    }

    //internal variable to store parameters as they are being read from the file
    VectorMap currentMap = new VectorMap(name, internalKey, ORDERED);

    // Nested form: the key's value is a comma list of children, and a child with its own entry
    // "key>child" becomes a submenu. Flat form: children sit under "key>0", "key>1", ... and a
    // child with a "key>name>0" entry becomes a submenu.
    String value;

    //only do the following if we're not doing a flat retrieve
    if (!FLAT) {
      //if the sub menu is empty (which may be the case with a command
      if (((value = getParam(key)) == null) || (value.equals(""))) {
        // A missing or empty value yields an empty map.
        return currentMap;
      }

      //split up the array of children
      Vector childrenArray = StringUtils.split(getParam(key), ",");

      //iterate through the entries in the value stored with the key
      for (Enumeration children = childrenArray.elements(); children
                                                                .hasMoreElements();) {
        //get the current child of the submenu

        String child = (String) children.nextElement();

        //build the key for the child
        String childKey = key + '>' + child;

        //if the child does not have an associated Vector (i.e. is a leaf)
        if (!((getProperty(childKey)) != null)) {
          //add a single text entry to represent this child in the map
          currentMap.addElement(child);
        } else {
          //if the child has a an associated Vector (i.e. is a submenu)

          //recur, and get the child's child (parameter) Map
          VectorMap childMap = getParamMap(childKey, FLAT,
              ORDERED);

          //add childMap to the array of child
          currentMap.addElement(childMap);
        }
      }
    } else {
      //do the flat retrieve
      Enumeration keys = getKeys(key);

      //iterate through, looking for a prefix match

      //for every key
      while (keys.hasMoreElements()) {
        //store the current keyname
        String childName = getProperty((String) keys.nextElement());
        String tempKey = key + '>' + childName + '>' + "0";

        //if there are sub-keys
        if (containsKey(tempKey)) {
          //recur to create a parameter map out of the child
          VectorMap childMap = getParamMap(key + '>'
              + childName, FLAT, ORDERED);

          //add the map onto contents
          currentMap.addElement(childMap);
        } else {
          //this is just a literal entry
          currentMap.addElement(childName);
        }
      }
    }

    return currentMap;
  }

  /**
   * gets the keys directly below the given key
   */
  public Enumeration getKeys(String key) {
    // Direct children are order entries that start with key and whose last '>' sits right after
    // it. For "m", "m>0" matches but "m>0>1" does not. The result follows the stored order.
    Vector childrenKeys = new Vector();
    Enumeration orderedKeys = keys();

    //get all the keys
    while (orderedKeys.hasMoreElements()) {
      String nextKey = (String) orderedKeys.nextElement();

      if ((nextKey.indexOf(key + '>')) != -1) {
      }

      //if the key starts with the same directory as the search string
      //also make sure there's only one level up
      if (nextKey.startsWith(key)
          && ((nextKey.lastIndexOf('>')) == key.length())) {
        childrenKeys.addElement(nextKey);
      }
    }

    //and return them
    return childrenKeys.elements();
  }

  /**
   * gets a single parameter with the given key.
   */
  public String getParam(String key) {
    // Never returns null. A null key or a missing value gives "".
    if (key == null || getProperty(key) == null) {
      return "";
    }

    return getProperty(key);
  }

  /**
   * sets a single parameter to the given key.
   */
  public void setParam(String key, String param) {
    String oldValue = getParam(key);

    //real work done here
    setProperty(key, param);

    // For a new key the old value is "", not null. PropertyChangeSupport skips the event when the
    // old and new values are equal and non-null.
    propSupport.firePropertyChange(key, oldValue, param);
  }

  /**
   * assigns the given map to the menu it corresponds to.
   * this is destructive.  Any internal values are forgotten,
   * and only the new root value is changed.
   */
  public void setParamMap(VectorMap paramMap, boolean FLAT) {
    //clear the keys of everything being replaced
    VectorMap oldMap = getParamMap(paramMap.getFullName(), FLAT);
    String menu = paramMap.getFullName();

    //set the position
    int position = 0;

    // The map is written where its root entry sat: the root key itself in nested form, "name>0" in
    // flat form. A root that is not found goes to the end.
    if (FLAT) {
      int submenuKeyPos = indexOf(paramMap.getFullName() + '>'
          + "0");
      position = submenuKeyPos;
    } else {
      int menuKeyPos = indexOf(paramMap.getFullName());
      position = menuKeyPos;
    }

    //if we could not find our key, set it at the end
    if (position == -1) {
      position = orderedKeys.size();
    }

    //remove sub keys and values starting with the name of this
    //menu followed by a vector key
    //iterate in reverse direction since removing shifts orderedKeys
    for (int i = orderedKeys.size() - 1; i >= 0; i--) {
      //get the next key
      String nextKey = (String) orderedKeys.elementAt(i);

      //if it's a sub key of this map, remove it
      if ((nextKey.startsWith(paramMap.getFullName() + '>'))) {
        // Only keys under "name>" are removed. In nested form the root key itself stays and is
        // overwritten in place.
        remove(nextKey);
      }
    }

    //do the work implemented in the helper function
    writeParamMap(paramMap, FLAT, position);

    // The old map was read before any removal, so listeners see the previous contents.
    propSupport.firePropertyChange(menu, oldMap, paramMap);
  }

  /**
   * does the actual writing of paramMap in the helper function.
   */
  private void writeParamMap(VectorMap paramMap, boolean FLAT, int position) {
    String rootKey = paramMap.getFullName();

    if (!FLAT) {
      //add as a value associated with the key with the same name

      setPropertyAt(rootKey, StringUtils.joinVector(paramMap, ","), position++);

      //and go down recursively on the sub-maps, if any
      for (int i = 0; i < paramMap.size(); i++) {
        //get the next element of the map
        Object nextElement = null;
        nextElement = paramMap.elementAt(i);

        if (nextElement instanceof VectorMap) {
          VectorMap subMap = (VectorMap) nextElement;

          writeParamMap(subMap, FLAT, position);
        }
      }

      //go backwards through all VectorMaps in the map as well
      for (int i = paramMap.size() - 1; i >= 0; i--) {
        Object nextElement = paramMap.elementAt(i);

        if (nextElement instanceof VectorMap) {
          VectorMap subMap = (VectorMap) nextElement;
          writeParamMap(subMap, FLAT, position);
        }
      }
    } else {
      //there are more complicated things to go on here...

      //go through map in order, recursively, setting leaves and parents
      //(of the request leaf...) as you go
      for (int i = 0; i < paramMap.size(); i++) {
        //get the next element of the map
        Object nextElement = paramMap.elementAt(i);

        // In flat form, entry i goes to "rootKey>i" in consecutive slots. It holds the leaf text,
        // or the submap's name when the entry is a submap.
        if (nextElement instanceof VectorMap) {
          VectorMap subMap = (VectorMap) nextElement;

          //store value
          setPropertyAt(rootKey + '>' + i, subMap.getName(), position++);

          writeParamMap(subMap, FLAT, position);
        } else {
          //write the leaf name
          String leaf = (String) nextElement;
          setPropertyAt(rootKey + '>' + i, leaf, position++);
        }
      }

      //go backwards through all VectorMaps in the map, forcing them
      // to save as well
      for (int i = paramMap.size() - 1; i >= 0; i--) {
        //get the next element of the map
        Object nextElement = paramMap.elementAt(i);

        if (nextElement instanceof VectorMap) {
          VectorMap subMap = (VectorMap) nextElement;
          writeParamMap(subMap, FLAT, position);
        }
      }
    }
  }

  /**
   * gets the PropertyChangeSupport stored in this object.
   */
  public PropertyChangeSupport getPropSupport() {
    return propSupport;
  }

  /**
   * creates a copy of this VectorProperties object.
   */
  public Object clone() {
    // The order vector is copied so reordering one object leaves the other alone. propSupport is
    // shared, so both objects notify the same listeners with the original as source.
    VectorProperties newProps = (VectorProperties) super.clone();
    newProps.orderedKeys = (Vector) orderedKeys.clone();

    return newProps;
  }

  /**
   * gets the index of the given key.
   */
  public int indexOf(String key) {
    return orderedKeys.indexOf(key);
  }

  /**
   * gets a value in the order of the keys.
   * I.e. the first value entered.
   * If there is no value stored, returns an empty string.
   */
  public String getElementAt(int i) {
    String value;

    // An index outside the order throws. Comment entries give "".
    if ((value = getProperty((String) orderedKeys.elementAt(i))) == null) {
      return "";
    }

    return value;
  }

  /**
   * returns the property keys and values as a comma-separated list.
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();

    //for all keys
    for (Enumeration keys = orderedKeys.elements(); keys.hasMoreElements();) {
      String key = (String) keys.nextElement();

      // Comment and raw entries print as "text=null". The leading comma is removed below.
      buffer.append(',' + key + '=' + getProperty(key));
    }

    if (buffer.length() > 0) {
      buffer.deleteCharAt(0);
    }

    return buffer.toString();
  }

  /** rethrows a checked exception without declaring it */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    // Generic erasure lets the exception pass through unwrapped. The return type only lets callers
    // write "throw".
    throw (T) thrown;
  }
}
