/*
 * Stand-in for the search routing system: lists the items of the index, page by page, with the
 * meta properties named in the data list. SearchSet narrows the items down.
 */
package atg.search.routing.command.inspect;

import atg.search.routing.command.search.PageOffsetInfo;
import atg.search.routing.command.search.SearchResponse;

import java.util.ArrayList;
import java.util.List;

public class IndexSet extends InspectRequest {
  private static final long serialVersionUID = 1L;

  private boolean mPagingRequest;
  private PageOffsetInfo mPageOffsetInfo;
  private Integer mPageNum;
  private Integer mPageSize;
  private final List<String> mData = new ArrayList<String>();

  /** Whether one page is asked for rather than all items. */
  public boolean isPagingRequest() {
    return mPagingRequest;
  }

  public void setPagingRequest(boolean pPagingRequest) {
    mPagingRequest = pPagingRequest;
  }

  /** Where the page begins, as the answer for the page before returned it; null when not known. */
  public PageOffsetInfo getPageOffsetInfo() {
    return mPageOffsetInfo;
  }

  public void setPageOffsetInfo(PageOffsetInfo pPageOffsetInfo) {
    mPageOffsetInfo = pPageOffsetInfo;
  }

  /** The page, from 0. */
  public Integer getPageNum() {
    return mPageNum;
  }

  public void setPageNum(Integer pPageNum) {
    mPageNum = pPageNum;
  }

  /** The number of items of a page. */
  public Integer getPageSize() {
    return mPageSize;
  }

  public void setPageSize(Integer pPageSize) {
    mPageSize = pPageSize;
  }

  /** The names of the meta properties to return for each item (live list). */
  public List<String> getData() {
    return mData;
  }

  /** A page of items. */
  public static class Response extends SearchResponse {
    private PageOffsetInfo mPageOffsetInfo;
    private final List<IndexSetNode> mNodes = new ArrayList<IndexSetNode>();
    private int mTotal;

    /** Where the next page begins. */
    public PageOffsetInfo getPageOffsetInfo() {
      return mPageOffsetInfo;
    }

    public void setPageOffsetInfo(PageOffsetInfo pPageOffsetInfo) {
      mPageOffsetInfo = pPageOffsetInfo;
    }

    /** The items of the page (live list). */
    public List<IndexSetNode> getNodes() {
      return mNodes;
    }

    public void addNode(IndexSetNode pNode) {
      mNodes.add(pNode);
    }

    /** The number of items of all pages. */
    public int getTotal() {
      return mTotal;
    }

    public void setTotal(int pTotal) {
      mTotal = pTotal;
    }
  }
}
