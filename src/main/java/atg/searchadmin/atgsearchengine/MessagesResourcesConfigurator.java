/*
 * Declares the two lookups behind localized text; how a key and its arguments become the final
 * message is left to implementations.
 */
package atg.searchadmin.atgsearchengine;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Source of localized messages: a resource bundle in any locale, and a message from it with its
 * arguments filled in.
 */
public interface MessagesResourcesConfigurator {

  /**
   * Varargs, so a message with no arguments needs only the locale and the key.
   */
  String getMessageFromBundle(Locale pLocale, String pKey, Object... pArgs);

  ResourceBundle getResourceBundle(Locale pLocale);
}
