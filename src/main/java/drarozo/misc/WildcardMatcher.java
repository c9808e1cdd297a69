package drarozo.misc;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/** Helper class for doing wildcard matching */
public final class WildcardMatcher {
  /** All terminating names */
  private Vector suffixes = new Vector();

  /** All leading names */
  private Vector prefixes = new Vector();

  /** substrings to look for anywhere in the name */
  private Vector containing = new Vector();

  /** names to match arbitrary characters in one spot */
  private Vector middleWildcards = new Vector();

  /** Exact names (containing a filename with no "*" characters */
  private Vector exactNames = new Vector();

  /** To indicate all files to be matchd */
  private boolean matchAll = false;

  /**
   * Create a matcher based on a string.
   * Split it up into all the filenames to match.
   */
  public WildcardMatcher(String pattStr) {
    // Patterns split on '|', ',' or ';'. Spaces stay part of a pattern. With no tokens, nothing
    // ever matches.
    StringTokenizer st = new StringTokenizer(pattStr, "|,;");

    while (st.hasMoreTokens()) {
      String tmp = st.nextToken();
      String lcc = toLower(tmp);

      // Append all the nonblank ones
      if (!lcc.equals("")) {
        // If * or *.*, then they want everything
        if (lcc.equals("*") || lcc.equals("*.*")) {
          // "*" or "*.*" matches every name, whatever the other patterns are.
          matchAll = true;
        }
        else if (lcc.indexOf("*") == -1) {
          exactNames.add(lcc);
        }
        else if (lcc.startsWith("*") && lcc.endsWith("*")) {
          // "*foo*" becomes a substring test for "foo". "**" leaves an empty string, which every
          // name contains.
          String exString = lcc.substring(1, lcc.length() - 1);
          containing.add(exString);
        }
        else if (lcc.startsWith("*")) // suffixes
        {
          String exString = lcc.substring(1);
          suffixes.add(exString);
        }
        else if (lcc.endsWith("*")) // prefixes
        {
          String exString = lcc.substring(0, lcc.length() - 1);
          prefixes.add(exString);

        }
        else if (lcc.indexOf("*") != -1) {
          // Split at the first '*' only: "a*.txt" needs prefix "a" and suffix ".txt", and any
          // later '*' is matched literally.
          middleWildcards.add(lcc);
        }
      }
    }
  }

  /** Check to see if a filename matches anything */
  public final boolean matches(String filename) {
    // Short circuit for all
    if (matchAll) {
      return true;
    }

    // make the filename lowercase
    String tmp = toLower(filename);

    // Check for matching suffix
    Enumeration suffs = suffixes.elements();

    // Any hit returns true, so the order of the checks does not change the result.
    while (suffs.hasMoreElements()) {
      String suff = (String) suffs.nextElement();

      if (tmp.endsWith(suff)) {
        return true;
      }
    }

    // Check for matching prefix
    Enumeration pres = prefixes.elements();

    while (pres.hasMoreElements()) {
      String pre = (String) pres.nextElement();

      if (tmp.startsWith(pre)) {
        return true;
      }
    }

    // Check for exactly equals
    Enumeration exacts = exactNames.elements();

    while (exacts.hasMoreElements()) {
      String exact = (String) exacts.nextElement();

      if (tmp.equals(exact)) {
        return true;
      }
    }

    // Check for contains
    Enumeration cons = containing.elements();

    while (cons.hasMoreElements()) {
      String contain = (String) cons.nextElement();

      if (tmp.indexOf(contain) != -1) {
        return true;
      }
    }

    // Check for wildcards in the middle
    Enumeration wilds = middleWildcards.elements();

    while (wilds.hasMoreElements()) {
      String wild = (String) wilds.nextElement();
      int starpos = wild.indexOf("*");
      String prefix = wild.substring(0, starpos);
      String suffix = wild.substring(starpos + 1);

      if (tmp.startsWith(prefix) && tmp.endsWith(suffix)) {
        return true;
      }
    }

    return false;
  }

  /**
   * convert ASCII upper case letters to lower case.
   */
  private static String toLower(String in) {
    //the flag which indicates if the string has been changed or not.
    boolean changed = false;

    //copy the old string to a char array
    final char[] oldStr = in.toCharArray();

    //the new string
    char newStr[] = new char[oldStr.length];

    //now make it lower case
    for (int i = 0; i < oldStr.length; i++) {
      final char currChar = oldStr[i];

      // Only 'A' to 'Z' (65 to 90) are shifted by 32 to lower case. Other characters are kept, so
      // folding ignores locale.
      if ((currChar < 91) && (currChar > 64)) {
        //the string has been changed
        changed = true;

        //convert to lower case
        newStr[i] = (char) (currChar + 32);
      } else {
        newStr[i] = oldStr[i];
      }
    }

    if (changed) {
      return new String(newStr);
    }

    // The same instance is returned when nothing changed.
    return in;
  }
}
