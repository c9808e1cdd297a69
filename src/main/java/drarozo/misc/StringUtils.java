package drarozo.misc;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Class the holds several common tools used through the plugins in Ant Commander
 * all methods are static (effectively singleton)
 */
public final class StringUtils {
  /** result of the last checksum comparison (true if it did not match) */
  private static boolean checkFlag = false;

  /**
   * swaps two ints referenced by position
   * @param ints the array to get them from
   * @param pos1 position 1
   * @param pos2 the other position
   */
  public static void swap(int[] ints, int pos1, int pos2) {
    // Positions outside the array throw ArrayIndexOutOfBoundsException.
    int tmp = ints[pos1];

    ints[pos1] = ints[pos2];
    ints[pos2] = tmp;

    return;
  }


  /**
   * parses a boolean from a string.
   * returns true if the string is "yes", "true", or "on",
   * ignoring case; false otherwise, also for null.
   */
  public static boolean parseBoolean(String boolText) {
    boolean boolVal = false;

    if ((boolText != null) && (boolText.equalsIgnoreCase("true") || boolText.equalsIgnoreCase("yes")
        || boolText.equalsIgnoreCase("on"))) {
      boolVal = true;
    }

    return boolVal;
  }


  /**
   * Parses a string into an int[].  underscores are used as delimiters.
   * @param numString the string to parse from.
   * @return the array of ints
   * @throws NumberFormatException if an element is not a number
   */
  public static int[] parseIntArray(String numString) {
    String undersc = "_";

    //split the elements by underscores and take the count
    Vector numArray = StringUtils.split(numString, undersc);
    // "3_5" gives {3, 5}. An empty string splits into one empty field, so parseInt throws
    // NumberFormatException.
    int[] numbers = new int[numArray.size()];

    for (int i = 0; i < numArray.size(); i++) {
      numbers[i] = Integer.parseInt((String) numArray.elementAt(i));
    }

    return numbers;
  }

  /**
   * StringTokenizer replacement.
   * Unlike StringTokenizer, this keeps empty fields.
   * This call does it for 1 character.
   * NOTE:  This does not use the character as an escape.
   */
  public static Vector split(String in, String delim) {
    // Null input gives an empty vector. Otherwise n delimiters give n+1 fields: "a,,b" gives
    // ["a","","b"], and "" gives [""]. Only the first character of delim is used, and an empty
    // delim throws.
    Vector strings = new Vector();

    if (in == null) {
      return strings;
    }

    char delimChar;
    StringBuffer tmpVar = new StringBuffer();

    //set a character indicating the token to divide on
    delimChar = delim.charAt(0);

    //for all characters in the input
    int inLength = in.length();

    for (int i = 0; i < inLength; i++) {
      //get the next character
      char newChar;
	  if ((newChar = in.charAt(i)) != delimChar) {
        tmpVar.append(newChar);
      } else {
        //found the delimiting character
        strings.addElement(tmpVar.toString());
        tmpVar = new StringBuffer();
      }
    }

    strings.addElement(tmpVar.toString());

    return strings;
  }

  /**
   * joins an integer array together with the delimiter "_"
   * @param ints the array to join
   * @return the string joined by this character
   **/
  public static String joinInts(int[] ints) {
    final char underscore = '_';
    StringBuffer intJoin = new StringBuffer();

    // {1,2,3} gives "1_2_3", and an empty array gives "".
    for (int i = 0; i < ints.length - 1; i++) {
      intJoin.append(ints[i]);
      intJoin.append(underscore);
    }

    //append the last integer
    if (ints.length > 0) {
      int appendInt = ints[ints.length - 1];
      intJoin.append(appendInt);
    }

    return intJoin.toString();
  }

