package atg.searchadmin.workbenchui.formhandlers;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingIndexService;
import atg.search.routing.RoutingInspectException;
import atg.search.routing.RoutingSystemService;
import atg.search.routing.SearchEnvironmentStatus;
import atg.search.routing.command.inspect.RefineConfig;
import atg.searchadmin.adminui.formhandlers.SynchronizationTaskHistoryHelper;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.HistoryService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;
import atg.searchadmin.repository.service.XMLWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

/**
 * Helper class which provides functionality to retrieve indexed facet set configuration
 * by means of RoutingIndexService.inspect call with RefineConfig.Command using current
 * Search project.
 */
public class IndexedFacetSetHelper {

  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/IndexedFacetSetHelper.java#2 $$Change: 768601 $";

  /**
   * Creates a string representation of the XML declaration.
   *
   * @return A string representation of the XML declaration.
   * @throws IOException problem retrieving the writer's output.
   */
  public static String getXMLDeclarationString() throws IOException {
    // Closing a StringWriter has no effect, so toString still returns the written text after the
    // finally block. 40 is only the initial buffer size.
    Writer writer = new StringWriter(40);
    try {
      XMLWriter xw = new XMLWriter();
      xw.setWriter(writer);
      xw.setPrettyPrint(true);
      xw.writeXMLDeclaration();
    } finally {
      writer.close();
    }

    return writer.toString();
  }

  /**
   * Gets the xml representation of the indexed facet set with specified id and project.
   *
   * @param pParentId    Id of the parent indexed facet set. If null, nothing is retrieved.
   * @param pProjectId   Id of the project with facet sets.
   * @return xml configuration of required search project's indexed facet set, or null.
   */
  public static String getIndexedFacetSetXML(String pParentId, String pProjectId) {
    // Returns the first configuration that any inspect call yields. It walks the currently active
    // sync tasks, then their running environments, then the current index's logical partitions.
    // The result is null if a lookup throws ObjectNotFoundException or if nothing is found.
    String xml = null;
    try {

      SearchProject searchProject = ServiceFactory.getInstance().getSearchProjectService().getSearchProjectById(pProjectId);
      RoutingSystemService rss = ServiceFactory.getInstance().getRoutingSystemService();

      RoutingIndexService ris = rss.getRoutingIndexService();
      HistoryService historyService= ServiceFactory.getInstance().getHistoryService();
      SyncService syncService = ServiceFactory.getInstance().getSyncService();
      SearchIndex searchIndex=searchProject.getCurrentIndex();
      // Without a current index there are no partitions to inspect, so null is returned.
      if (searchIndex != null) {
        List<LogicalPartition> partitions = searchIndex.getLogicalPartitions();
        Iterator<SyncTask> synctaskhistory = syncService.getSyncTaskHistory(searchProject).iterator();
        while (synctaskhistory.hasNext()) {
          SynchronizationTaskHistoryHelper historyInfo = new SynchronizationTaskHistoryHelper(synctaskhistory.next(), historyService, null);
          if (historyInfo.isCurrentActive()) {
            Iterator<SearchEnvironment> envs = historyInfo.getCurrentDeployedTo().iterator();
            while (envs.hasNext()) {
              SearchEnvironment env = envs.next();
              // Only running environments are inspected.
              if (SearchEnvironmentStatus.RUNNING.equals(rss.getSearchEnvironmentStatus(env))) {
                for (LogicalPartition lp: partitions) {
                  try {
                    // With a null parent id nothing is inspected, but the loops still run to the
                    // end and null is returned.
                    if (pParentId != null) {
                      RefineConfig rc = new RefineConfig();
                      // The facet set name is the part before the last point.
                      int lastPointPos = pParentId.lastIndexOf('.');
                      // For example "colors.3" gives "colors" and "a.b.c" gives "a.b". An id with
                      // no point is used whole.
                      String facetSetName = lastPointPos > -1 ? 
                          pParentId.substring(0, lastPointPos) : pParentId;
                      rc.setName(facetSetName);
                      RefineConfig.Response refineConfigRes = (RefineConfig.Response) ris.inspect(env, lp, rc);
                      // The XML declaration is prepended to the configuration text returned by the
                      // inspect call.
                      xml = getXMLDeclarationString() + refineConfigRes.getRefineConfigXml();
                      return xml;
                    }
                  } catch (RoutingInspectException e) {
                    // Ignored; continue with the next partition.
                  } catch (IOException e) {

                  }
                }
              }
            }
          }
        }
      }
    } catch (ObjectNotFoundException ex) {
    }
    return xml;
  }
}
