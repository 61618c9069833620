package atg.searchadmin.workbenchui.formhandlers;

import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.navigation.NavigationLinkHelper;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.Topic;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.DuplicateTopicException;
import atg.searchadmin.repository.service.exception.DuplicateTopicSetException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.MissingRequiredPropertyException;
import atg.searchadmin.repository.service.exception.TopicSetIdNotFoundException;
import atg.searchadmin.workbenchui.util.CopyHelper;
import atg.searchadmin.workbenchui.util.TopicCopyService;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.CreateException;
import javax.servlet.ServletException;

/**
 * TopicTopicSetsFormHandler provides the form handling logic for the Topic Set
 * link module and its sub-link modules.
 */
public class TopicTopicSetsFormHandler extends SearchAdminFormHandler {
  /**
   * CLASS_VERSION string.
   */
  public static final String CLASS_VERSION = 
    "$Id: //application/SearchAdmin/version/10.2" + 
    "/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers" +
    "/TopicTopicSetsFormHandler.java#2 $$Change: 768601 $";

  /** Parameter name for topic set id in URL .*/
  private static final String TOPIC_SET_ID_PARAMETER_NAME = "topicSetId";

  //----------------------------------------------------------------------------
  // Properties
  //----------------------------------------------------------------------------

  /** Topic set id parameter on the URL request. */
  private String mTopicSetId;

  /**
   * Get the topic set id.
   * @return The topic set id.
   */
  public String getTopicSetId() {
    return mTopicSetId;
  }

  /**
   * Set the topic set id.
   * @param pTopicSetId The topic set id to set.
   */
  public void setTopicSetId(String pTopicSetId) {
    this.mTopicSetId = pTopicSetId;
  }

  /**
   * handles submission of the "Move Up" button.
   *
   * @param pRequest Request
   * @param pResponse Response
   * @return false
   * @throws ServletException
   * @throws IOException
   */
  public boolean handleMoveUp(DynamoHttpServletRequest pRequest,
                              DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {

    //Not yet implemented
    redirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }

  /**
   * handles submission of the "Move Down" button.
   *
   * @param pRequest Request
   * @param pResponse Response
   * @return false
   * @throws ServletException
   * @throws IOException
   */
  public boolean handleMoveDown(DynamoHttpServletRequest pRequest,
                                DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {

    //Not yet implemented
    redirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }

  /**
   * Return CopyService.
   *
   * @param pRequest The current request
   * @return TopicCopyService
   */
  protected TopicCopyService getCopyService(DynamoHttpServletRequest pRequest) {
    // A copy service is obtained on each call, using the current request's message resources.
    return CopyHelper.getCopyService(getTopicService(),
                                     getMessageResources(pRequest));
  }

  /**
   * handles submission of the "Copy" button. Makes a copy.
   *
   * @param pRequest Request
   * @param pResponse Response
   * @return boolean
   * @throws ServletException
   * @throws IOException
   * @throws TransactionDemarcationException
   * @throws CreateException
   *
   */
  public boolean handleCopy(DynamoHttpServletRequest pRequest,
                            DynamoHttpServletResponse pResponse)
    throws ServletException, IOException, CreateException,
    TransactionDemarcationException, MissingRequiredPropertyException {

    // Copy the TopicSet
    String newId = null;
    // newName is left unassigned here; the confirmation below may read it only because every catch
    // block returns before reaching it.
    String newName;
    // Built only after the copy succeeds; it records the copy's index, looked up by name, and
    // whether the copy has children.
    ItemInfoBean itemInfoBean = null;
    try {
      newId = getCopyService(pRequest).copyTopicSet(getTopicSetId());

      // Get the name for the confirmation message
      Topic newTopTopic = getTopicService().findTopicSetById(newId);
      // The name shown in the confirmation is read back from the stored copy, not taken from the
      // source topic set.
      newName = newTopTopic.getName();
      // Create the InfoBean for the confirmation message
      itemInfoBean = new ItemInfoBean(newTopTopic.getId(), 
                                      newTopTopic.getNodeType().toString(), 
                                      newName, 
                                      newTopTopic.getDescription(), 
                                      CustomizationItemHelper.getTopicSetIndex(getTopicService(), newName),
                                      newTopTopic.getChildren().size() > 0);
    }
    catch (DuplicateTopicException dte) {
      // Both duplicate exceptions are reported the same way, as a duplicate topic name with no id
      // and an empty name; the caught exception is kept as the cause.
      getMessages(pRequest).addErrorCopyMessage(
        new DuplicateItemNameException(null, "", RepositoryItemType.Topic, dte));
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }
    catch (DuplicateTopicSetException dtse) {
      getMessages(pRequest).addErrorCopyMessage(
        new DuplicateItemNameException(null, "", RepositoryItemType.Topic, dtse));
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }
    catch(TopicSetIdNotFoundException tsinfex){
      // Unlike the duplicate cases, a missing topic set sends the user to the parent navigation
      // link instead of the error URL, passing true when redirects rather than forwards are in
      // use.
      getMessages(pRequest).addErrorCopyMessage(
        new ItemNotFoundException(newId, RepositoryItemType.TopicSet, tsinfex));
      redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, ! isUseForwards()));
      return false;
    }
    // Set the confirmation message
    getMessages(pRequest).addConfirmCreatedMessage("confirm_object.topicset", newName, itemInfoBean);

    // Forward to the success url with the id of the copied object
    String url = addParamToURL(getSuccessURL(), TOPIC_SET_ID_PARAMETER_NAME, newId);
    redirectOrForward(pRequest, pResponse, url);
    // Every path returns false after its own redirect or forward.
    return false;
  }
}
