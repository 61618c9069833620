/*
 * Stand-in for the search routing system: answers the search requests sent to a search
 * environment, from what the logical partitions of the index that it serves hold: a document
 * viewed by its URL (its text, or what the index holds about it), and the inspect requests, which
 * the routing index service answers over all those partitions.
 */
package atg.search.routing;

import atg.nucleus.GenericService;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.client.SearchClientException;
import atg.search.routing.command.SearchEngineError;
import atg.search.routing.command.inspect.InspectRequest;
import atg.search.routing.command.search.ItemInspect;
import atg.search.routing.command.search.ItemProperty;
import atg.search.routing.command.search.PropType;
import atg.search.routing.command.search.SearchRequest;
import atg.search.routing.command.search.SearchResponse;
import atg.search.routing.command.search.ViewDocumentRequest;
import atg.search.routing.command.search.ViewedDocument;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RoutingSearchService extends GenericService {
  private RoutingSystemService mRoutingSystemService;
  private RoutingIndexService mRoutingIndexService;

  public RoutingSystemService getRoutingSystemService() { return mRoutingSystemService; }
  public void setRoutingSystemService(RoutingSystemService pService) { mRoutingSystemService = pService; }
  public RoutingIndexService getRoutingIndexService() { return mRoutingIndexService; }
  public void setRoutingIndexService(RoutingIndexService pService) { mRoutingIndexService = pService; }

  /**
   * The environment of the request's environment name.
   *
   * @throws SearchClientException when there is no environment of that name
   */
  public SearchEnvironment getSearchEnvironment(SearchRequest pRequest) throws SearchClientException {
    String name = pRequest.getSearchEnvironmentName();
    if (name == null)
      throw new SearchClientException("The request " + pRequest + " names no search environment");
    SearchEnvironment environment = mRoutingSystemService.getSearchEnvironmentByName(name);
    if (environment == null)
      throw new SearchClientException("There is no search environment named " + name);
    return environment;
  }

  /**
   * The partitions of the index that the environment serves.
   *
   * @throws SearchClientException when it serves none
   */
  public List<LogicalPartition> getServedPartitions(SearchEnvironment pEnvironment) throws SearchClientException {
    SearchIndex index = pEnvironment.getCurrentIndex();
    if (index == null)
      throw new SearchClientException("The search environment " + pEnvironment.getEnvName() + " serves no index");
    return new ArrayList<LogicalPartition>(index.getLogicalPartitions());
  }

  /**
   * Answers a search or inspect request in the environment that it names.
   *
   * @throws SearchClientException when the environment is unknown or serves no index, or the
   *   request is not one that the engines answer
   */
  public SearchResponse search(SearchRequest pRequest) throws SearchClientException {
    if (pRequest instanceof ViewDocumentRequest)
      return search((ViewDocumentRequest) pRequest);
    if (!(pRequest instanceof InspectRequest))
      throw new SearchClientException("The engines do not answer " + pRequest);
    SearchEnvironment environment = getSearchEnvironment(pRequest);
    try {
      return mRoutingIndexService.inspect(environment, getServedPartitions(environment), (InspectRequest) pRequest);
    } catch (RoutingInspectException e) {
      throw new SearchClientException("Can't answer " + pRequest + ": " + e.getMessage(), e);
    }
  }

  /**
   * Answers a request for a document: its information (INFORMATION: the meta properties that the
   * index holds), or else its text. A document that the index does not hold is answered with an
   * error.
   */
  public ViewDocumentRequest.Response search(ViewDocumentRequest pRequest) throws SearchClientException {
    SearchEnvironment environment = getSearchEnvironment(pRequest);
    ViewDocumentRequest.Response response = new ViewDocumentRequest.Response();
    StoredDocument document = null;
    for (LogicalPartition partition : getServedPartitions(environment)) {
      synchronized (partition.getRepositoryItem()) {
        document = (StoredDocument) partition.getDocuments().get(pRequest.getURL());
      }
      if (document != null)
        break;
    }
    if (document == null) {
      SearchEngineError error = new SearchEngineError();
      error.setDescription("The index of " + environment.getEnvName() + " holds no document " + pRequest.getURL());
      error.setResponseXml("<Error>" + EngineText.escape(error.getDescription()) + "</Error>");
      response.addError(error);
      response.setXmlResponse(error.getResponseXml());
      return response;
    }
    response.setDocument(new ViewedDocument());
    if (ViewDocumentRequest.Return.INFORMATION.equals(pRequest.getReturn())) {
      ItemInspect inspect = new ItemInspect();
      for (Map.Entry<String, String> property : document.getProperties().entrySet()) {
        ItemProperty item = new ItemProperty();
        item.setName(property.getKey());
        PropType type = document.getPropertyTypes().get(property.getKey());
        item.setType(type == null ? PropType.STRING : type);
        item.setValue(property.getValue());
        inspect.addProperty(item);
      }
      response.setItemInspect(inspect);
    } else {
      response.setDocumentText(document.getContent());
    }
    if (pRequest.isGeneratingXml())
      response.setXmlResponse(response.toString());
    return response;
  }
}
