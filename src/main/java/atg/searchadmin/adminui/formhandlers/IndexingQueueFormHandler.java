package atg.searchadmin.adminui.formhandlers;

import atg.dtm.TransactionDemarcationException;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.core.JobQueueingService;
import atg.searchadmin.repository.beans.QueuedTask;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.ServletUtil;

import java.io.IOException;
import java.util.Map;

import javax.ejb.RemoveException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * FormHandler for actions on the indexing queue page.
 *
 */
public class IndexingQueueFormHandler extends SearchAdminFormHandler {

  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/" +
      "adminui/formhandlers/IndexingQueueFormHandler.java#2 $$Change: 768601 $";
  
  /**
   * Name of the form parameter that initialize reads the task ID from.
   */
  private static String QUEUED_TASK_PARAMETER_NAME = "queuedTaskId";

  private String mId;
  private boolean mExistingTask;

  /**
   * Initializes formhandler bean with params.
   * @param pRequest - http request
   * @param pParams - map with form parameters
   */
  @Override
  public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
    DynamoHttpServletRequest request = ServletUtil.getDynamoRequest(pRequest);
    String queuedTaskId = (String) pParams.get(QUEUED_TASK_PARAMETER_NAME);

    JobQueueingService jobQueueingService = ServiceFactory.getInstance().getJobQueueingService();

    // The flag is reset to true on every initialize, so a task that was missing earlier is not
    // reported as missing again once it exists.
    setExistingTask(true);
    try {
      // Only the lookup's success matters; the returned task is not kept.
      jobQueueingService.getQueuedTaskById(queuedTaskId);
    } catch (ObjectNotFoundException e) {
      setExistingTask(false);
      // A task that has left the queue is reported as already started, as a confirmation rather
      // than an error.
      getMessages(request).addConfirmMessage("confirm_message.task.already.started");
    }
  }
  
  /**
   * Handles deleting of queued task.
   *
   * @param pRequest  - http request
   * @param pResponse - http response
   * @return false by default, tells JHTML to stop processing.
   * @throws ServletException            - {@link ServletException} in case of any error.
   * @throws IOException                 - {@link IOException}      in case of any error.
   * @throws RemoveException             - {@link RemoveException}  in case of any error.
   * @throws TransactionDemarcationException - {@link TransactionDemarcationException}  in case of
   *                                                                                  any error.
   */
  public boolean handleDeleteQueuedTask(DynamoHttpServletRequest pRequest,
                                DynamoHttpServletResponse pResponse)
      throws ServletException, IOException, RemoveException, TransactionDemarcationException {

    JobQueueingService jobQueueingService = ServiceFactory.getInstance().getJobQueueingService();

    try {

      QueuedTask queuedTask = ServiceFactory.getInstance().getJobQueueingService().getQueuedTaskById(getId());
      // The task name has to be resolved before deletion, because the queued task cannot be looked
      // up once it is removed.
      String queuedTaskName = getSyncService().getBaseSyncTaskById(queuedTask.getBaseSyncTaskId()).getSubname();
      jobQueueingService.deleteQueuedTask(getId());
      getMessages(pRequest).addConfirmDeleteMessage("confirm_object.queued_task", queuedTaskName);

    } catch (ObjectNotFoundException e) {

      // A task removed between page load and this request produces an "already removed" warning,
      // not an exception; the popup is still closed below.
      getMessages(pRequest).addWarningItemAlreadyRemoved(new
          ItemNotFoundException(mId, RepositoryItemType.QueuedTask, e));
      if (isLoggingDebug()) {
        logDebug(e);
      }

    }
    // Reached on both success and not-found paths, so the popup always closes to the success URL.
    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());

    return false;
  }

  /**
   * @return ID of queued task.
   */
  public String getId() {
    return mId;
  }

  /**
   * @param pId - ID of queued task.
   */
  public void setId(String pId) {
    mId = pId;
  }

  /**
   * Returns true or false depending on whether queuedTaskId param value refers to existing task.
   * @return boolean value. If task exists returns true, false otherwise.
   */
  public boolean getExistingTask() {
    return mExistingTask;
  }

  /**
   * Sets mExistingTask value.
   * @param pExistingTask boolean value.
   */
  public void setExistingTask(boolean pExistingTask) {
    this.mExistingTask = pExistingTask;
  }
}
