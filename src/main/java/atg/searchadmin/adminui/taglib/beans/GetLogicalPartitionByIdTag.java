package atg.searchadmin.adminui.taglib.beans;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.util.DeletedObjectException;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;

import javax.servlet.jsp.tagext.TagSupport;

/**
 *  
 *        
 *        <p>"GetLogicalPartitionByIdTag" tag uses SearchProjectService to retrieve LogicalPartition
 *          and puts the result into specified page context variable.
 * 
 */
public class GetLogicalPartitionByIdTag extends TagSupport {
    public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetLogicalPartitionByIdTag.java#2 $$Change: 768601 $";
    
    private String mVar;
    private String mId;
    
   /**
     * Id of a logical partition.
     * 
     */
    public void setId(String pId) {
        mId = pId;
    }

    /**
     * Specifies name of page context variable in which the logical partition must be saved
     * 
     * @param pVar the name of the variable for keeping result.
     */
    public void setVar(String pVar) {
        mVar = pVar;
    }
    
    /**
     * {@inheritDoc}
     * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
     */
    @Override
    public int doEndTag() {
        // Stores the logical partition with id mId under mVar.
        SearchProjectService searchProjectService = ServiceFactory.getInstance().getSearchProjectService();
        try {
            LogicalPartition logicalPartition = searchProjectService.getLogicalPartitionById(mId);
            pageContext.setAttribute(mVar, logicalPartition);
            return EVAL_PAGE;
        } catch (ObjectNotFoundException e) {
            // An unknown id is logged and rethrown as DeletedObjectException with message keys for
            // a partition not found by id, instead of storing null under mVar.
            if ( TagManager.getInstance().isLoggingError() ) TagManager.getInstance().logError( "Logical Partition can not be found by Id.", e );
            throw new DeletedObjectException("error_message.object.not.found.by.id", "confirm_object.partition", e);

        }
    }

}
