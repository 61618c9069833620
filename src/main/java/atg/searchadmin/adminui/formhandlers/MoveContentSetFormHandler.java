/*
 * Moves the content sources a user selected from one logical partition (content set) to another,
 * and can create the target partition first when the destination id is "new". The form binds the
 * partition ids, the selected ids and the project id through the setters before handleMove runs.
 * handleMove looks up both partitions through the routing service, then moves each content source
 * through the search project service. Any repository or lookup failure is logged and rethrown as a
 * CriticalUIException.
 */
package atg.searchadmin.adminui.formhandlers;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.adminui.util.ContentSetHelper;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.repository.service.exception.UsageException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.FinderException;
import javax.servlet.ServletException;

/**
 * 
 * $Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/MoveContentSetFormHandler.java#2 $$
 */
public class MoveContentSetFormHandler extends SearchAdminFormHandler {
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/MoveContentSetFormHandler.java#2 $$Change: 768601 $";

  /**
   * Used as destination id for create new content set.
   */
  public static final String CREATE_NEW_CONTENT_SET = "new";

  private String mFromPartitionId;
  private String mToPartitionId;
  /**
   * Ids of the content sources to move, each passed to getContentById; a null or empty array makes
   * handleMove stop with an error message.
   */
  private String[] mContentSetId;
  /**
   * Read only when the destination is "new", to find the search index that the new partition is
   * created under.
   */
  private String mProjectId;

  /**
   * @return the fromPartitionId
   */
  public String getFromPartitionId() {
    return mFromPartitionId;
  }

  /**
   * @param pFromPartitionId
   *          the fromPartitionId to set
   */
  public void setFromPartitionId(String pFromPartitionId) {
    mFromPartitionId = pFromPartitionId;
  }

  /**
   * @return the toPartitionId
   */
  public String getToPartitionId() {
    return mToPartitionId;
  }

  /**
   * @param pToPartitionId
   *          the toPartitionId to set
   */
  public void setToPartitionId(String pToPartitionId) {
    mToPartitionId = pToPartitionId;
  }

  /**
   * @return the mContentSetId
   */
  public String[] getContentSetId() {
    return mContentSetId;
  }

  /**
   * @param pContentSetId
   *          the mContentSetId to set
   */
  public void setContentSetId(String[] pContentSetId) {
    mContentSetId = pContentSetId;
  }

  /**
   * @return the mProjectId
   */
  public String getProjectId() {
    return mProjectId;
  }

  /**
   * @param pProjectId
   *          the mProjectId to set
   */
  public void setProjectId(String pProjectId) {
    mProjectId = pProjectId;
  }

  /**
   * Returns false on every path that returns normally, because the response has already been
   * redirected or forwarded by then.
   */
  public boolean handleMove(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {
      // An empty selection is reported to the user and goes to the error URL before any repository
      // call is made.
      if (getContentSetId() == null || getContentSetId().length == 0) {
      getMessages(pRequest).addErrorMessage("error_message.topic.no_content_sets_selected");
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }

    try {
      LogicalPartition fromPartition = getRoutingSystemService().getLogicalPartition(getFromPartitionId());

      // When toPartitionId is "new", a partition is created under the project's index, named by
      // ContentSetHelper and saved; the form's destination id then becomes the new partition's id.
      if (CREATE_NEW_CONTENT_SET.equals(getToPartitionId())) {
        SearchIndex parentIndex = getSearchProjectService().getSearchProjectById(getProjectId()).getIndex();
        RoutingSystemService rss = getRoutingSystemService();
        LogicalPartition logicalPartition = rss.createLogicalPartition(parentIndex);
        String name = ContentSetHelper.getNextContentSetName(rss, parentIndex, getMessageResources(pRequest));
        logicalPartition.setName(name);
        rss.updateLogicalPartition(logicalPartition);
        // Overwriting the bound id lets the lookup below find the partition just created, instead
        // of looking for the literal id "new".
        setToPartitionId(logicalPartition.getId());
      }

      LogicalPartition toPartition = getRoutingSystemService().getLogicalPartition(getToPartitionId());

      for (String contentSourceId : getContentSetId()) {
        ContentSource csset = getSearchProjectService().getContentById(contentSourceId);
        // A content source whose parent is not the source partition is skipped without an error,
        // so ids that have already moved or were picked from elsewhere are left alone.
        if (csset.getParentLogicalPartition().equals(fromPartition)) {
    		// Removing comes before adding, so the content source is detached from its current
    		// parent before it is attached to the target.
    		getSearchProjectService().removeContent(fromPartition, csset);
    		getSearchProjectService().addContent(toPartition, csset);
  		}
      }
    } catch (RoutingRepositoryException e) {
      if ( isLoggingError() ) {
        logError(e);
      }
      throw new CriticalUIException(e);
    } catch (ObjectNotFoundException e) {
      if ( isLoggingError() ) {
        logError(e);
      }
      throw new CriticalUIException(e);
    } catch (FinderException e) {
      if ( isLoggingError() ) {
        logError(e);
      }
      throw new CriticalUIException(e);
    } catch (UsageException e) {
      if ( isLoggingError() ) {
        logError(e);
      }
      throw new CriticalUIException(e);
    } catch (PersistenceException e) {
      if ( isLoggingError() ) {
        logError(e);
      }
      throw new CriticalUIException(e);
    }

    // Clears the selection so the next form submission does not carry over ids that have already
    // been moved.
    mContentSetId = null;
    redirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }
}
