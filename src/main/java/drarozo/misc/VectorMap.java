package drarozo.misc;

import java.util.Vector;

/**
 * A named, ordered and tree-shaped list. Its elements are String leaves (an empty string is a
 * separator, "key=value" in property maps) and nested VectorMaps.
 */
public class VectorMap extends Vector {
  /** The last segment of the name */
  private String name;

  /** The full name of the parent map, "" for a root */
  private String parent;

  /** True when the leaves are "key=value" properties */
  private boolean property;

  public VectorMap(String name) {
    this(name, "", false);
  }

  public VectorMap(String name, boolean property) {
    this(name, "", property);
  }

  public VectorMap(String name, String parent) {
    this(name, parent, false);
  }

  public VectorMap(String name, String parent, boolean property) {
    this.name = name;
    this.parent = (parent == null) ? "" : parent;
    this.property = property;
  }

  public String getName() {
    return name;
  }

  /**
   * The settings key of this map: "parent>name", or the name alone for a root.
   */
  public String getFullName() {
    return parent.equals("") ? name : parent + '>' + name;
  }

  public String getParent() {
    return parent;
  }

  public boolean isProperty() {
    return property;
  }

  public boolean containsElement(String element) {
    return contains(element);
  }

  /**
   * The direct sub-map with that name, or null.
   */
  public VectorMap getVectorMapFor(String subName) {
    for (int i = 0; i < size(); i++) {
      Object o = elementAt(i);
      if (o instanceof VectorMap && ((VectorMap) o).getName().equals(subName)) {
        return (VectorMap) o;
      }
    }
    return null;
  }

  /**
   * The sub-map at a '>' path relative to this map; missing levels are created.
   */
  public VectorMap getVectorMapForFull(String path) {
    VectorMap map = this;
    Vector names = StringUtils.split(path, ">");
    for (int i = 0; i < names.size(); i++) {
      String subName = (String) names.elementAt(i);
      VectorMap sub = map.getVectorMapFor(subName);
      if (sub == null) {
        sub = new VectorMap(subName, map.getFullName(), property);
        map.addElement(sub);
      }
      map = sub;
    }
    return map;
  }

  /**
   * The value of the "key=value" leaf at a '>' path relative to this map, or null.
   */
  public String getValueForFullName(String path) {
    int pos = path.lastIndexOf('>');
    VectorMap map = this;
    if (pos != -1) {
      Vector names = StringUtils.split(path.substring(0, pos), ">");
      for (int i = 0; i < names.size() && map != null; i++) {
        map = map.getVectorMapFor((String) names.elementAt(i));
      }
      if (map == null) {
        return null;
      }
    }
    String key = path.substring(pos + 1);
    for (int i = 0; i < map.size(); i++) {
      Object o = map.elementAt(i);
      if (o instanceof String) {
        String leaf = (String) o;
        int eq = leaf.indexOf('=');
        if (eq != -1 && leaf.substring(0, eq).equals(key)) {
          return leaf.substring(eq + 1);
        }
      }
    }
    return null;
  }

  /**
   * The keys of all leaves, recursively, each prefixed with the name of this map.
   */
  public Vector getAllKeys() {
    Vector keys = new Vector();
    for (int i = 0; i < size(); i++) {
      Object o = elementAt(i);
      if (o instanceof VectorMap) {
        Vector subKeys = ((VectorMap) o).getAllKeys();
        for (int j = 0; j < subKeys.size(); j++) {
          keys.addElement(name + '>' + subKeys.elementAt(j));
        }
      } else if (o instanceof String && !o.equals("")) {
        String leaf = (String) o;
        int eq = leaf.indexOf('=');
        keys.addElement(name + '>' + (eq == -1 ? leaf : leaf.substring(0, eq)));
      }
    }
    return keys;
  }

  /**
   * Maps are equal only when their names and contents are.
   */
  public synchronized boolean equals(Object o) {
    return o instanceof VectorMap && getFullName().equals(((VectorMap) o).getFullName())
        && super.equals(o);
  }

  public synchronized int hashCode() {
    return super.hashCode();
  }

  /**
   * The name, which is what trees show and the settings writer stores.
   */
  public synchronized String toString() {
    return name;
  }
}
