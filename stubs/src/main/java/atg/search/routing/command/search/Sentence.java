/*
 * Stand-in for the search routing system: a sentence of an indexed document, with the list of
 * features (the text processing marks) that the engine found in it.
 */
package atg.search.routing.command.search;

import java.util.ArrayList;
import java.util.List;

public class Sentence {
  private List<String> mFeatureList = new ArrayList<String>();
  private String mSentenceValue;

  public List<String> getFeatureList() {
    return mFeatureList;
  }

  public void setFeatureList(List<String> pFeatureList) {
    mFeatureList = pFeatureList;
  }

  /** The text of the sentence. */
  public String getSentenceValue() {
    return mSentenceValue;
  }

  public void setSentenceValue(String pSentenceValue) {
    mSentenceValue = pSentenceValue;
  }
}
