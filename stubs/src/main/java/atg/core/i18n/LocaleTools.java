/*
 * Stand-in for the host framework's locale tools: the formats of the locale that the user's
 * request asks for, from the JDK's locale data.
 */
package atg.core.i18n;

import atg.nucleus.GenericService;
import atg.nucleus.Nucleus;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

import java.text.Collator;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocaleTools extends GenericService {
  public static final String COMPONENT_PATH = "/atg/core/i18n/LocaleTools";

  public static LocaleTools getInstance() {
    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
    return (LocaleTools) (request != null ? request.resolveName(COMPONENT_PATH)
        : Nucleus.getGlobalNucleus().resolveName(COMPONENT_PATH));
  }

  /** The formats of the current request's locale, or of the default locale outside a request. */
  public LocaleHelper getUserFormattingLocaleHelper() {
    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
    return new LocaleHelper(ServletUtil.getUserLocale(request));
  }

  public static class LocaleHelper {
    private final Locale mLocale;

    public LocaleHelper(Locale pLocale) {
      mLocale = pLocale;
    }

    public Locale getLocale() {
      return mLocale;
    }

    public Collator getCollator() {
      return Collator.getInstance(mLocale);
    }

    /** short, medium, long and full date patterns. */
    public Map<String, String> getDatePatterns() {
      Map<String, String> patterns = new HashMap<String, String>();
      patterns.put("short", pattern(DateFormat.getDateInstance(DateFormat.SHORT, mLocale)));
      patterns.put("medium", pattern(DateFormat.getDateInstance(DateFormat.MEDIUM, mLocale)));
      patterns.put("long", pattern(DateFormat.getDateInstance(DateFormat.LONG, mLocale)));
      patterns.put("full", pattern(DateFormat.getDateInstance(DateFormat.FULL, mLocale)));
      return patterns;
    }

    /** short, medium, long and full time patterns. */
    public Map<String, String> getTimePatterns() {
      Map<String, String> patterns = new HashMap<String, String>();
      patterns.put("short", pattern(DateFormat.getTimeInstance(DateFormat.SHORT, mLocale)));
      patterns.put("medium", pattern(DateFormat.getTimeInstance(DateFormat.MEDIUM, mLocale)));
      patterns.put("long", pattern(DateFormat.getTimeInstance(DateFormat.LONG, mLocale)));
      patterns.put("full", pattern(DateFormat.getTimeInstance(DateFormat.FULL, mLocale)));
      return patterns;
    }

    private static String pattern(DateFormat pFormat) {
      return ((SimpleDateFormat) pFormat).toPattern();
    }
  }
}
