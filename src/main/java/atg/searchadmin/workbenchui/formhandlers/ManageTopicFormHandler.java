package atg.searchadmin.workbenchui.formhandlers;

import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.navigation.NavigationLinkHelper;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.Topic;
import atg.searchadmin.repository.beans.TopicPattern;
import atg.searchadmin.repository.beans.TopicSet;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.TopicService;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.DuplicateTopicException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.MissingRequiredPropertyException;
import atg.searchadmin.repository.service.exception.ParticularItemException;
import atg.searchadmin.repository.service.exception.TopicIdNotFoundException;
import atg.searchadmin.repository.service.exception.TopicNotFoundException;
import atg.searchadmin.repository.service.tpo.TextProcessingOption;
import atg.searchadmin.utils.PatternBean;
import atg.searchadmin.workbenchui.util.CopyHelper;
import atg.searchadmin.workbenchui.util.TopicCopyService;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * Form handler to rename, update, copy and move topics.
 */

public class ManageTopicFormHandler extends SearchAdminFormHandler {

    /**
     * $Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/ManageTopicFormHandler.java#2 $$Change: 768601 $
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/ManageTopicFormHandler.java#2 $$Change: 768601 $";

    /**
     * Request parameter name carrying the topic id in both the initialization parameters and the
     * success redirect URLs.
     */
    private static final String TOPIC_ID_PARAMETER_NAME = "topicId";
    /**
     * Field name passed to validateField when a rename is checked.
     */
    private static final String TOPIC_NAME_PARAMETER_NAME = "topicName";

    private String mTopicId;

    private String mTopicName;
    private String mTopicDisplayName;
    private String mTopicDescription;
    private String mNextTopicId;

    private String[] mPatternIds;
    private String[] mPatterns;
    private String[] mWeights;
    private String[] mGroups;
    private String[] mLanguages;
    private boolean[] mPatternEnabled;

    private String mTab;

    private String mParentId;
    /**
     * Position under the parent at which a copied or moved topic is placed.
     */
    private int mIndex;

    /**
     * @return the groups
     */
    public String[] getGroups() {
        return mGroups;
    }

    /**
     * Gets the index
     *
     * @return the index
     */
    public int getIndex() {
        return mIndex;
    }

    /**
     * @return the language
     */
    public String[] getLanguages() {
        return mLanguages;
    }

    /**
     * @return the next topic id
     */
    public String getNextTopicId() {
        return mNextTopicId;
    }

    /**
     * Gets the parent id
     *
     * @return the parent id
     */
    public String getParentId() {
        return mParentId;
    }

    /**
     * @return the pattern enabled property
     */
    public boolean[] getPatternEnabled() {
        return mPatternEnabled;
    }

    /**
     * @return the topic pattern ids
     */
    public String[] getPatternIds() {
        return mPatternIds;
    }

    /**
     * @return the topic patterns
     */
    public String[] getPatterns() {
        return mPatterns;
    }

    /**
     * @return the tab name
     */
    public String getTab() {
        return mTab;
    }

    /**
     * @return the topic description
     */
    public String getTopicDescription() {
        return mTopicDescription;
    }

    /**
     * @return the topic display name
     */
    public String getTopicDisplayName() {
        return mTopicDisplayName;
    }

    /**
     * @return the topic id
     */
    public String getTopicId() {
        return mTopicId;
    }

    /**
     * @return the topic name
     */
    public String getTopicName() {
        return mTopicName;
    }

    /**
     * @return the topic pattern weights
     */
    public String[] getWeights() {
        return mWeights;
    }

    /**
     * @param pGroups the groups to set
     */
    public void setGroups(String[] pGroups) {
        mGroups = pGroups;
    }

    /**
     * Sets the index
     *
     * @param pIndex contains the index
     */
    public void setIndex(int pIndex) {
        mIndex = pIndex;
    }

    /**
     * @param pLanguages the language to set
     */
    public void setLanguages(String[] pLanguages) {
        mLanguages = pLanguages;
    }

