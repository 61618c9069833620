/*
 * Stand-in for the search routing system: where the next page of a paged result begins, as the
 * engines return it with a page; it is passed back with the request for the next page.
 */
package atg.search.routing.command.search;

import java.io.Serializable;

public class PageOffsetInfo implements Serializable {
  private static final long serialVersionUID = 1L;

  private final int mOffset;

  public PageOffsetInfo(int pOffset) {
    mOffset = pOffset;
  }

  /** The position, from 0, of the first result of the next page. */
  public int getOffset() {
    return mOffset;
  }

  @Override
  public String toString() {
    return "PageOffsetInfo[" + mOffset + "]";
  }
}
