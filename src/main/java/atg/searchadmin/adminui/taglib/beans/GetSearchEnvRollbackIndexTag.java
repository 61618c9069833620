package atg.searchadmin.adminui.taglib.beans;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.beans.SearchEnvRollbackIndexBean;
import atg.searchadmin.adminui.formhandlers.SynchronizationTaskHistoryHelper;
import atg.searchadmin.adminui.sort.SearchEnvironmentComparator;
import atg.searchadmin.adminui.util.DeletedObjectException;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.HistoryService;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag is responsible for retrieving all the necessary information for
 * the "Rollback Index" page. It sets two variables in the
 * current pageContext: 1) a list of
 * {@link atg.searchadmin.adminui.beans.SearchEnvRollbackIndexBean} 2) a helper
 * object containing additional information about the indexing task (see
 * {@link atg.searchadmin.adminui.formhandlers.SynchronizationTaskHistoryHelper}
 * ).
 * 
 *
 * @version $Id:
 *          //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes
 *          /atg/searchadmin/adminui/taglib/beans/GetSearchEnvRollbackIndexTag.
 *          java#2 $$Change: 768601 $
 */
public class GetSearchEnvRollbackIndexTag extends TagSupport {

	public static final String CLASS_VERSION =
			"$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetSearchEnvRollbackIndexTag.java#2 $$Change: 768601 $";

	// input parameters

	/**
	 * This property keeps track of the ID of target indexing task.
	 */
	private String mSyncTaskId;
	/**
	 * Sets the name a variable in pageContext that will hold the list of
	 * {@link atg.searchadmin.adminui.beans.SearchEnvRollbackIndexBean}
	 */
	private String mVarSearchEnvList;
	/**
	 * Sets the name a variable in pageContext that will hold the information
	 * about "main" indexingTask that rollback is intended for. This variable is
	 * actually a bean which is instance of
	 * {@link atg.searchadmin.adminui.formhandlers.SynchronizationTaskHistoryHelper}
	 */
	private String mVarSyncTaskInfo;

	// properties

	public void setSyncTaskId(String syncTaskId) {
		mSyncTaskId = syncTaskId;
	}

	public void setVarSearchEnvList(String pVarSearchEnvList) {
		this.mVarSearchEnvList = pVarSearchEnvList;
	}

	public void setVarSyncTaskInfo(String pVarSyncTaskInfo) {
		this.mVarSyncTaskInfo = pVarSyncTaskInfo;
	}

	// methods

	private void fillBean(SearchEnvRollbackIndexBean pBean, SearchEnvironment pSearchEnvironment) {
		pBean.setId(pSearchEnvironment.getId());
		pBean.setName(pSearchEnvironment.getEnvName());
		pBean.setCurrentIndex(null);
		pBean.setStart(null);
		pBean.setEnd(null);
		pBean.setSize(0);
	}

	/**
	 * Copies the index name, start, end and size that the history helper reports for one task.
	 */
	private void fillBean(SearchEnvRollbackIndexBean pBean, SynchronizationTaskHistoryHelper pHistoryInfo) {
		pBean.setCurrentIndex(pHistoryInfo.getSyncTaskName());
		pBean.setStart(pHistoryInfo.getCurrentStart());
		pBean.setEnd(pHistoryInfo.getCurrentEnd());
		pBean.setSize(pHistoryInfo.getCurrentSize());
	}