    /**
     * Sets the next topic id
     *
     * @param pNextTopicId contains the next topic id.
     */
    public void setNextTopicId(String pNextTopicId) {
        mNextTopicId = pNextTopicId;
    }

    /**
     * Sets the parent id
     *
     * @param pParentId contains the parent id.
     */
    public void setParentId(String pParentId) {
        mParentId = pParentId;
    }

    /**
     * @param pPatternEnabled the pattern enabled property to set
     */
    public void setPatternEnabled(boolean[] pPatternEnabled) {
        mPatternEnabled = pPatternEnabled;
    }

    /**
     * @param pPatternIds the topic pattern ids to set
     */
    public void setPatternIds(String[] pPatternIds) {
        mPatternIds = pPatternIds;
    }

    /**
     * @param pPatterns the topic patterns to set
     */
    public void setPatterns(String[] pPatterns) {
        mPatterns = pPatterns;
    }

    /**
     * @param pTab contains the tab name to set
     */
    public void setTab(String pTab) {
        mTab = pTab;
    }

    /**
     * @param pTopicDescription contains the new topic description
     */
    public void setTopicDescription(String pTopicDescription) {
        mTopicDescription = pTopicDescription;
    }

    /**
     * @param pTopicDisplayName contains the new topic display name
     */
    public void setTopicDisplayName(String pTopicDisplayName) {
        mTopicDisplayName = pTopicDisplayName;
    }

    /**
     * @param pTopicId contains the topic id to set
     */
    public void setTopicId(String pTopicId) {
        mTopicId = pTopicId;
    }

    /**
     * @param pTopicName contains the new topic name to set
     */
    public void setTopicName(String pTopicName) {
        mTopicName = pTopicName;
    }

    /**
     * @param pWeights the topic pattern weights to set
     */
    public void setWeights(String[] pWeights) {
        this.mWeights = pWeights;
    }

