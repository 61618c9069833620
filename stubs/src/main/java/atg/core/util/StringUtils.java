/*
 * Stand-in for the host framework's string helpers: the members that the search admin calls.
 */
package atg.core.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class StringUtils {

  public static boolean isEmpty(String pString) {
    return pString == null || pString.length() == 0;
  }

  public static boolean isBlank(String pString) {
    return pString == null || pString.trim().length() == 0;
  }

  public static String[] splitStringAtCharacter(String pString, char pSeparator) {
    if (pString == null)
      return null;
    List<String> parts = new ArrayList<String>();
    int start = 0;
    for (int i = 0; i < pString.length(); i++) {
      if (pString.charAt(i) == pSeparator) {
        parts.add(pString.substring(start, i));
        start = i + 1;
      }
    }
    parts.add(pString.substring(start));
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Splits at the separator, except where it is escaped by a backslash; the escapes are removed.
   */
  public static String[] splitStringAtCharacterWithQuoting(String pString, char pSeparator) {
    if (pString == null)
      return null;
    List<String> parts = new ArrayList<String>();
    StringBuilder part = new StringBuilder();
    for (int i = 0; i < pString.length(); i++) {
      char c = pString.charAt(i);
      if (c == '\\' && i + 1 < pString.length()) {
        part.append(pString.charAt(++i));
      } else if (c == pSeparator) {
        parts.add(part.toString());
        part.setLength(0);
      } else {
        part.append(c);
      }
    }
    parts.add(part.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Joins the strings with the separator, escaping a separator or backslash inside a string, so
   * that splitStringAtCharacterWithQuoting gives them back.
   */
  public static String joinStringsWithQuoting(String[] pStrings, char pSeparator) {
    if (pStrings == null)
      return null;
    StringBuilder joined = new StringBuilder();
    for (int i = 0; i < pStrings.length; i++) {
      if (i > 0)
        joined.append(pSeparator);
      String s = pStrings[i] == null ? "" : pStrings[i];
      for (int j = 0; j < s.length(); j++) {
        char c = s.charAt(j);
        if (c == pSeparator || c == '\\')
          joined.append('\\');
        joined.append(c);
      }
    }
    return joined.toString();
  }

  public static String makeList(Enumeration pElements, String pSeparator) {
    StringBuilder list = new StringBuilder();
    while (pElements.hasMoreElements()) {
      if (list.length() > 0)
        list.append(pSeparator);
      list.append(pElements.nextElement());
    }
    return list.toString();
  }
}
