/*
 * Stand-in for the host framework's table of shared boxed numbers.
 */
package atg.core.util;

public class NumberTable {
  public static Integer getInteger(int pValue) {
    return Integer.valueOf(pValue);
  }
}