    /**
     * Updates topicname in repository with the new entered value.
     *
     * @param pRequest contains the servlet request
     * @param pResponse contains the servlet response
     * @return false after the handling is finished
     */
    public boolean handleRename(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
            throws IOException, ServletException, MissingRequiredPropertyException,
            TransactionDemarcationException, DuplicateTopicException {
        // Only the topic name field is checked here; rename changes nothing else.
        if (!validateField(TOPIC_NAME_PARAMETER_NAME, pRequest, pResponse)) {
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }
        try {
            // The service performs the rename and reports not-found and name clashes as
            // exceptions; each is handled below.
            Topic topic = getCustomTopicService().renameTopic(getTopicId(),
                                                              getTopicName());
            getMessages(pRequest).addConfirmUpdateMessage("confirm_object.topic", mTopicName);
            // The redirect uses the id of the topic returned by the service, so the success page
            // opens the renamed topic.
            String url = addParamToURL(getSuccessURL(), TOPIC_ID_PARAMETER_NAME, topic.getId());
            redirectOrForward(pRequest, pResponse, url);
        } catch (TopicIdNotFoundException e) {
            getMessages(pRequest).addErrorUpdateMessage(
                    new ItemNotFoundException(getTopicId(), RepositoryItemType.Topic, e));
            redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
        } catch (ParticularItemException e) {
            if (isLoggingDebug()) {
                logDebug("ParticularItemException occurs. Topic " + getTopicName()
                        + " already exists.");
            }
            if (!getCustomTopicService().isTopLevelTopic(e.getTopicPath())) {
                getMessages(pRequest).addDuplicatedNameErrorMessage(RepositoryItemType.Topic,
                                                                getTopicName());
            } else {
                getMessages(pRequest).addErrorMessage("error_message.top-level.topic.in.use",
                                                getTopicName());
            }
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (TopicNotFoundException e) {
            getMessages(pRequest).addErrorUpdateMessage(
                    new ItemNotFoundException(getTopicId(), RepositoryItemType.Topic, e));
            redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
        }
        return false;
    }

    /**
     * Updates the topic name, display name, description in repository with the new entered value.
     *
     * @param pRequest contains the servlet request
     * @param pResponse contains the servlet response
     * @return false after the handling is finished
     * @throws ServletException
     * @throws IOException
     */
    public boolean handleUpdate(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
            throws ServletException, IOException, CreateException, MissingRequiredPropertyException,
                TransactionDemarcationException, DuplicateTopicException {
        // Each handler returns false because it has already redirected or forwarded, telling the
        // form framework the response is complete.
        update(pRequest, pResponse, getSuccessURL());
        return false;
    }

    /**
     * Updates the topic and goes on to the success alternative URL.
     *
     * @param pRequest contains the servlet request
     * @param pResponse contains the servlet response
     * @return false after the handling is finished
     * @throws ServletException
     * @throws IOException
     * @throws CreateException
     * @throws MissingRequiredPropertyException
     * @throws TransactionDemarcationException
     */
    public boolean handleUpdateEditNext(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
            throws ServletException, IOException, CreateException, MissingRequiredPropertyException,
                TransactionDemarcationException, DuplicateTopicException {
        // Identical to handleUpdate except that success goes to the alternative URL, used to move
        // on to the next topic.
        update(pRequest, pResponse, getSuccessAlternativeURL());
        return false;
    }

    private void update(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse, String pUrl)
            throws ServletException, IOException, CreateException, MissingRequiredPropertyException,
                TransactionDemarcationException, DuplicateTopicException {
        // Pattern and field validation runs before any repository write, so a failed validation
        // changes nothing.
        if (!validate(pRequest, pResponse)) {
            // Internal editor validation failed. Redirect to error page.
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return;
        }
        try {
            Topic topic =
                    getCustomTopicService().updateTopic(getTopicId(), getTopicName(), getTopicDisplayName(),
                                                        getTopicDescription(), mPatterns, mPatternIds, mWeights, mGroups,
                                                        mLanguages, mPatternEnabled);
            // The form's pattern arrays are rebuilt from the saved topic. This drops rows the
            // service did not keep and adds a fresh blank row for the next rule.
            initPatterns(topic);
            ItemInfoBean itemInfoBean = new ItemInfoBean(topic.getId(),
                                                         topic.getNodeType().toString(), topic.getName(),
                                                         topic.getDescription(),
                                                         topic.getChildren().size() > 0);
            getMessages(pRequest).addConfirmUpdateMessage("confirm_object.topic", mTopicName, itemInfoBean);
            // Marks the form for reinitialization so the next render reloads values from the
            // repository, not from the posted fields.
            setNeedInitialization(true);
            redirectOrForward(pRequest, pResponse, pUrl);
        } catch (TopicIdNotFoundException e) {
            getMessages(pRequest).addErrorUpdateMessage(
                    new ItemNotFoundException(getTopicId(), RepositoryItemType.Topic, e));
            redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
        } catch (ParticularItemException e) {
            if (isLoggingDebug()) {
                logDebug("ParticularItemException occurs. Topic " + getTopicName()
                        + " already exists.");
            }
            // A ParticularItemException means a naming clash. The path tells whether the clash is
            // between siblings or with a top-level topic name already used in another topic set,
            // and each case gets its own message.
            if (!getCustomTopicService().isTopLevelTopic(e.getTopicPath())) {
                getMessages(pRequest).addDuplicatedNameErrorMessage(RepositoryItemType.Topic,
                                                                    getTopicName());
            } else {
                getMessages(pRequest).addErrorMessage("error_message.top-level.topic.in.use",
                                                      getTopicName());
            }
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (TopicNotFoundException e) {
            getMessages(pRequest).addErrorUpdateMessage(
                    new ItemNotFoundException(getTopicId(), RepositoryItemType.Topic, e));
            redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
        }
    }

    /**
     * Copy Topic
     *
     * @param pRequest contains the DynamoHttpServletRequest
     * @param pResponse contains the DynamoHttpServletResponse
     *
     * @return false after the handling is finished
     *
     * @throws ServletException
     * @throws IOException
     */
    public boolean handleCopyTopic(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
            throws ServletException, IOException, MissingRequiredPropertyException,
                TransactionDemarcationException, CreateException, RemoveException,
                DuplicateTopicException, DuplicateItemNameException {
        try {
            // Passing false keeps the source topic in place; handleTransferTopic passes true to
            // move it instead.
            Topic newTopic = copyTopic(false);
            getMessages(pRequest).addConfirmCopiedMessage("confirm_object.topic", newTopic.getName());
            // The success page is opened on the new copy's id, not on the source topic id.
            String url = addParamToURL(getSuccessURL(), TOPIC_ID_PARAMETER_NAME, newTopic.getId());
            redirectOrForward(pRequest, pResponse, url);
        } catch (TopicIdNotFoundException e) {
            getMessages(pRequest).addErrorCopyMessage(
                    new ItemNotFoundException(mTopicId, RepositoryItemType.Topic, e));
            redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
        } catch (TopicNotFoundException e) {
            getMessages(pRequest).addErrorCopyMessage(
                    new ItemNotFoundException(mTopicId, RepositoryItemType.Topic, e));
            redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
        } catch (ParticularItemException e) {
            if (isLoggingDebug()) {
                    logDebug("ParticularItemException occurs. Topic " + e.getTopicName()
                            + " already exists.");
                }
                if (!getCustomTopicService().isTopLevelTopic(e.getTopicPath())) {
                    if (isLoggingDebug()) {
                        logDebug("A topic named '" + e.getTopicName() + "' already exists with " +
                                "the same parent '");
                    }
                    getMessages(pRequest).addDuplicatedNameErrorMessage(
                            RepositoryItemType.Topic, e.getTopicName());
                } else {
                    if (isLoggingDebug()) {
                        logDebug("A top-level topic named '" + e.getTopicName() +
                                "' already exists as a top level topic in another topic set.");
                    }
                    // The topic name is passed as the first argument along with the message
                    // arguments, unlike handleRename and update, which pass only the key and the
                    // name.
                    getMessages(pRequest).addErrorMessage(e.getTopicName(),
                            "error_message.top-level.topic.in.use", new String[]{e.getTopicName()});
                }
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        }
        return false;
    }

    /**
     * Transfer Topic
     *
     * @param pRequest contains the DynamoHttpServletRequest
     * @param pResponse contains the DynamoHttpServletResponse
     *
     * @return false after the handling is finished
     *
     * @throws ServletException
     * @throws IOException
     */
    public boolean handleTransferTopic(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
            throws ServletException, IOException, MissingRequiredPropertyException,
                TransactionDemarcationException, CreateException, RemoveException,
                DuplicateItemNameException, DuplicateTopicException {
        try {
            // Passing true moves the topic under mParentId; the rest of the handling matches
            // handleCopyTopic except for the message types.
            Topic newTopic = copyTopic(true);
            getMessages(pRequest).addConfirmMovedMessage("confirm_object.topic", newTopic.getName());
            String url = addParamToURL(getSuccessURL(), TOPIC_ID_PARAMETER_NAME, newTopic.getId());
            redirectOrForward(pRequest, pResponse, url);
        } catch (TopicIdNotFoundException e) {
            getMessages(pRequest).addErrorTransferMessage(
                    new ItemNotFoundException(mTopicId, RepositoryItemType.Topic, e));
            redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
        } catch (TopicNotFoundException e) {
            getMessages(pRequest).addErrorTransferMessage(
                    new ItemNotFoundException(mTopicId, RepositoryItemType.Topic, e));
            redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
        } catch (ParticularItemException e) {
            if (isLoggingDebug()) {
                    logDebug("ParticularItemException occurs. Topic " + e.getTopicName()
                            + " already exists.");
                }
                if (!getCustomTopicService().isTopLevelTopic(e.getTopicPath())) {
                    if (isLoggingDebug()) {
                        logDebug("A topic named '" + e.getTopicName() + "' already exists with " +
                                "the same parent '");
                    }
                    getMessages(pRequest).addDuplicatedNameErrorMessage(
                            RepositoryItemType.Topic, e.getTopicName());
                } else {
                    if (isLoggingDebug()) {
                        logDebug("A top-level topic named '" + e.getTopicName() +
                                "' already exists as a top level topic in another topic set.");
                    }
                    getMessages(pRequest).addErrorMessage(e.getTopicName(),
                            "error_message.top-level.topic.in.use", new String[]{e.getTopicName()});
                }
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        }
        return false;
    }

    /**
     * Initializes the form from the topic given by the topicId parameter.
     *
     * @param pRequest the ServletRequest.
     * @param pParams the Map of parameters.
     */
    @Override
    public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
        String topicId = (String) pParams.get(TOPIC_ID_PARAMETER_NAME);
        TopicService topicService = getTopicService();
        try {
            Topic topic = topicService.findTopicById(topicId);
            setTopicName(topic.getName());
            setTopicDisplayName(topic.getDisplayName());
            setTopicDescription(topic.getDescription());
            // The next topic id lets the form offer "save and edit next" through
            // handleUpdateEditNext.
            setNextTopicId(getNextTopicIdInCurrentTopicSet(topicId));

            // The topic id is set only after both lookups have succeeded. A missing topic
            // therefore fails the whole initialization before any id is stored.
            setTopicId(topicId);
            initPatterns(topic);

        } catch (TopicIdNotFoundException e) {
            // A missing topic leaves nothing for the form to show, so the lookup failure is
            // wrapped as a CriticalUIException instead of being reported as a form message.
            throw new CriticalUIException(e);
        }
    }

    /**
     * @return a iterator of patterns for this topic.
     */
    public Iterator<PatternBean> getPatternIterator() {
        // The six parallel arrays are combined into one PatternBean per row, including the
        // trailing blank row added by initPatterns.
        return getCustomTopicService().getPatternIterator(mPatterns, mPatternIds,
                mWeights, mGroups, mLanguages, mPatternEnabled);
    }

    // //////////////////////////////////////////////////////////////////
    // Private methods
    // //////////////////////////////////////////////////////////////////

    /**
     * gets the topicId that is next to the provide topicId in current topic set
     * @param pTopicId : the topicId given in request parameter
     * @return an empty string if the given topic is the last topic of its parent, else the next topicId.
     * @throws TopicIdNotFoundException if topicId is not present
     */
    private String getNextTopicIdInCurrentTopicSet (String pTopicId) throws TopicIdNotFoundException {
        // Stays empty when the topic is the last child of its parent, or when it is not found
        // among its parent's children.
        String result = "";
        TopicService topicService = getTopicService();
        Topic currentTopic = topicService.findTopicById(pTopicId);
        Topic ancestorTopic = currentTopic.getParent();
        // Siblings are visited in the order the parent's children list holds them, so "next" means
        // the following entry in that list.
        List allTopics = ancestorTopic.getChildren();
        Iterator it = allTopics.iterator();

        while (it.hasNext()){
            Topic topic = (Topic) it.next();
            if (topic.getId().equals(pTopicId)) {
                // After the match, the same iterator is advanced once more, so the next sibling is
                // read without a second pass over the list.
                if (it.hasNext()) {
                    Topic nextTopic = (Topic) it.next();
                    result = nextTopic.getId();
                }
                break;
            }
        }
        return result;
    }

    protected TopicCopyService getCopyService(DynamoHttpServletRequest pRequest) {
        // A new copy service is built for each call from the topic service and this request's
        // message resources, so its messages use the request's resources.
        return CopyHelper.getCopyService(getTopicService(), getMessageResources(pRequest));
    }

    /*
     * Copy Topic
     */
    private Topic copyTopic(boolean pMove) throws DuplicateTopicException, MissingRequiredPropertyException,
            TopicIdNotFoundException, TransactionDemarcationException, CreateException,
            TopicNotFoundException, ParticularItemException {
        final Topic newTopic;
        // mParentId is the target parent and mIndex the position among its children. The same
        // service call serves both copy and move, selected by pMove.
        newTopic = getCustomTopicService().copyTopic(mTopicId, mParentId, mIndex, pMove);
        return newTopic;
    }

    /**
     * Fills the pattern properties from the patterns of the topic and adds
     * an empty last row for a new rule, using the language of the topic set.
     *
     * @param pTopic the topic to take the patterns from
     */
    private void initPatterns(Topic pTopic) {
        int i = 0;
        Collection topicPatterns = pTopic.getPatterns();
        String language = getNewRuleLanguage(pTopic);
        String[] patterns, ids, weights, groups, languages;
        boolean[] patternsEnabled;
        if (topicPatterns != null && topicPatterns.size() != 0) {
            // Each array gets one slot more than the topic has patterns, to hold the blank
            // new-rule row. With 3 patterns the arrays have length 4: indices 0 to 2 hold the
            // stored patterns and index 3 is the blank row.
            patterns = new String[topicPatterns.size() + 1];
            ids = new String[topicPatterns.size() + 1];
            weights = new String[topicPatterns.size() + 1];
            groups = new String[topicPatterns.size() + 1];
            languages = new String[topicPatterns.size() + 1];
            patternsEnabled =
                    new boolean[topicPatterns.size() + 1];
            // The six arrays are parallel: the same index describes the same pattern in every
            // array. updateTopic and getPatternIterator take them together, so any new per-pattern
            // property needs an array filled at the same index here.
            for (Object pPattern : topicPatterns) {
                TopicPattern currentPattern = (TopicPattern) pPattern;
                ids[i] = currentPattern.getId();
                patterns[i] = currentPattern.getPattern();
                // The weight is kept as text because the form posts it back as a string array.
                weights[i] = currentPattern.getWeight() + "";
                groups[i] = currentPattern.getGroups();
                languages[i] = currentPattern.getLanguage();
                patternsEnabled[i] = currentPattern.isEnabled();
                ++i;
            }
        } else {
            patterns = new String[1];
            ids = new String[1];
            weights = new String[1];
            groups = new String[1];
            languages = new String[1];
            patternsEnabled = new boolean[1];
        }
        // Index i now points at the extra last slot in both branches (the pattern count, or 0 when
        // the topic has none). This row is a blank, enabled rule for the user to fill in, preset
        // to the topic set's language.
        patternsEnabled[i] = true;
        ids[i] = "";
        patterns[i] = "";
        weights[i] = "";
        groups[i] = "";
        languages[i] = language;
        // Reset the values
        setPatternEnabled(patternsEnabled);
        setPatternIds(ids);
        setPatterns(patterns);
        setWeights(weights);
        setGroups(groups);
        setLanguages(languages);
    }

    /**
     * Gets the new Rule Language according the Topic Set it belongs to.
     *
     * @param pTopic topic used to calculate the Topic Set
     * @return the new Rule Language
     */
    private String getNewRuleLanguage(Topic pTopic) {
        // The language comes from the root of the topic's tree. If the root is not a topic set,
        // the initial empty string is returned. The default option is used only when a topic set
        // has a null language.
        String language = "";
        Topic topic = pTopic;
        // Climbs parent links until it reaches a topic without a parent, which is treated as the
        // root.
        while (topic.getParent() != null) {
            topic = topic.getParent();
        }
        if (topic.isTopicSet()) {
            language = ((TopicSet) topic).getLanguage();
        }
        if (language == null) {
            TextProcessingOption languageOpt =
                    CustomizationsServiceFactory.getInstance().getTextProcessingOptionsService()
                            .getOptionsByName().get("language");
            // Takes the first of the default values configured for the "language" text processing
            // option.
            language = languageOpt.getDefaultValues()[0];
        }
        return language;
    }
}
