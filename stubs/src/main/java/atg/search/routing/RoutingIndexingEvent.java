/*
 * Stand-in for the search routing system: what became of one indexing request sent to a logical
 * partition: the request, the engine's response, and its failure, if it failed. An event tells of
 * one failure only: an exception that the request raised (it could not be carried out, e.g. the
 * content of a document could not be read), a serious error (the partition can take no more
 * requests), or else a bad response (the engine refused the request and said why in its
 * response).
 */
package atg.search.routing;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.routing.command.SearchEngineResponse;
import atg.search.routing.command.indexing.IndexingRequest;

import java.util.EventObject;

public class RoutingIndexingEvent extends EventObject {
  private static final long serialVersionUID = 1L;

  private final transient SearchEnvironment mEnvironment;
  private final transient LogicalPartition mPartition;
  private final IndexingRequest mRequest;
  private final SearchEngineResponse mResponse;
  private final Exception mRequestException;
  private final Exception mSeriousError;

  /**
   * @param pSource the index service that handled the request
   * @param pRequestException the exception of a request that could not be carried out, or null
   * @param pSeriousError the error of a partition that can take no requests, or null
   */
  public RoutingIndexingEvent(Object pSource, SearchEnvironment pEnvironment, LogicalPartition pPartition,
      IndexingRequest pRequest, SearchEngineResponse pResponse, Exception pRequestException, Exception pSeriousError) {
    super(pSource);
    mEnvironment = pEnvironment;
    mPartition = pPartition;
    mRequest = pRequest;
    mResponse = pResponse;
    mRequestException = pRequestException;
    mSeriousError = pSeriousError;
  }

  public SearchEnvironment getEnvironment() {
    return mEnvironment;
  }

  public LogicalPartition getPartition() {
    return mPartition;
  }

  /** The request that the event is about. */
  public IndexingRequest getRequest() {
    return mRequest;
  }

  /** The engine's response to the request; null when the request never reached it. */
  public SearchEngineResponse getResponse() {
    return mResponse;
  }

  /** The exception of a request that could not be carried out; null when there was none. */
  public Exception getRequestException() {
    return mRequestException;
  }

  /** The error that keeps the partition from taking requests; null when there was none. */
  public Exception getSeriousError() {
    return mSeriousError;
  }

  /** Whether the engine refused the request in its response, with neither exception above. */
  public boolean isBadResponse() {
    return mRequestException == null && mSeriousError == null && mResponse != null && mResponse.getError() != null;
  }

  @Override
  public String toString() {
    StringBuilder text = new StringBuilder("RoutingIndexingEvent[");
    text.append(mRequest);
    if (mRequestException != null)
      text.append(", exception=").append(mRequestException);
    if (mSeriousError != null)
      text.append(", seriousError=").append(mSeriousError);
    if (mResponse != null)
      text.append(", response=").append(mResponse);
    return text.append(']').toString();
  }
}
