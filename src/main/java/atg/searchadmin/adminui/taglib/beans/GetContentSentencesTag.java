/*
 * Groups a document's sentences by feature list and publishes the grouping as a page attribute.
 * doEndTag walks the sentences once and appends each sentence value to the list kept for its
 * feature list. The lists live in a TreeMap ordered by FeatureListComparator, so groups come out
 * in the element-wise order of their feature lists, and values keep their input order within a
 * group.
 */
package atg.searchadmin.adminui.taglib.beans;

import atg.search.routing.command.search.Sentence;
import atg.searchadmin.adminui.sort.comparator.SimpleStringComparator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Sets a page scope map of sentences values by feature lists.
 */
public class GetContentSentencesTag extends TagSupport {

  // class version string
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetContentSentencesTag.java#2 $$Change: 768601 $";

  /**
   * Holds no state, so one shared instance serves every tag.
   */
  private static final FeatureListComparator COMPARATOR = new FeatureListComparator();

  private String mVarItems;

  private List<Sentence> mDocumentSentences;

  /**
   * Tag attribute accessor.
   * 
   * @param pVarItems
   *          - name of attribute to set
   */
  public void setVarItems(String pVarItems) {
    mVarItems = pVarItems;
  }

  /**
   * Tag attribute accessor.
   * 
   * @param pDocumentSentences
   *          - list of sentences to include
   */
  public void setDocumentSentences(List<Sentence> pDocumentSentences) {
    mDocumentSentences = pDocumentSentences;
  }

  @Override
  public int doEndTag() {
    // Because the map is keyed through the comparator, two distinct List objects with equal
    // elements resolve to the same group.
    Map<List<String>, List<String>> items = new TreeMap<List<String>, List<String>>(
        COMPARATOR);
    // The documentSentences attribute is a precondition, because the loop dereferences it
    // directly.
    for (Sentence sentence : mDocumentSentences) {
      List<String> values = items.get(sentence.getFeatureList());
      if (values == null) {
        values = new ArrayList<String>();
        items.put(sentence.getFeatureList(), values);
      } 
      values.add(sentence.getSentenceValue());
    }
    pageContext.setAttribute(mVarItems, items);
    return EVAL_PAGE;
  }

  private static class FeatureListComparator implements
      Comparator<List<String>> {

    // class version string
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetContentSentencesTag.java#2 $$Change: 768601 $";

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(List<String> pFeatures1, List<String> pFeatures2) {
      Iterator<String> iterator1 = pFeatures1.iterator();
      Iterator<String> iterator2 = pFeatures2.iterator();
      int result = 0;
      // Compares the lists element by element, case-sensitively, and the first unequal pair
      // decides. Example: [a, b] against [a, c] returns the comparison of b with c.
      while (result == 0) {
        if (!iterator1.hasNext()) {
          // A list that is a prefix of the other sorts first, so [a] against [a, b] gives -1; two
          // lists that run out together are equal.
          return iterator2.hasNext() ? -1 : 0;
        } else if (!iterator2.hasNext()) {
          return iterator1.hasNext() ? 1 : 0;
        }
        result = SimpleStringComparator.CASE_SENSITIVE.compare(
            iterator1.next(), iterator2.next());
      }
      return result;
    }
  }
}
