/*
 * Stand-in for the search routing system: text processing options, the language of the text and
 * the named options of a text processing options set, each with its values.
 */
package atg.search.routing.command.indexing;

import atg.search.routing.utils.Language;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Options implements Cloneable, Serializable {
  private static final long serialVersionUID = 1L;

  private Language mLanguage;
  private LinkedHashMap<String, List<String>> mOptions = new LinkedHashMap<String, List<String>>();

  /** The language of the text; null when not set. */
  public Language getLanguage() {
    return mLanguage;
  }

  public void setLanguage(Language pLanguage) {
    mLanguage = pLanguage;
  }

  /** The values of a named option; null when the option is not set. */
  public List<String> getOption(String pName) {
    List<String> values = mOptions.get(pName);
    return values == null ? null : Collections.unmodifiableList(values);
  }

  /** Sets the values of a named option; null unsets it. */
  public void setOption(String pName, List<String> pValues) {
    if (pValues == null)
      mOptions.remove(pName);
    else
      mOptions.put(pName, new ArrayList<String>(pValues));
  }

  /** The names of the options that are set, in the order set. */
  public Set<String> getOptionNames() {
    return Collections.unmodifiableSet(mOptions.keySet());
  }

  /** A copy, of the same class, that can be changed without changing these options. */
  public Options cloneOptions() {
    try {
      Options copy = (Options) super.clone();
      copy.mOptions = new LinkedHashMap<String, List<String>>();
      for (Map.Entry<String, List<String>> entry : mOptions.entrySet())
        copy.mOptions.put(entry.getKey(), new ArrayList<String>(entry.getValue()));
      return copy;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Fills in from pOptions what these options leave unset: the language, if these have none, and
   * each option that these do not set. What these set stays as it is.
   */
  public void mergeFrom(Options pOptions) {
    if (pOptions == null || pOptions == this)
      return;
    if (mLanguage == null)
      mLanguage = pOptions.mLanguage;
    for (Map.Entry<String, List<String>> entry : pOptions.mOptions.entrySet()) {
      if (!mOptions.containsKey(entry.getKey()))
        mOptions.put(entry.getKey(), new ArrayList<String>(entry.getValue()));
    }
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[language=" + mLanguage + ", " + mOptions + "]";
  }
}
