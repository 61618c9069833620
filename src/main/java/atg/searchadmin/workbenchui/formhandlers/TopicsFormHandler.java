package atg.searchadmin.workbenchui.formhandlers;

import atg.core.util.StringUtils;
import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.navigation.NavigationLinkHelper;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.Topic;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.DuplicateTopicException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.MissingRequiredPropertyException;
import atg.searchadmin.repository.service.exception.ParticularItemException;
import atg.searchadmin.repository.service.exception.TopicIdNotFoundException;
import atg.searchadmin.repository.service.exception.TopicNotFoundException;
import atg.searchadmin.repository.service.exception.TopicSetIdNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.List;

import javax.ejb.CreateException;
import javax.servlet.ServletException;

/**
 * TopicsFormHandler provides the form handling logic for the Topic
 * creation link module and its sub-link modules.
 */
public class TopicsFormHandler extends SearchAdminFormHandler {
  /**
   * CLASS_VERSION string.
   */
  public static final String CLASS_VERSION = 
    "$Id: //application/SearchAdmin/version/10.2" + 
    "/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers" +
    "/TopicsFormHandler.java#2 $$Change: 768601 $";

  /**
   * Topic Id used as id of newly created Topic.
   */
  private static final String PARAMETER_IN_SUCCESSURL = "topicId";

  //----------------------------------------------------------------------------
  // Member data
  //----------------------------------------------------------------------------

  /** Topic names array; */
  private String mTopicName[];

  /** Display names array; */
  private String mDisplayName[];

  /** Descriptions array; */
  private String mDescription[];

  /** Permanent Id of the parent topic or topic set. */
  private String mParentId;
  
  /** Id of the parent topic set. */
  private String mTopicSetId;
 
  /** Permanent Id of the parent topic.*/
  private String mParentTopicId;

  /**
   * The smallest index in mTopicName array whose topic name is duplicated,
   * or -1 if there is no duplication.
   */  
  private int mErrorIndex = -1;   
  
  /**
   * Get the topic set id.
   * @return the topic set id.
   */
  public String getTopicSetId() {
    return mTopicSetId;
  }
  /**
   * Get the permanent id of the parent topic.
   * @return the id of the parent topic.
   */
  public String getParentTopicId() {
    return this.mParentTopicId;
  }

  /**
   * Set the permanent id of the parent topic.
   * @param pParentTopicId The id of the parent topic.
   */
  public void setParentTopicId(String pParentTopicId) {
    this.mParentTopicId = pParentTopicId;
  }

  /**
   * Set the topic set id.
   * @param pTopicSetId The topic set id.
   */
  public void setTopicSetId(String pTopicSetId) {
    this.mTopicSetId = pTopicSetId;
  }

  /**
   * Returns name array of new topic or topic being edited.
   * @return string with name array of new topic or topic being edited.
   */
  public String[] getTopicName() {
    // A null array reads as a single empty name, and the default is stored so later reads return
    // the same array; the setter may put null back.
    if (this.mTopicName == null) {
      this.mTopicName = new String[] {""};
    }
    return this.mTopicName;
  }

  /**
   * Sets name array of new topic or topic being edited.
   * @param pTopicName name array of new topic or topic being edited.
   */
  public void setTopicName(String[] pTopicName) {
    this.mTopicName = pTopicName;
  }

  /**
   * Returns display name array of new topic or topic being edited.
   * @return string with display name array of new topic or topic being edited.
   */
  public String[] getDisplayName() {
    // Same default as getTopicName: one empty entry when never set.
    if (this.mDisplayName == null) {
      this.mDisplayName = new String[] {""};
    }
    return this.mDisplayName;
  }

  /**
   * Sets display name array of new topic or topic being edited.
   * @param pDisplayName display name array of new topic or topic being edited.
   */
  public void setDisplayName(String[] pDisplayName) {
    this.mDisplayName = pDisplayName;
  }

  /**
   * Returns descriptions array of new topic or topic being edited.
   * @return string with descriptions array of new topic or topic being edited.
   */
  public String[] getDescription() {
    // Same default as getTopicName: one empty entry when never set.
    if (this.mDescription == null) {
      this.mDescription = new String[] {""};
    }
    return this.mDescription;
  }

  /**
   * Sets descriptions of new topic or topic being edited.
   * @param pDescription descriptions of new topic or topic being edited.
   */
  public void setDescription(String[] pDescription) {
    this.mDescription = pDescription;
  }

  /**
   * Returns permanent Id of parent topic.
   * @return Id of parent topic.
   */
  public String getParentId() {
    return mParentId;
  }

  /**
   * Sets permanent Id of parent topic.
   * @param pParentId Id of parent topic.
   */
  public void setParentId(String pParentId) {
    this.mParentId = pParentId;
  }
  