  /**
   * joins a string array around a separator string.
   * @param strs the string list to join.
   * @param delim the separator token to join around.
   * @return a joined version of strs around delim.
   */
  public static String joinStrings(String[] strs, String delim) {
    StringBuffer joinedVal = new StringBuffer();

    for (int i = 0; i < strs.length; i++) {
      // Empty entries become a space in the caller's own array, so ["a",""] joined with "," gives
      // "a, " and strs[1] is now " ". A null entry throws.
      if (strs[i].equals("")) {
        strs[i] = " ";
      }

      joinedVal.append(strs[i]);
      joinedVal.append(delim);
    }

    //remove the extra delimiter
    if (joinedVal.length() > 0) {
      // Strips the trailing delimiter, e.g. "a,b," becomes "a,b".
      joinedVal = removeRange(joinedVal, joinedVal.length() - delim.length(),
          delim.length());
    }

    return joinedVal.toString();
  }

  /**
   * Turns an array into a vector.
   */
  public static Vector toVector(Object[] inArray) {
    Vector outVector = new Vector();

    for (int i = 0; i < inArray.length; i++) {
      outVector.addElement(inArray[i]);
    }

    return outVector;
  }


  /**
   * joins a vector with a separator.
   */
  public static String joinVector(Vector v, String delim) {
    StringBuffer joinedVal = new StringBuffer();

    Enumeration items = v.elements();

    while (items.hasMoreElements()) {
      // String.valueOf turns a null element into "null".
      String nextItem = String.valueOf(items.nextElement());

      joinedVal.append(nextItem);
      joinedVal.append(delim);
    }

    //remove the extra delimiter
    if (joinedVal.length() > 0) {
      joinedVal = removeRange(joinedVal, joinedVal.length() - delim.length(),
          delim.length());
    }

    return joinedVal.toString();
  }

  /** converts a vector to a String array */
  public static String[] toStringArray(Vector inVector) {
    String[] strings = new String[inVector.size()];

    for (int i = 0; i < inVector.size(); i++) {
      strings[i] = (String) inVector.elementAt(i);
    }

    return strings;
  }

  /**
   * provides an array interface to split.
   * Splits on a token into a string array.
   */
  public static String[] splitToArray(String in, String delim) {
    Vector inVector = split(in, delim);

    return toStringArray(inVector);
  }

  /**
   * a string buffer substring function.
   * @param  sbuf buffer to base of.
   * @param  i  the index in the range to eliminate
   * @param  length  the length to eliminate
   * @return the new string buffer.
   */
  public static StringBuffer removeRange(StringBuffer sbuf, int i, int length) {
    StringBuffer resultBuf = null;

    String tempBuf = sbuf.toString();

    // Removes length characters starting at i and returns a new buffer, leaving sbuf unchanged.
    // With "a,b,", i=3 and length=1, the result is "a,b".
    if ((sbuf.length() - length) == i) {
      resultBuf = new StringBuffer(tempBuf.substring(0, i));
    } else {
      resultBuf = new StringBuffer(tempBuf.substring(0, i)
          + tempBuf.substring(i + length));
    }

    return resultBuf;
  }

  /**
   * Returns true if sum matches check according
   * to the check algorithm, else false.
   *
   * @param sum The potential sum.
   * @param check The checksum
   * @return boolean True if the sum can qualify as a match
   */
  public static final boolean checksumMatches(String sum, int check) {
    int smark = 0;

    String sums = sum;
    int ss = sums.length();

    // Sums char*31^(n-1-ix) with int overflow wrapping, the same value as String.hashCode. For
    // "ab": 97*31+98 = 3105.
    for (int ix = 0; ix < ss; ix++) {
      int pow31 = 1;

      for (int qp = 1; qp < (ss - ix); qp++)
        pow31 *= 31;

      smark += (sums.charAt(ix) * pow31);
    }

    // checkFlag records whether the last call mismatched and is overwritten on every call. For
    // "ab" the expected check is 3105*5+13255 = 28780.
    if (!(StringUtils.checkFlag = ((smark * 5 + 13255) != check))) {
      return true;
    }

    return false;
  }
}
