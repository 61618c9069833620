package atg.searchadmin.adminui.taglib.beans;

import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.util.QueuedTaskHelper;
import atg.searchadmin.repository.beans.QueuedTask;
import atg.searchadmin.repository.service.ServiceFactory;

import java.util.ArrayList;
import java.util.Collection;

import javax.ejb.FinderException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Gets all the sync jobs that are queued for synchronization.
 *
 */
public class GetQueuedTasksTag extends TagSupport {

    public static String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetQueuedTasksTag.java#2 $$Change: 768601 $"; //$NON-NLS-1$

    /** 
     * The variable name to export.
     */
    private String mVar;
    
    /**
     * <code>mVar</code> property accessor.
     * 
     * @param pVar - variable name.
     */
    public void setVar(String pVar) {
        mVar = pVar;
    }

    /**
     * This method is called by the JSP container when the closing tag is
     * encountered.
     * 
     * @return - <code>EVAL_PAGE</code>.
     * @exception JspException
     *                if a JSP exception has occurred.
     * @see javax.servlet.jsp.tagext.Tag.
     */
    @SuppressWarnings("unchecked")
    public int doEndTag() throws JspException {
        // Each queued task is wrapped in a QueuedTaskHelper in the service's iteration order.
        // Pages receive helpers, not raw tasks.
        ArrayList queuedTaskInfoList = new ArrayList();
        try {
            Collection <QueuedTask> queuedTasks = ServiceFactory.getInstance().getJobQueueingService().getAllQueuedTasks();
            
            for (QueuedTask queuedTask: queuedTasks) {
                QueuedTaskHelper queuedHelper = new QueuedTaskHelper(queuedTask);
                queuedTaskInfoList.add(queuedHelper);
            }
        } catch (ObjectNotFoundException e) {
            // Both lookup failures are rethrown as JspException, so the page sees a JSP error.
            throw new JspException(e);
        } catch (FinderException e) {
            throw new JspException(e);
        }

        // The variable is set only when at least one task is queued. With an empty queue the
        // attribute is not written, so pages should test whether it is present.
        if (!queuedTaskInfoList.isEmpty()) {
            pageContext.setAttribute(mVar, queuedTaskInfoList);
        }

        return EVAL_PAGE;
    }

}
