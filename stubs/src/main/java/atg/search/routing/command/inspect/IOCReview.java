/*
 * Stand-in for the search routing system: reviews the items of the index, up to a maximum number
 * of them, leaving out the properties named to be ignored.
 */
package atg.search.routing.command.inspect;

import atg.search.routing.command.search.SearchResponse;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IOCReview extends InspectRequest {
  private static final long serialVersionUID = 1L;

  private Integer mMax;
  private List<String> mIgnore;

  /** The largest number of items to review; null for no limit. */
  public Integer getMax() {
    return mMax;
  }

  public void setMax(Integer pMax) {
    mMax = pMax;
  }

  /** The names of the properties to leave out; null for none. */
  public List<String> getIgnore() {
    return mIgnore;
  }

  public void setIgnore(List<String> pIgnore) {
    mIgnore = pIgnore;
  }

  /** The result of the review. */
  public static class Response extends SearchResponse {
    private Integer mReviewed;
    private final Map<String, Integer> mPropertyCounts = new LinkedHashMap<String, Integer>();

    /** The number of items reviewed. */
    public Integer getReviewed() {
      return mReviewed;
    }

    public void setReviewed(Integer pReviewed) {
      mReviewed = pReviewed;
    }

    /** The number of reviewed items that have each property, by property name (live map). */
    public Map<String, Integer> getPropertyCounts() {
      return mPropertyCounts;
    }
  }
}
