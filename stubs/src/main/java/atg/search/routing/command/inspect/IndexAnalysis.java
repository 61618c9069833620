/*
 * Stand-in for the search routing system: shows how a text is processed for indexing with the
 * given options: its sentences, each with the features that the engine found in it.
 */
package atg.search.routing.command.inspect;

import atg.search.routing.command.search.ParserOptions;
import atg.search.routing.command.search.SearchResponse;
import atg.search.routing.command.search.Sentence;

import java.util.ArrayList;
import java.util.List;

public class IndexAnalysis extends InspectRequest {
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

  /** The sentences of the analysed text, in text order. */
  public static class Response extends SearchResponse {
    private final List<Sentence> mSentences = new ArrayList<Sentence>();

    /** The sentences (live list). */
    public List<Sentence> getSentences() {
      return mSentences;
    }

    public void addSentence(Sentence pSentence) {
      mSentences.add(pSentence);
    }
  }
}
