package atg.searchadmin.adminui.taglib.beans;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.PhysicalPartition;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Shortcut functionality. Returns parent Logical Partition for specified Physical partition bean.
 *         <p> 
 */
public class GetLogicalPartitionByPhysicalTag extends TagSupport {
    
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetLogicalPartitionByPhysicalTag.java#2 $$Change: 768601 $";
   
    private String mVar;
    private PhysicalPartition mPhysicalPartition;
    
    /**
     * {@inheritDoc}
     * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
     */
    @Override
    public int doEndTag() {
        // physicalPartition must be set before the tag ends; a null partition throws
        // NullPointerException here. The parent is read straight from the bean, with no service
        // lookup.
        LogicalPartition logicalPartition = mPhysicalPartition.getParentLogicalPartition();
        pageContext.setAttribute(mVar, logicalPartition);
        return EVAL_PAGE;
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
     * Set the Physical partition for which we need to find a parent Logical partition bean. 
     * 
     * @param pPhysicalPartition the physical partition bean
     */
    public void setPhysicalPartition(PhysicalPartition pPhysicalPartition) {
        mPhysicalPartition = pPhysicalPartition;
    }

}
