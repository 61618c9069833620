/*
 * JSP tag that runs a finder before its body: doStartTag queries the sync task home with the
 * project id and stores the result in page scope under var, where the body can read it.
 */
package atg.searchadmin.taglib.beans.admin;

import atg.searchadmin.repository.beans.SearchAdminRepositoryHomes;

import javax.ejb.FinderException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Finder tag of SyncTask beans: sets the page attribute named by var to the finished
 * synchronization tasks of a project (SyncTaskHome.findFinishedSyncTasks), then evaluates its body.
 */
public class SyncTaskFindFinishedSyncTasksTag extends TagSupport {

  private static final long serialVersionUID = 1L;

  private String mVar;

  private String mProject;

  /**
   * @param pVar the name of the page attribute that receives the tasks
   */
  public void setVar(String pVar) {
    mVar = pVar;
  }

  /**
   * @param pProject the id of the project whose tasks are found
   */
  public void setProject(String pProject) {
    mProject = pProject;
  }

  @Override
  public int doStartTag() throws JspException {
    try {
      pageContext.setAttribute(mVar, SearchAdminRepositoryHomes.reposImpl.getSyncTaskHome().findFinishedSyncTasks(mProject));
    } catch (FinderException e) {
      // The checked FinderException is wrapped in the JspException that doStartTag may throw.
      throw new JspException(e);
    }
    return EVAL_BODY_INCLUDE;
  }

  @Override
  public void release() {
    // Clears the attributes so that a reused handler starts empty.
    super.release();
    mVar = null;
    mProject = null;
  }
}