	@Override
	public int doEndTag() throws JspException {
		// The tag does nothing unless both variable names are non-blank. The task id itself is not
		// checked here.
		if (mVarSearchEnvList != null && mVarSearchEnvList.trim().length() != 0 && mVarSyncTaskInfo != null && mVarSyncTaskInfo.trim().length() != 0) {
			HistoryService historyService = ServiceFactory.getInstance().getHistoryService();
			SyncService syncService = ServiceFactory.getInstance().getSyncService();

			try {

				SyncTask syncTask = syncService.getSyncTaskById(mSyncTaskId);
				SearchProject searchProject = syncTask.getSearchProject();

				List<SyncTask> sortedSyncTasksList = historyService.getDeployedSyncTasks(searchProject);


				// get "main" rollback info
				SynchronizationTaskHistoryHelper syncTaskHistoryInfo = new SynchronizationTaskHistoryHelper(syncTask, historyService, pageContext);
				// The main task's helper is published before the environment list is built, under
				// its own variable name.
				pageContext.setAttribute(mVarSyncTaskInfo, syncTaskHistoryInfo);

				// environments are keyed by SearchEnvironmentComparator
				Comparator seComparator = new SearchEnvironmentComparator();
				// Beans are keyed and looked up through SearchEnvironmentComparator, not equals().
				// The list built below comes out in comparator order. Two environments the
				// comparator ranks equal share one bean.
				Map<SearchEnvironment, SearchEnvRollbackIndexBean> envRollbackIndexBeanMap = new TreeMap<SearchEnvironment, SearchEnvRollbackIndexBean>(seComparator);

				// get the deployment environments of the project
				SearchProjectService sps = ServiceFactory.getInstance().getSearchProjectService();
				Collection<SearchEnvironment> searchEnvironments = sps.getProjectEnvironments(searchProject.getId(), true, false);

				for (SearchEnvironment env : searchEnvironments) {
					SearchEnvRollbackIndexBean bean = new SearchEnvRollbackIndexBean();
					envRollbackIndexBeanMap.put(env, bean);
					// This fill leaves start null, which the populate loop below reads as "no
					// deployed index recorded yet".
					fillBean(bean, env);

					// && binds tighter than ||. An environment is disabled when the task's index
					// is already its current index, or when it has no hosts.
					if (syncTask.getIndex() != null && syncTask.getIndex().equals(env.getCurrentIndex()) || env.getHosts() == null || env.getHosts().isEmpty()) {
						bean.setDisabled(true);
					}
				}

				// populate
				for (SyncTask historySyncTask : sortedSyncTasksList) {
					Collection<SearchEnvironment> currentDeployedTo = historyService.getCurrentDeployedTo(historySyncTask);
					for (SearchEnvironment env : currentDeployedTo) {
						SearchEnvRollbackIndexBean bean = envRollbackIndexBeanMap.get(env);
						// Only the first task in the list that is deployed to an environment fills
						// its bean. If that task's helper yields a null start, a later task can
						// still fill it.
						if (bean.getStart() == null) {
							SynchronizationTaskHistoryHelper historyInfo = new SynchronizationTaskHistoryHelper(historySyncTask, historyService, pageContext);
							fillBean(bean, historyInfo);
						}

						// Only the requested task is preselected, and never on a disabled
						// environment.
						if (syncTask.getId().equals(historySyncTask.getId()) && !bean.isDisabled()) {
							bean.setChecked(true); // "main" index preselected search engine
						}

					}
				}

				List<SearchEnvRollbackIndexBean> searchEnvRollbackIndex = new ArrayList<SearchEnvRollbackIndexBean>(envRollbackIndexBeanMap.values());

				// An empty result removes the variable rather than publishing an empty list.
				if (searchEnvRollbackIndex.size() == 0) {
					pageContext.removeAttribute(mVarSearchEnvList);
				} else {
					pageContext.setAttribute(mVarSearchEnvList, searchEnvRollbackIndex);
				}

			} catch (ObjectNotFoundException ex) {
				if (TagManager.getInstance().isLoggingError()) {
					TagManager.getInstance().logError("Indexing Task can not be found by Id.", ex);
				}
				// A missing task surfaces as a DeletedObjectException carrying message keys.
				throw new DeletedObjectException("error_message.object.not.found.by.id", "confirm_object.sync_task", ex);
			}
		}
		return EVAL_PAGE;
	}
}
