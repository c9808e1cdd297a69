package drarozo.misc;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.commons.vfs.FileObject;

/**
 * Parses and writes the argument strings of actions and plug-ins, and turns URLs into the text
 * shown to the user.
 */
public final class ParserUtil {
  /**
   * Splits "Key=value,Key2=value2" into ordered properties. A value between double quotes may hold
   * commas; the quotes are removed. A pair is split at its first '='. Null or "" give empty
   * properties.
   */
  public static VectorProperties parseArguments(String arguments) {
    VectorProperties props = new VectorProperties();
    if (arguments == null) {
      return props;
    }
    StringBuffer part = new StringBuffer();
    boolean quoted = false;
    for (int i = 0; i <= arguments.length(); i++) {
      char c = (i < arguments.length()) ? arguments.charAt(i) : ',';
      if (c == '"') {
        quoted = !quoted;
      } else if (c == ',' && !quoted) {
        String pair = part.toString();
        int eq = pair.indexOf('=');
        if (eq != -1) {
          props.setProperty(pair.substring(0, eq), pair.substring(eq + 1));
        }
        part = new StringBuffer();
      } else {
        part.append(c);
      }
    }
    return props;
  }

  /**
   * The inverse of parseArguments: values holding a comma are quoted.
   */
  public static String unparseArguments(VectorProperties props) {
    StringBuffer out = new StringBuffer();
    for (Enumeration keys = props.keys(); keys.hasMoreElements();) {
      String key = (String) keys.nextElement();
      String value = props.getProperty(key);
      if (value == null) {
        continue;
      }
      if (out.length() > 0) {
        out.append(',');
      }
      out.append(key).append('=');
      out.append(value.indexOf(',') != -1 ? '"' + value + '"' : value);
    }
    return out.toString();
  }

  /**
   * Readable form of a URI: a file URI becomes a native path and a password is shown as "***".
   * Any other text is returned unchanged.
   */
  public static String toVisibleURL(String url) {
    if (url == null) {
      return null;
    }
    if (url.startsWith("file:")) {
      try {
        return new File(new URI(url)).getPath();
      } catch (Exception e) {
        // not a hierarchical file URI: shown as it is
      }
    }
    int scheme = url.indexOf("://");
    int at = url.indexOf('@');
    if (scheme != -1 && at > scheme) {
      int colon = url.indexOf(':', scheme + 3);
      if (colon != -1 && colon < at) {
        url = url.substring(0, colon + 1) + "***" + url.substring(at);
      }
    }
    return url;
  }

  /**
   * A null file, such as a panel without a location, gives null.
   */
  public static String toVisibleURL(FileObject file) {
    return (file == null) ? null : toVisibleURL(file.getName().getURI());
  }

  /**
   * The parts of a URL: protocol, host, port, path, username and password (when given). A null
   * URL gives empty properties.
   */
  public static Properties parseURL(URL url) {
    Properties props = new Properties();
    if (url == null) {
      return props;
    }
    // A VFS URL keeps "//user:password@host:port" in its file part, so its external form is read.
    URI uri = URI.create(url.toExternalForm());
    String[] keys = {"protocol", "host", "path", "port"};
    String[] values = {uri.getScheme(), uri.getHost(), uri.getPath(),
        (uri.getPort() == -1) ? null : String.valueOf(uri.getPort())};
    for (int i = 0; i < keys.length; i++) {
      if (values[i] != null) {
        props.setProperty(keys[i], values[i]);
      }
    }
    String userInfo = uri.getRawUserInfo();
    if (userInfo != null) {
      int colon = userInfo.indexOf(':');
      props.setProperty("username", decode(colon == -1 ? userInfo : userInfo.substring(0, colon)));
      if (colon != -1) {
        props.setProperty("password", decode(userInfo.substring(colon + 1)));
      }
    }
    return props;
  }

  private static String decode(String text) {
    try {
      return URLDecoder.decode(text, "UTF-8");
    } catch (Exception e) {
      return text;
    }
  }
}
