/*
 * Stand-in for the host framework's language settings: the locale that the server runs in by
 * default, which is the Java default locale.
 */
package atg.service.dynamo;

import java.util.Locale;

public class LangLicense {

  public static Locale getLicensedDefault() {
    return Locale.getDefault();
  }
}
