/*
 * Stand-in for the search routing system: inspects the overview of the index of a partition: its
 * size, its items and the history of the commands that built it.
 */
package atg.search.routing.command.inspect;

import atg.search.routing.command.search.SearchResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Overview extends InspectRequest {
  private static final long serialVersionUID = 1L;

  /** The overview of an index. */
  public static class Response extends SearchResponse {
    private long mMaxMB;
    private long mTotalMB;
    private long mDocSize;
    private int mTotal;
    private String mCompression;
    private int mStructured;
    private int mDocuments;
    private Map<String, Integer> mLanguages = new LinkedHashMap<String, Integer>();
    private final List<String> mHistory = new ArrayList<String>();

    /** The largest size that the index may reach, in MB. */
    public long getMaxMB() {
      return mMaxMB;
    }

    public void setMaxMB(long pMaxMB) {
      mMaxMB = pMaxMB;
    }

    /** The size of the index, in MB. */
    public long getTotalMB() {
      return mTotalMB;
    }

    public void setTotalMB(long pTotalMB) {
      mTotalMB = pTotalMB;
    }

    /** The size of the indexed content, in bytes. */
    public long getDocSize() {
      return mDocSize;
    }

    public void setDocSize(long pDocSize) {
      mDocSize = pDocSize;
    }

    /** The number of indexed items. */
    public int getTotal() {
      return mTotal;
    }

    public void setTotal(int pTotal) {
      mTotal = pTotal;
    }

    /** The ratio of the index size to the content size, as text. */
    public String getCompression() {
      return mCompression;
    }

    public void setCompression(String pCompression) {
      mCompression = pCompression;
    }

    /** The number of structured (repository) items. */
    public int getStructured() {
      return mStructured;
    }

    public void setStructured(int pStructured) {
      mStructured = pStructured;
    }

    /** The number of unstructured items (documents). */
    public int getDocuments() {
      return mDocuments;
    }

    public void setDocuments(int pDocuments) {
      mDocuments = pDocuments;
    }

    /** The number of items by language name. */
    public Map<String, Integer> getLanguages() {
      return mLanguages;
    }

    public void setLanguages(Map<String, Integer> pLanguages) {
      mLanguages = pLanguages;
    }

    /** The history lines of the index, oldest first, each "MM/dd/yyyy HH:mm:ss: message" (live list). */
    public List<String> getHistory() {
      return mHistory;
    }

    public void addHistory(String pLine) {
      mHistory.add(pLine);
    }
  }
}
