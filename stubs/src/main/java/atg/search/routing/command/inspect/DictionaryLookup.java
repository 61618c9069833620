/*
 * Stand-in for the search routing system: looks the words of a text up in the dictionary, the
 * text parsed with the given options.
 */
package atg.search.routing.command.inspect;

import atg.search.routing.command.search.ParserOptions;
import atg.search.routing.command.search.SearchResponse;

import java.util.ArrayList;

public class DictionaryLookup extends InspectRequest {
  private static final long serialVersionUID = 1L;

  private String mText;
  private ParserOptions mOptions;

  public String getText() {
    return mText;
  }

  public void setText(String pText) {
    mText = pText;
  }

  public ParserOptions getOptions() {
    return mOptions;
  }

  public void setOptions(ParserOptions pOptions) {
    mOptions = pOptions;
  }

  /** One lookup for each word of the text, in text order. */
  public static class Response extends SearchResponse {
    private final ArrayList<Lookup> mLookups = new ArrayList<Lookup>();

    /** The lookups (live list). */
    public ArrayList<Lookup> getLookups() {
      return mLookups;
    }

    public void addLookup(Lookup pLookup) {
      mLookups.add(pLookup);
    }
  }
}
