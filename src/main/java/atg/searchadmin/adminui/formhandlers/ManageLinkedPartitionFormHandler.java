/*
 * Loads a logical partition's metadata into the form and saves changes to it. initialize reads
 * partitionId and projectId from the request parameters and copies the partition's name,
 * description, content label and minimum physical partition count into the inherited form
 * properties. handleUpdate later writes back only the minimum count, keyed by the partition id
 * stored during initialize. getAllContentLabels builds the label choices for the project.
 */
package atg.searchadmin.adminui.formhandlers;

import atg.core.util.StringUtils;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * <p>View and update the meta data about a partition. 
 * The meta data properties are displayed on the partition level of the navigation tree.</p>
 */
public class ManageLinkedPartitionFormHandler extends ManagePartitionFormHandler {

  /**
   * Class version string
   */
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/ManageLinkedPartitionFormHandler.java#2 $$Change: 768601 $";

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean handleUpdate(DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) throws ServletException,
      IOException, ObjectNotFoundException, RoutingRepositoryException {

    if (!validate(pRequest, pResponse)) {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }
    
    // Update the minimum physical partitions
    if (getMinimumPhysicalPartitions() != -1) {
      // A value of -1 skips the update, so the stored count is left unchanged.
      getContentService().updateContentSetMinPhysicalPartitionCount(
                                   this.getPartitionId(), 
                                   getMinimumPhysicalPartitions());
    }

    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());         
    
    // Returns false on both paths because each has already issued a redirect or forward.
    return false;    
  }
  
  @Override
  public Collection<String> getAllContentLabels() {
    Collection<String> allLabels = getContentService().getContentLabelsAvailableForProject(getProjectId());
    // The current label is added when the project no longer offers it, so the partition's existing
    // label still appears among the choices. This adds to the collection returned by the service.
    if (!StringUtils.isEmpty(getContentLabel()) && !allLabels.contains(getContentLabel())) {
      // If we have a content label we need to make sure we include it.
      allLabels.add(getContentLabel());
      return allLabels;
    }
    
    return allLabels;
  }
  
  @Override
  public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {

    String id = (String) pParams.get("partitionId");
    String projectId = (String)pParams.get("projectId");
    setProjectId(projectId);
    RoutingSystemService rss = getRoutingSystemService();
    
    // A missing or empty partitionId leaves every partition field unset, and only the project id
    // is recorded.
    if(!StringUtils.isEmpty(id)) {
      try {
        LogicalPartition logicalPartition  = rss.getLogicalPartition(id);
        
        setPartitionId(id);
        setPartitionName(logicalPartition.getName());
        setPartitionDescription(logicalPartition.getDescription());
        setContentLabel(logicalPartition.getContentLabel());
        // A partition without a stored minimum shows 1. A partition with the flag set and a count
        // of 3 shows 3.
        setMinimumPhysicalPartitions(logicalPartition.getHasMinPhysicalPartitionCount() ? logicalPartition.getMinPhysicalPartitionCount() : 1);
        
      } 
      catch (RoutingRepositoryException e) {
        // A routing lookup failure ends initialization by rethrowing it as CriticalUIException.
        throw new CriticalUIException(e);
      }
    }

  }

}
