/*
 * Stand-in for the search routing system: indexing work that was put off, to be done later. It
 * keeps the request that it stands for, and takes that request's kind and item description.
 */
package atg.search.routing.command.indexing;

public class IndexingRequestDeferredWork extends IndexingRequest {
  private static final long serialVersionUID = 1L;

  private final IndexingRequest mDeferredRequest;

  public IndexingRequestDeferredWork(IndexingRequest pDeferredRequest) {
    super(pDeferredRequest.getRequestEnum());
    mDeferredRequest = pDeferredRequest;
    setItemDescription(pDeferredRequest.getItemDescription());
  }

  /** The request whose work was put off. */
  public IndexingRequest getDeferredRequest() {
    return mDeferredRequest;
  }
}
