/*
 * Stand-in for the host framework's stack trace helper.
 */
package atg.core.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraceUtils {
  /**
   * The stack trace as text; a non-negative pMaxLines keeps that many lines of it, and a
   * non-negative pMaxChars that many characters.
   */
  public static String getStackTrace(Throwable pThrowable, int pMaxLines, int pMaxChars) {
    StringWriter out = new StringWriter();
    pThrowable.printStackTrace(new PrintWriter(out));
    String trace = out.toString();
    if (pMaxLines >= 0) {
      String[] lines = trace.split("\n", -1);
      if (lines.length > pMaxLines)
        trace = String.join("\n", java.util.Arrays.copyOf(lines, pMaxLines));
    }
    if (pMaxChars >= 0 && trace.length() > pMaxChars)
      trace = trace.substring(0, pMaxChars);
    return trace;
  }
}
