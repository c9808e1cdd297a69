package drarozo.misc;

/**
 * A "key=value" leaf of a property map, split at the first '='.
 */
public class Property {
  private String key;
  private String value;

  public Property(String keyValue) {
    int eq = keyValue.indexOf('=');
    key = (eq == -1) ? keyValue : keyValue.substring(0, eq);
    value = (eq == -1) ? "" : keyValue.substring(eq + 1);
  }

  public String getKey() {
    return key;
  }

  public String getValue() {
    return value;
  }

  /**
   * The key, which is what trees show.
   */
  public String toString() {
    return key;
  }
}
