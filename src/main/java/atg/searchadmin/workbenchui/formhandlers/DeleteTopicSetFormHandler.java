package atg.searchadmin.workbenchui.formhandlers;

import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.servlet.ServletException;

/**
 * Form handler meant to delete topic sets.
 */
public class DeleteTopicSetFormHandler  extends SearchAdminFormHandler {

  /**
   * Class version string
   */
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/DeleteTopicSetFormHandler.java#2 $$Change: 768601 $";

  /**
   * Topic Set object type
   */
  private static final String ITEM_TYPE_TOPICSET = "TopicSet";

  /**
   * Topic set id.
   */
  private String mTopicSetId;

  /**
   * Get topic set id.
   */
  public String getTopicSetId() {
    return mTopicSetId;
  }

  /**
   * Set topic set id.
   * @param pTopicSetId The topic set id.
   */
  public void setTopicSetId(String pTopicSetId) {
    mTopicSetId = pTopicSetId;
  }

  /**
   * Handler for the topic set delete.
   * Delegates it to business service layer and redirects flow according
   * to configuration and / or current user activity.
   *
   * @param pRequest  Dynamo http servlet request
   * @param pResponse Dynamo http servlet response
   * @return true, if handling succeeded and no navigation is required
   * @throws atg.dtm.TransactionDemarcationException
   *                                 in case of delegated service or API errors
   * @throws PersistenceException    in case of delegated service or API errors
   * @throws FinderException         in case of delegated service or API errors
   * @throws ServletException        in case of delegated service or API errors
   * @throws IOException             in case of delegated service or API errors
   * @throws RemoveException         in case of delegated service or API errors
   */
   public boolean handleDelete(DynamoHttpServletRequest pRequest,
                               DynamoHttpServletResponse pResponse)
                               throws ServletException, IOException, PersistenceException, RemoveException, TransactionDemarcationException, FinderException {
                          // The delete returns the topic set name for the confirmation. Any
                          // declared exception, FinderException included, skips both the message
                          // and the navigation and propagates.
                          String topicSetName = getCustomTopicService().deleteTopicSet(getTopicSetId());
                          // The confirmation item is built from the id that was just deleted,
                          // typed with the "TopicSet" constant.
                          ItemInfoBean ii = new ItemInfoBean(getTopicSetId(), ITEM_TYPE_TOPICSET);
                          getMessages(pRequest).addConfirmDeleteMessage(
                            "confirm_object.topicset",
                            topicSetName, ii);

                          // Navigation follows the queued message, so the success page can show
                          // it.
                          closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
                          // Always false, since navigation has already been done.
                          return false;
                          }
}
