package atg.searchadmin.adminui.taglib.beans;

import atg.core.util.StringUtils;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.util.CustomizationErrorsParser;
import atg.searchadmin.adminui.util.DeletedObjectException;
import atg.searchadmin.adminui.util.EngineErrorsParser;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.beans.SyncStepStatus;
import atg.searchadmin.repository.beans.SyncStepStatusError;
import atg.searchadmin.repository.beans.SyncStepStatusErrorType;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;

import java.util.List;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

// $Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetIndexingDetailLogTag.java#2 $
//$Change: 768601 $

/**
 *         <br><br>
 *         Get Indexing Detail Log Tag. This tag based on syncTaskId and sync ste status error id
 *         Finds detail error message in xml form and convert it to IndexingDetailInfo.
 *         This info hold customization bean and could be used straightforward in rendering page.
 *         </p> 
 * 
 */
public class GetIndexingDetailLogTag extends TagSupport {
    private static final String WEB_APP_RESOURCES_NAME = "atg.searchadmin.core.SearchEngineMessages";
    
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetIndexingDetailLogTag.java#2 $$Change: 768601 $";
   
    private String mSyncTaskId;
    private String mSyncStatusId;
    private String mSyncStatusEntryId;
    private String mVarIndexingDetailLog;
    
    /**
     * This is element from sync task bean
     * 
     * @param pSyncTaskId the mSyncTaskId to set
     */
    public void setSyncTaskId(String pSyncTaskId) {
        mSyncTaskId = pSyncTaskId;
    }
    
    /**
     * This is id of sync status entry bean. Sync status, which contains errors
     * 
     * @param pSyncStatusId the mSyncStatusId to set
     */
    public void setSyncStatusId(String pSyncStatusId) {
        mSyncStatusId = pSyncStatusId;
    }
    
    /**
     * This is id of sync status entry. certain error
     * 
     * @param pSyncStatusEntryId the mSyncStatusEntryId to set
     */
    public void setSyncStatusEntryId(String pSyncStatusEntryId) {
        mSyncStatusEntryId = pSyncStatusEntryId;
    }
    
    /**
     * Variable name for result store
     * 
     * @param pVarIndexingDetailLog the mVarIndexingDetailLog to set
     */
    public void setVarIndexingDetailLog(String pVarIndexingDetailLog) {
        mVarIndexingDetailLog = pVarIndexingDetailLog;
    }
    
