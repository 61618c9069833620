/*
 * Stand-in for the search routing system: a request that stores something in the index of a
 * partition, a document or a customization. It carries a description of the item that it comes
 * from and, for some kinds, the tag of its kind.
 */
package atg.search.routing.command.indexing;

import atg.search.routing.command.SearchEngineRequest;

public class IndexingRequest extends SearchEngineRequest {
  private static final long serialVersionUID = 1L;

  private final RequestTagType mRequestEnum;
  private String mItemDescription;

  public IndexingRequest() {
    this(null);
  }

  protected IndexingRequest(RequestTagType pRequestEnum) {
    mRequestEnum = pRequestEnum;
  }

  /** The kind of the request; null for a kind without a tag. */
  public RequestTagType getRequestEnum() {
    return mRequestEnum;
  }

  /** What the request comes from, e.g. the content source or the customization item. */
  public String getItemDescription() {
    return mItemDescription;
  }

  public void setItemDescription(String pItemDescription) {
    mItemDescription = pItemDescription;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[" + mItemDescription + "]";
  }
}
