/*
 * Stand-in for the host framework's URL helper.
 */
package atg.core.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLUtils {
  /**
   * Escapes a string for use in a URL; a space becomes %20.
   */
  public static String escapeUrlString(String pString) {
    try {
      return URLEncoder.encode(pString, "UTF-8").replace("+", "%20");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }
}
