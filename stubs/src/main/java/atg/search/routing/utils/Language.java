/*
 * Stand-in for the search routing system: a language that the engines index and search text in.
 * There is one for every ISO 639 language that Java knows; its name is the English name of the
 * language in lower case ("english", "french"), which is also what toString gives.
 */
package atg.search.routing.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Language implements Serializable {
  private static final long serialVersionUID = 1L;

  /** By language code, as Locale.getLanguage gives it. */
  private static final Map<String, Language> sByCode = new LinkedHashMap<String, Language>();
  private static final Map<String, Language> sByName = new HashMap<String, Language>();

  static {
    for (String code : Locale.getISOLanguages()) {
      Locale locale = new Locale(code);
      String key = locale.getLanguage();
      String name = locale.getDisplayLanguage(Locale.ENGLISH).toLowerCase(Locale.ENGLISH);
      if (key.isEmpty() || name.isEmpty() || sByCode.containsKey(key) || sByName.containsKey(name))
        continue;
      Language language = new Language(key, name);
      sByCode.put(key, language);
      sByName.put(name, language);
    }
  }

  public static final Language ENGLISH = sByCode.get(Locale.ENGLISH.getLanguage());

  private final String mCode;
  private final String mName;

  private Language(String pCode, String pName) {
    mCode = pCode;
    mName = pName;
  }

  /** The language of a locale; null for none or for a locale without a known language. */
  public static Language valueOf(Locale pLocale) {
    if (pLocale == null)
      return null;
    return sByCode.get(pLocale.getLanguage());
  }

  /**
   * The language of a name ("english", in any case) or of a locale text ("en", "en_US",
   * "en-US").
   *
   * @throws IllegalArgumentException for null or a text that names no language
   */
  public static Language valueOf(String pName) {
    if (pName == null)
      throw new IllegalArgumentException("No language name given");
    String text = pName.trim();
    Language language = sByName.get(text.toLowerCase(Locale.ENGLISH));
    if (language == null && !text.isEmpty())
      language = valueOf(Locale.forLanguageTag(text.replace('_', '-')));
    if (language == null)
      throw new IllegalArgumentException("Unknown language: " + pName);
    return language;
  }

  /** Every language, in the order of their codes. */
  public static List<Language> values() {
    return Collections.unmodifiableList(new ArrayList<Language>(sByCode.values()));
  }

  private Object readResolve() {
    Language language = sByCode.get(mCode);
    return language == null ? this : language;
  }

  @Override
  public String toString() {
    return mName;
  }
}
