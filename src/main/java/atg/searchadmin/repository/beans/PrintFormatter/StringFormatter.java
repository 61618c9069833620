package atg.searchadmin.repository.beans.PrintFormatter;

import atg.searchadmin.utils.DebugHelper;

/**
 * Appends the given String representation of an object to the string buffer.
 *
 */
public class StringFormatter implements DebugHelper.PrintFormatter {
  /**
   * Class version string
   */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/beans/PrintFormatter/StringFormatter.java#2 $$Change: 768601 $";

  /**
   * Appends the String represention of the given object to the string buffer.
   *
   * @param pSB The string buffer to append the object to
   * @param pO  The object to append to the string buffer
   *
   * @return The string buffer with the string representation of the object
   * appended to it
   */
  public StringBuffer appendFormatted(StringBuffer pSB, Object pO) {
    // Any object is accepted, including null. StringBuffer.append(Object) uses String.valueOf, so
    // a null appends the text "null" instead of throwing.
    pSB.append(pO);

    return pSB;
  }
}