  /**
   * Gets the smallest index where a name is duplicated. If no duplication, it is -1.
   * @return The smallest index where a name is duplicated. If no duplication, it is -1.
   */
  
  public int getErrorIndex() {
	  // handleCreateTopics resets this to -1 after any run that does not throw.
	  return mErrorIndex;
  }

  /**
   * Handler of submission of the "Create Multiple Topics" button.
   * Creates multiple topics that have same parent topic.
   *
   * @param pRequest Request
   * @param pResponse Response
   * @return false
   * @throws ServletException , IOException, CreateException,
   * MissingRequiredPropertyException
   */
  public boolean handleCreateTopics(DynamoHttpServletRequest pRequest,
                                   DynamoHttpServletResponse pResponse)
      throws ServletException, IOException, CreateException, MissingRequiredPropertyException {

    String parentId;

    // Validate the form data
    if (!validate(pRequest, pResponse)) {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }

    // Create the Topic
    try {
      // A non-empty parent topic id takes precedence; when it is null or empty the topic set id is
      // used, so the new topics go directly under the set.
      parentId = getParentTopicId();
      if (StringUtils.isEmpty(parentId)) {
        parentId = getTopicSetId();
      }
      // The name, display name and description arrays are passed together, each defaulting to one
      // empty entry when never set. The returned ids drive both the confirmations and the success
      // URL.
      List<String> newTopicsIds = getCustomTopicService().formingTopics(parentId, getTopicName(), getDisplayName(), getDescription());

      // Create Infobeans for confirmation messages
      ItemInfoBean[] itemInfoBeans = new ItemInfoBean[newTopicsIds.size()];
      // i keeps itemInfoBeans in the same order as the returned ids.
      int i = 0;
      for(String topicId:newTopicsIds){
        Topic topicNew = getTopicService().findTopicById(topicId);
        // A topic just created here has no children, so the children flag is false; the bean also
        // carries the parent's id and node type.
        itemInfoBeans[i] = new ItemInfoBean(topicNew.getId(), topicNew.getNodeType().toString(),
                             topicNew.getName(), topicNew.getDescription(),topicNew.getTopicSequence(),false,
                             topicNew.getParent().getId(), topicNew.getParent().getNodeType().toString());

        // Add confirmation messages for each new Topic
        getMessages(pRequest).addConfirmCreatedMessage("confirm_object.topic", topicNew.getName(), itemInfoBeans[i]);
        i++;
      }

      // Forward to the success url with the id of the first created topic parameter
      if (newTopicsIds.size() > 0) {
        // Only the first created topic's id goes on the success URL, while the link label and
        // title switch to the plural message.
        String successUrl = addParamToURL(getSuccessURL(), PARAMETER_IN_SUCCESSURL, newTopicsIds.get(0));
        getMessages(pRequest).setConfirmCreatedLinkLabelMessage("confirm_object.topics");
        getMessages(pRequest).setConfirmCreatedTitleMessage("confirm_object.topics");
        redirectOrForward(pRequest, pResponse, successUrl);
      } else {
        // This is an error case. The newTopicsIds cannot be empty, or
        // exception to be thrown should be caught in the catch blocks.
        errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      }
      // Reached on every path that does not throw, including the empty-result error branch.
      mErrorIndex = -1;
    } catch (TopicIdNotFoundException tifnex) {
      getMessages(pRequest).addErrorCreateMessage(
        new ItemNotFoundException(getParentTopicId(), RepositoryItemType.Topic, tifnex));
      // A missing parent sends the user to the parent navigation link, not the error URL, passing
      // true when redirects rather than forwards are in use.
      redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, ! isUseForwards()));
    } catch (TopicNotFoundException tonfe) {
      getMessages(pRequest).addErrorCreateMessage(
        new ItemNotFoundException(getParentTopicId(), RepositoryItemType.Topic, tonfe));
      redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, ! isUseForwards()));
    } catch (TopicSetIdNotFoundException tsinfex) {
      getMessages(pRequest).addErrorCreateMessage(
        new ItemNotFoundException(getTopicSetId(), RepositoryItemType.TopicSet, tsinfex));
      redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, ! isUseForwards()));
    } catch (ParticularItemException pie) {
      // Raised when a submitted topic name already exists; both branches below end on the error
      // URL.
      if (isLoggingDebug()) {
          logDebug("ParticularItemException occurs. Topic " + pie.getTopicName() +
              " already exists.");
      }
      // A non top-level topic is reported as a duplicate name; a top-level one as in use
      if (!getCustomTopicService().isTopLevelTopic(pie.getTopicPath())){
        if (isLoggingDebug()) {
          logDebug("A topic named '" + pie.getTopicName() + "' already exists with the same parent '");
        }
        getMessages(pRequest).addDuplicatedNameErrorMessage(RepositoryItemType.Topic, pie.getTopicName());
      } else {
        if (isLoggingDebug()) {
          logDebug("A top-level topic named '" + pie.getTopicName() + "' already exists as a top level topic in another topic set.");
        }
        getMessages(pRequest).addErrorMessage(pie.getTopicName(),
                                              "error_message.top-level.topic.in.use",
                                              new String[] {pie.getTopicName()});
      }
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());        
    } catch (DuplicateItemNameException die) {
      getMessages(pRequest).addDuplicatedNameErrorMessage(RepositoryItemType.Topic, die.getItemName());
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    // Returns false on every path, success included; each path has already redirected or
    // forwarded.
    return false;
  }

  /**
   * Handler for submission of the "Save" button.
   * Creates a new topic under the parent.
   * @param pRequest Request
   * @param pResponse Response
   * @return false
   * @throws ServletException , IOException, CreateException,
   * TransactionDemarcationException, MissingRequiredPropertyException,
   * DuplicateTopicException
   */
  public boolean handleSimpleCreateTopics(DynamoHttpServletRequest pRequest,
                                DynamoHttpServletResponse pResponse)
      throws ServletException, IOException, CreateException,
      MissingRequiredPropertyException, TransactionDemarcationException,
      DuplicateTopicException {

    // Validate the form data
    if (!validate(pRequest, pResponse)) {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }

    // Create the Topic
    try {
      // Only the first submitted name is used, and the parent is getParentId rather than the topic
      // or topic set id used by handleCreateTopics; display names and descriptions are not passed.
      Topic topicNew = getCustomTopicService().newTopic(mTopicName[0], getParentId());

      // The confirmation shows the submitted name, not one read back from the new topic.
      getMessages(pRequest).addConfirmCreatedMessage("confirm_object.topic", mTopicName[0]);

      // Forward to the success url with the id of the created topic parameter
      String url = addParamToURL(getSuccessURL(), PARAMETER_IN_SUCCESSURL, topicNew.getId());
      redirectOrForward(pRequest, pResponse, url);

    }  catch (TopicIdNotFoundException tifnex) {
      getMessages(pRequest).addErrorCreateMessage(
        new ItemNotFoundException(getParentTopicId(), RepositoryItemType.Topic, tifnex));
      redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, ! isUseForwards()));
    }catch (TopicNotFoundException tonfe) {
      getMessages(pRequest).addErrorCreateMessage(
        new ItemNotFoundException(getParentTopicId(), RepositoryItemType.Topic, tonfe));
      redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, ! isUseForwards()));
    }  catch (ParticularItemException pie) {
      if (isLoggingDebug()) {
        logDebug("ParticularItemException occurs. Topic " + pie.getTopicName() +
          " already exists.");
      }
      // A non top-level topic is reported as a duplicate name; a top-level one as in use
      if (!getCustomTopicService().isTopLevelTopic(pie.getTopicPath())){
        if (isLoggingDebug()) {
          logDebug("A topic named '" + pie.getTopicName() + "' already exists with the same parent '");
        }
        getMessages(pRequest).addDuplicatedNameErrorMessage(RepositoryItemType.Topic, pie.getTopicName());
      } else {
        if (isLoggingDebug()) {
          logDebug("A top-level topic named '" + pie.getTopicName() + "' already exists as a top level topic in another topic set.");
        }
        getMessages(pRequest).addErrorMessage(pie.getTopicName(),
                                              "error_message.top-level.topic.in.use",
                                              new String[] {pie.getTopicName()});
      }
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    return false;
  }

  /**
   * Handler for submission of the "Sort" button.
   * Sorts the children of the topic or topic set.
   *
   * @param pRequest Request
   * @param pResponse Response
   * @return false
   * @throws ServletException , IOException, CreateException,
   * TransactionDemarcationException, MissingRequiredPropertyException,
   * DuplicateTopicException
   */
  public boolean handleSort(DynamoHttpServletRequest pRequest,
                                DynamoHttpServletResponse pResponse)
      throws ServletException, IOException, CreateException,
      MissingRequiredPropertyException, TransactionDemarcationException,
      DuplicateTopicException {

    try {
      // getParentId may name a topic or a topic set; the children sorted are those of that parent.
      getCustomTopicService().sortChildTopics(getParentId());
      getMessages(pRequest).addConfirmMessage("confirm_message.topics.children_sorted");
      redirectOrForward(pRequest, pResponse, getSuccessURL());
    } catch (TopicIdNotFoundException tifnex) {
      getMessages(pRequest).addErrorCreateMessage(
        new ItemNotFoundException(getParentTopicId(), RepositoryItemType.Topic, tifnex));
      redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
    }
    return false;
  }  
}
