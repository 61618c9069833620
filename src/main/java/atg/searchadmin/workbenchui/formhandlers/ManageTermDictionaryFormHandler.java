package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.repository.beans.dictionary.TermDictionary;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.CreateException;
import javax.servlet.ServletException;

public class ManageTermDictionaryFormHandler extends TermDictionaryBaseHandler {

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/ManageTermDictionaryFormHandler.java#2 $$Change: 768601 $";

    //-------------------------------------
    // Constants
    //-------------------------------------
    private static final String FIRST_COPY_TEMPLATE_KEY = "firstCopyTemplate";
    
    private static final String COPY_TEMPLATE_KEY = "copyTemplate";
    
    /**
     * Query parameter that carries the new dictionary's id on the success URL after a copy.
     */
    private static final String TYPE_DICT_ID = "dictId";

    //-------------------------------------
    // String properties
    //-------------------------------------
    private String mSort;
    private String mDictId;

    //-------------------------------------
    /**
     * Returns the mDictId property.
     * @return Returns the mDictId.
     */
    public String getDictId() {
        return mDictId;
    }

    //-------------------------------------
    /**
     * Returns the mSort property.
     * @return Returns the mSort.
     */
    public String getSort() {
        return mSort;
    }

    //-------------------------------------
    /**
     * Sets the mDictId property.
     * @param pDictId The mDictId to set.
     */
    public void setDictId(String pDictId) {
        mDictId = pDictId;
    }

    //-------------------------------------
    /**
     * Sets the mSort property.
     * @param pSort The mSort to set.
     */
    public void setSort(String pSort) {
        mSort = pSort;
    }

    //-------------------------------------
    // Public methods
    //-------------------------------------
    /**
     * Redirects to the success URL, so the page is shown with the new
     * sorting option.
     * @param pRequest dynamo http servlet request
     * @param pResponse dynamo http servlet response
     * @return false always
     * @throws IOException in case redirectOrForward goes wrong
     * @throws ServletException in case redirectOrForward goes wrong
     */
    public boolean handleSort(DynamoHttpServletRequest pRequest,
            DynamoHttpServletResponse pResponse) throws IOException,
            ServletException {

        // Nothing is sorted here. The chosen value is only stored through setSort, and the
        // redirect shows the success page again.
        redirectOrForward(pRequest, pResponse, getSuccessURL());

        return false;
    }

    //-------------------------------------------------------------------------
    /**
     * Create a copy of this dictionary. Send to the SuccessURL when complete.
     * 
     * @param pRequest
     *            Dynamo Request
     * @param pResponse
     *            Dynamo HTTP Response
     * @return false always because that's the FormHandler way of doing things
     * @throws IOException
     *             inherited
     * @throws ServletException
     *             inherited
     * @throws CreateException
     */
    public boolean handleCopy(DynamoHttpServletRequest pRequest,
            DynamoHttpServletResponse pResponse) throws IOException,
            ServletException, CreateException {

        TermDictionary copiedDict;
        // The templates are looked up before the try, so a failing lookup is not turned into a
        // copy error message.
        String firstCopyTemplate = getMessageResources(pRequest)
                .getMessageFromBundle(getUserLocale(),
                        FIRST_COPY_TEMPLATE_KEY);
        String copyTemplate = getMessageResources(pRequest)
                .getMessageFromBundle(getUserLocale(), COPY_TEMPLATE_KEY);


        try {
            // mDictId names the source dictionary; the returned bean is the new copy.
            copiedDict = getTermDictionaryService().copyTermDictionary(
                    mDictId, firstCopyTemplate, copyTemplate);

            String newName = copiedDict.getName();
            // The index is looked up by the copy's new name, so it refers to the copy and not the
            // source.
            ItemInfoBean itemInfoBean 
                = new ItemInfoBean(copiedDict.getId(), copiedDict
                        .getNodeType().toString(), newName, copiedDict
                        .getDescription(), CustomizationItemHelper
                        .getTermDictionaryIndex(
                                getTermDictionaryService(), newName), 
                                    copiedDict.getChildren().size() > 0);
            
            getMessages(pRequest).addConfirmCreatedMessage("confirm_object.term_dictionary", newName, itemInfoBean);
                                                      
            // The success URL points at the copy by its own id, not at the source dictionary.
            String url = addParamToURL(this.getSuccessURL(), TYPE_DICT_ID,
                    copiedDict.getId());

            redirectOrForward(pRequest, pResponse, url);
        } catch (ItemNotFoundException e) {
            // A missing source goes to the error URL here, unlike a facet copy, which returns to
            // the parent page.
            getMessages(pRequest).addErrorCopyMessage(e);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (DuplicateItemNameException dine) {
            getMessages(pRequest).addErrorCopyMessage(dine);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        }

        return false;
    } // end of method handleCopy
}
