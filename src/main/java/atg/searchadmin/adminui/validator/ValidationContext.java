/*
 * Holds the state one validation pass shares: the bean being checked, the locale, the Messages
 * collector that receives results, a max-length encoding string, and a free-form attribute map.
 * Values come from the constructors or the setters, and the no-argument constructor leaves every
 * field except the map null.
 */
package atg.searchadmin.adminui.validator;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ValidationContext {
  public final static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/validator/ValidationContext.java#2 $$Change: 768601 $";

  private Object mBean;
  private Locale mLocale;
  private Messages mMessages;
  private String mMaxLengthEncoding;

  public Object getBean() {
    return mBean;
  }

  public void setBean(Object pBean) {
    this.mBean = pBean;
  }

  public Locale getLocale() {
    return mLocale;
  }

  public void setLocale(Locale pLocale) {
    this.mLocale = pLocale;
  }

  public Messages getMessages() {
    return mMessages;
  }

  public void setMessages(Messages pMessages) {
    this.mMessages = pMessages;
  }

  public String getMaxLengthEncoding() {
    return mMaxLengthEncoding;
  }

  public void setMaxLengthEncoding(String pMaxLengthEncoding) {
    mMaxLengthEncoding = pMaxLengthEncoding;
  }

  /**
   * Created with each context and never replaced. Callers share it through getAttributes and add
   * their own entries.
   */
  private Map<Object, Object> mAttributes = new HashMap<Object, Object>();

  public Map<Object, Object> getAttributes() {
    return mAttributes;
  }

  public ValidationContext() {
  }

  public ValidationContext(Object pBean, Locale pLocale, Messages pMessages) {
    mBean = pBean;
    mLocale = pLocale;
    mMessages = pMessages;
  }

  /**
   * Matches the three-argument constructor but also sets the encoding, which would otherwise stay
   * null.
   */
  public ValidationContext(Object pBean, Locale pLocale, Messages pMessages, String pMaxLengthEncoding) {
    mBean = pBean;
    mLocale = pLocale;
    mMessages = pMessages;
    mMaxLengthEncoding = pMaxLengthEncoding;
  }
}