    /**
     * Do tag process and store result as attribute to page context.
     * 
     * @return EVAL_PAGE
     * 
     * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
     */
    public int doEndTag() throws JspException {
        // Looks up the sync task, then the step whose id is mSyncStatusId, then the error whose id
        // is mSyncStatusEntryId, and stores an IndexingDetailInfo for that error under
        // mVarIndexingDetailLog. If no step or error matches, no attribute is set and the page
        // still continues.
        SyncService syncService = ServiceFactory.getInstance().getSyncService();
        try {
            SyncTask synctask = syncService.getSyncTaskById(mSyncTaskId);
            List<SyncStepStatus> syncSteps = synctask.getSyncSteps();
            for(SyncStepStatus syncStepStatus : syncSteps) {
                if(syncStepStatus.getId().equals(mSyncStatusId)) {
                    Set<SyncStepStatusError> syncStepStatusErrors = syncStepStatus.getErrors();
                    for(SyncStepStatusError syncStepStatusError : syncStepStatusErrors) {
                        if(syncStepStatusError.getId().equals(mSyncStatusEntryId)) {
                            // Content id and cause are copied as they are; errorMessage starts as
                            // the error's own text and may be replaced below by the parsed
                            // localized message.
                            IndexingDetailInfo indexingDetailInfo = new IndexingDetailInfo();
                            indexingDetailInfo.setContentId(syncStepStatusError.getContentId());
                            indexingDetailInfo.setCause(syncStepStatusError.getCause());
                            indexingDetailInfo.setErrorMessage(syncStepStatusError.getErrorMessage());
                            // An empty or null response skips parsing entirely, so the stored
                            // message is the raw errorMessage and no data errors are attached.
                            if(!StringUtils.isEmpty(syncStepStatusError.getResponse())) {
                                Object parser = null;
                                // Customization errors get a CustomizationErrorsParser; every
                                // other type gets an EngineErrorsParser. Both are then driven
                                // through EngineErrorsParser.parseEngineResponse.
                                if(((Object) SyncStepStatusErrorType.getCustomizationError()).equals(syncStepStatusError.getType())) {
                                    parser = new CustomizationErrorsParser();
                                } else {
                                    parser = new EngineErrorsParser();
                                }
                                try {
                                    // A parse failure is logged and swallowed so the detail still
                                    // renders; the error's own message is kept unless the parser
                                    // already holds a localized one.
                                    EngineErrorsParser.parseEngineResponse(syncStepStatusError.getResponse(), (EngineErrorsParser)parser);
                                } catch (Exception e) {
                                    if ( TagManager.getInstance().isLoggingError() ) TagManager.getInstance().logError("Unable to parse xml: " + syncStepStatusError.getResponse(), e);
                                }
                                // The localized message replaces errorMessage only when the parser
                                // produced one.
                                if(((EngineErrorsParser)parser).getLocalizedErrorMessage() != null) {
                                    indexingDetailInfo.setErrorMessage(((EngineErrorsParser)parser).getLocalizedErrorMessage());
                                }
                                
                                // Same type test as above, so this cast always matches the parser
                                // created for this error.
                                if(((Object) SyncStepStatusErrorType.getCustomizationError()).equals(syncStepStatusError.getType())) {
                                    CustomizationErrorsParser customizationsParser = (CustomizationErrorsParser)parser;
                                    if(customizationsParser.getDataErrors() != null) {
                                        indexingDetailInfo.setDataErrors(customizationsParser.getDataErrors());
                                    }
                                }
                               
                            }
                            
                            // Only the first error with the matching id is stored; break ends the
                            // scan of this step's errors.
                            pageContext.setAttribute(mVarIndexingDetailLog, indexingDetailInfo);
                            break;
                        }
                    }
                }
            }
            return EVAL_PAGE;
        } catch (ObjectNotFoundException e) {
            if ( TagManager.getInstance().isLoggingError() ) TagManager.getInstance().logError( "Indexing Task can not be found by Id.", e );
            // A missing sync task is logged and rethrown as DeletedObjectException carrying
            // message keys for an object not found by id.
            throw new DeletedObjectException("error_message.object.not.found.by.id", "confirm_object.sync_task", e);
        }
    }
    
    /**
     * This is bean for keep customization information in page UI friendly way.
     *
     */
    public class IndexingDetailInfo {
        public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetIndexingDetailLogTag.java#2 $$Change: 768601 $";
        
        private String mContentId; //Content ID
        private String mCause; //Brief description of the error
        private String mErrorMessage; //User friendly message (translation)
        /**
         * Stays null unless the error is a customization error and its parser returned data
         * errors.
         */
        private CustomizationErrorsParser.DataErrors mDataErrors; //Data Customization errors
        
        public IndexingDetailInfo () {

        }
        
        /**
         * @return the mContentId
         */
        public String getContentId() {
            return mContentId;
        }
        
        /**
         * @param pContentId the mContentId to set
         */
        public void setContentId(String pContentId) {
            mContentId = pContentId;
        }
        
        /**
         * @return the mCause
         */
        public String getCause() {
            return mCause;
        }
        
        /**
         * @param pCause the mCause to set
         */
        public void setCause(String pCause) {
            mCause = pCause;
        }
        
        /**
         * @return the mErrorMessage
         */
        public String getErrorMessage() {
            return mErrorMessage;
        }
        
        /**
         * @param pErrorMessage the mErrorMessage to set
         */
        public void setErrorMessage(String pErrorMessage) {
            mErrorMessage = pErrorMessage;
        }
        
        /**
         * @return the mDataErrors
         */
        public CustomizationErrorsParser.DataErrors getDataErrors() {
            return mDataErrors;
        }
        
        /**
         * @param pDataErrors the mDataErrors to set
         */
        public void setDataErrors(CustomizationErrorsParser.DataErrors pDataErrors) {
            mDataErrors = pDataErrors;
        }
        
    }
    
   
}
