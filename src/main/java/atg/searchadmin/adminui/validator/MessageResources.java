package atg.searchadmin.adminui.validator;

import atg.core.util.StringUtils;
import atg.searchadmin.atgsearchengine.MessagesResourcesConfigurator;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Utility class for the retrieval of messages/strings from the resource bundle with the configured base name, in any locale.
 * 
 * 
 */
public class MessageResources implements MessagesResourcesConfigurator {

  /**
   * The revision number of this class.
   */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/validator/MessageResources.java#2 $$Change: 768601 $";
  
  /** the blank string */
  protected static final String BLANK_STRING = ""; //$NON-NLS-1$

  /** base name */
  private String mBaseName;
 
  /**
   * Creates an instance without a base name.
   */
  public MessageResources() {

  }

  /**
   * Creates an instance for the given bundle base name.
   */
  public MessageResources(final String pBaseName) {
    mBaseName = pBaseName;
  }

  public String getBaseName() {
    return mBaseName;
  }

  /**
   * Returns null for a null or empty key. A key missing from the bundle throws
   * MissingResourceException from getString.
   */
  public String getMessageFromBundle(final Locale pLocale, 
      final String pKey,
      Object... args) {
    String result = null;
    // The bundle is loaded even when the key is empty, so a missing bundle or a null locale throws
    // before the key check.
    ResourceBundle resourceBundle = getResourceBundle(pLocale);
    if (!StringUtils.isEmpty(pKey)) {
      result = resourceBundle.getString(pKey);
      // Formatting runs only when arguments are given. Without them, quotes and braces come back
      // as written; with them, MessageFormat rules apply, so a literal single quote must be
      // doubled.
      if (!StringUtils.isEmpty(result) && 
          args != null && args.length > 0) {
        result = MessageFormat.format(result, args);
      }
    }
    return result;
  }

  public ResourceBundle getResourceBundle(final Locale pLocale) {
    // The bundle is resolved through the thread's context class loader. A null base name throws
    // NullPointerException, and ResourceBundle caches loaded bundles across calls.
    ResourceBundle resourceBundle = ResourceBundle.getBundle(getBaseName(),
        pLocale,
        Thread.currentThread().getContextClassLoader());
    return resourceBundle;
  }

  /**
   * @param pBaseName the baseName to set
   */
  public void setBaseName(String pBaseName) {
    this.mBaseName = pBaseName;
  }

}
