package atg.searchadmin.workbenchui.formhandlers;

import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.repository.service.exception.TopicIdNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.RemoveException;
import javax.servlet.ServletException;

/**
 * Form handler meant to delete topics and topic nodes.
 */
public class DeleteTopicFormHandler extends SearchAdminFormHandler {

    /**
     * Class version string
     */
    public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/DeleteTopicFormHandler.java#2 $$Change: 768601 $";

    /**
     * Topic object type
     */
    private static final String ITEM_TYPE_TOPIC = "Topic";

    /**
     * Topic Id parameter name
     */
    private static final String TOPIC_ID_PARAMETER_NAME = "topicId";

    /**
     * Topic id.
     */
    private String mTopicId;

    /**
     * Topic id.
     *
     * @return String The topic id.
     */
    public String getTopicId() {
        return mTopicId;
    }

    /**
     * Set topic id.
     * 
     * @param pTopicId The topic id to be set.
     */
    public void setTopicId(String pTopicId) {
        mTopicId = pTopicId;
    }


    /**
     * Handler for the topic delete.
     * Delegates it to business service layer and redirects flow according
     * to configuration and / or current user activity.
     *
     * @param pRequest  Dynamo http servlet request
     * @param pResponse Dynamo http servlet response
     * @return true, if handling succeeded and no navigation is required
     * @throws atg.dtm.TransactionDemarcationException
     *                               in case of delegated service or API errors
     * @throws PersistenceException  in case of delegated service or API errors
     * @throws ServletException      in case of delegated service or API errors
     * @throws IOException           in case of delegated service or API errors
     * @throws RemoveException       in case of delegated service or API errors
     * @throws TopicIdNotFoundException in case of delegated service or API errors
     */
    public boolean handleDeleteTopic(DynamoHttpServletRequest pRequest,
                                        DynamoHttpServletResponse pResponse) throws TransactionDemarcationException, IOException, ServletException, RemoveException, PersistenceException, TopicIdNotFoundException {
            // The delete returns the topic name used in the confirmation. If any declared
            // exception is thrown, no message is added, no navigation happens, and the exception
            // reaches the caller.
            String topicName = getCustomTopicService().deleteTopic(getTopicId());
            // The id is read again through getTopicId and typed with the "Topic" constant, so the
            // confirmation points at the deleted item.
            ItemInfoBean ii = new ItemInfoBean(getTopicId(), ITEM_TYPE_TOPIC);
            getMessages(pRequest).addConfirmDeleteMessage(
                    "confirm_object.topic",
                    topicName, ii);

            // Navigation happens only after the confirmation message is queued, so the success
            // page can show it.
            closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
            // Always false, because closePopupRedirectOrForward has already navigated.
            return false;
        }
    }
