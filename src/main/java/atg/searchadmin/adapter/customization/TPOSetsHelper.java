/*
 * Merges a child and an optional parent text processing options set into an engine Options object.
 * Child values win, the parent fills the gaps, and required options can fall back to defaults
 * taken from option definitions. The sets and the required names are fixed at construction. The
 * language option is also parsed into a Language from its first value: special values are skipped,
 * and unknown names are reported to the caller's session or log instead of being thrown.
 */
package atg.searchadmin.adapter.customization;

import atg.nucleus.logging.ApplicationLogging;
import atg.search.adapter.loader.AcquireSession;
import atg.search.routing.command.indexing.Options;
import atg.search.routing.utils.Language;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionBase;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.TextProcessingOptionsService;
import atg.searchadmin.repository.service.tpo.TextProcessingOption;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Turns a text processing options set (or a search analysis options set) into the options that
 * the search engine is given with indexing and analysis requests.
 */
public class TPOSetsHelper {

  /** The name of the option that gives the language of the text */
  public static final String LANGUAGE_OPTION_NAME = "language";

  /** The set whose values come first */
  private TextProcessingOptionsSet mOptionsSet;

  /** The set that gives the values which mOptionsSet does not give, may be null */
  private TextProcessingOptionsSet mParentOptionsSet;

  /** The names of the options that are always given a value, when their defaults are known */
  private Collection<String> mRequiredOptions;

  /**
   * Creates a helper.
   *
   * @param pOptionsSet the set whose values come first, may be null
   * @param pParentOptionsSet the set that gives the values pOptionsSet does not give, may be null
   * @param pRequiredOptions the names of the options that are always given a value: when neither
   *          set gives one, the option's default value is used, if fillOptions is given the option
   *          definitions
   */
  public TPOSetsHelper(TextProcessingOptionsSet pOptionsSet, TextProcessingOptionsSet pParentOptionsSet,
      Collection<String> pRequiredOptions) {
    mOptionsSet = pOptionsSet;
    mParentOptionsSet = pParentOptionsSet;
    // A null list becomes empty, so fillOptions can test membership without null checks.
    mRequiredOptions = (pRequiredOptions == null) ? Collections.<String>emptyList() : pRequiredOptions;
  }

  /**
   * Sets the options of the sets, and the defaults of the required options they do not give, in
   * pOptions. Each option is set with its values; the first value of the language option also
   * sets the language, unless it names no known language.
   * <p>
   * Without option definitions, only the values the sets give are set, as for content sets, whose
   * other options come from the project. With option definitions, only defined options are set
   * (the options of a search analysis options set that are no text processing options are left
   * out), and the required options that the sets do not give get their default values.
   *
   * @param pOptions the options to fill
   * @param pContext who the options are for: an AcquireSession is told of values that name no
   *          language, an ApplicationLogging logs them; may be null
   * @param pDefinitions the text processing options by name, may be null
   */
  public void fillOptions(Options pOptions, Object pContext, Map<String, TextProcessingOption> pDefinitions) {
    Map setOptions = getOptions(mOptionsSet);
    Map parentOptions = getOptions(mParentOptionsSet);

    // Insertion order puts the child set's names first, then the names only the parent has, then
    // the required names neither set has. The set drops duplicates, so each option is handled
    // exactly once.
    Set<String> names = new LinkedHashSet<String>();
    names.addAll(setOptions.keySet());
    names.addAll(parentOptions.keySet());
    names.addAll(mRequiredOptions);

    for (String name : names) {
      if (pDefinitions != null && !pDefinitions.containsKey(name)) {
        continue;
      }
      String[] values = getValues(setOptions, name);
      // Fallback is per option, not per value: once the child set holds the option with a non-null
      // value array, even an empty one, the parent's values for it are never used.
      if (values == null) {
        values = getValues(parentOptions, name);
      }
      // Defaults need both definitions and a required name. The definitions lookup can't miss
      // here, because undefined names were already skipped above.
      if (values == null && pDefinitions != null && mRequiredOptions.contains(name)) {
        values = pDefinitions.get(name).getDefaultValues();
      }
      // Null entries are dropped, and an option left with no values is not set at all. For
      // example, values {null, "en"} become ["en"], while {null} leaves pOptions without that
      // option.
      List<String> valueList = new ArrayList<String>();
      if (values != null) {
        for (String value : values) {
          if (value != null) {
            valueList.add(value);
          }
        }
      }
      if (valueList.isEmpty()) {
        continue;
      }
      pOptions.setOption(name, valueList);
      // Only the first remaining value becomes the language; the full list is still passed on as
      // the option.
      if (LANGUAGE_OPTION_NAME.equals(name)) {
        setLanguage(pOptions, valueList.get(0), pContext);
      }
    }
  }

  /**
   * Sets the language of the options from a value of the language option. A special value, such
   * as one that asks for the language to be detected, leaves the language unset.
   */
  private void setLanguage(Options pOptions, String pValue, Object pContext) {
    // Blank values and special values return without touching the language or reporting anything.
    if (pValue.trim().length() == 0 || isSpecialLanguageValue(pValue)) {
      return;
    }
    try {
      pOptions.setLanguage(Language.valueOf(pValue));
    } catch (IllegalArgumentException e) {
      // The failure is wrapped with the child set's name (null when there is no child set) and
      // reported instead of thrown, so one bad value doesn't stop the other options from being
      // filled. With a context of neither type, or a logger whose warnings are off, the failure is
      // dropped silently.
      IllegalArgumentException problem = new IllegalArgumentException("The text processing options set "
          + ((mOptionsSet == null) ? null : mOptionsSet.getName()) + " names the unknown language " + pValue, e);
      if (pContext instanceof AcquireSession) {
        ((AcquireSession) pContext).notifyError(problem, false, null);
      } else if (pContext instanceof ApplicationLogging && ((ApplicationLogging) pContext).isLoggingWarning()) {
        ((ApplicationLogging) pContext).logWarning(problem.getMessage());
      }
    }
  }

  /**
   * Whether a language value names no language, as the text processing options service says.
   */
  private static boolean isSpecialLanguageValue(String pValue) {
    try {
      TextProcessingOptionsService service =
          CustomizationsServiceFactory.getInstance().getTextProcessingOptionsService();
      // The value is lower-cased before the lookup, so input case doesn't matter as long as the
      // service lists the special values in lower case.
      return service != null && service.getSpecialLanguageValues().contains(pValue.toLowerCase());
    } catch (RuntimeException e) {
      // without the service, every value is taken for a language
      return false;
    }
  }

  /**
   * The options of a set, none for no set.
   */
  private static Map getOptions(TextProcessingOptionsSet pSet) {
    // Returning an empty map for a missing set lets fillOptions treat an absent child or parent
    // like a set with no options.
    return (pSet == null) ? Collections.EMPTY_MAP : pSet.getOptions();
  }

  /**
   * The values of an option of a set, null when the set does not hold it.
   */
  private static String[] getValues(Map pOptions, String pName) {
    TextProcessingOptionBase option = (TextProcessingOptionBase) pOptions.get(pName);
    return (option == null) ? null : option.getValues();
  }
}
