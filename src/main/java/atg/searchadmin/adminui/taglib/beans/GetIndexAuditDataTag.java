/*
 * Prepares an index audit comparison for a search project. getSyncTasksList collects the project's
 * sync task history, drops the tasks isOddSyncTask rejects and orders the rest newest end time
 * first. doEndTag takes the newest as the current index and compares it with either the task named
 * by compareToIndexId or the second newest. It walks the review service's audit groups, turns each
 * audit element into a Factor holding its count in both tasks' audit data, and publishes the
 * non-empty Groups plus both tasks as page attributes.
 */
package atg.searchadmin.adminui.taglib.beans;

import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.util.DeletedObjectException;
import atg.searchadmin.adminui.util.SyncTaskStatusHelper;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.audit.AuditElement;
import atg.searchadmin.audit.AuditGroup;
import atg.searchadmin.audit.IndexReviewService;
import atg.searchadmin.repository.beans.AuditDataElement;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class GetIndexAuditDataTag extends TagSupport {
	public static final String CLASS_VERSION =
					"$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetIndexAuditDataTag.java#2 $$Change: 768601 $";

	/**
	 * Shared stateless comparator used by getSyncTasksList to put the most recently ended task
	 * first.
	 */
	private static final Comparator<SyncTask> SYNCTASK_ENDTIME_DESC_COMPARATOR = new SyncTaskComparator();

	/**
	 * Prefix put in front of an audit element name to form its resource bundle key.
	 */
	private static final String ELEMENT_PREFIX = "project_index_audit.factor.";

	private String mVar;

	public void setVar(String pVar) {
		mVar = pVar;
	}

	private String mVarCurrentIndex;

	public void setVarCurrentIndex(String pVarCurrentIndex) {
		mVarCurrentIndex = pVarCurrentIndex;
	}

	private String mVarCompareToIndex;

	public void setVarCompareToIndex(String pVarCompareToIndex) {
		mVarCompareToIndex = pVarCompareToIndex;
	}

	private String mProjectId;

	public void setProjectId(String pProjectId) {
		this.mProjectId = pProjectId;
	}

	private String mCompareToIndexId;

	public void setCompareToIndexId(String pCompareToIndexId) {
		this.mCompareToIndexId = pCompareToIndexId;
	}

	/**
	 * Raw attribute text; anything except exactly "false", null included, asks for changed factors
	 * only, provided there is a second index.
	 */
	private String mShowChangesOnly;

	public void setShowChangesOnly(String pShowChangesOnly) {
		this.mShowChangesOnly = pShowChangesOnly;
	}

	/**
	 * Translates element names; doEndTag reads it for every element, so it must be set before the
	 * tag ends.
	 */
	private ResourceBundle mBundle;

	public void setBundle(ResourceBundle pBundle) {
		mBundle = pBundle;
	}

	/**
	 * A task is odd when it never ended or its page status is Failed or Cancelled; with
	 * pDeployedOnly it is also odd when it lacks audit data or environment selections. The second
	 * test runs only for tasks that passed the first.
	 */
	public static boolean isOddSyncTask(SyncTask pSyncTask, boolean pDeployedOnly) {
		String status = SyncTaskStatusHelper.getSyncTaskGeneralStatusOnPage(pSyncTask);
		boolean result = pSyncTask.getEndTime() == null || "Failed".equals(status) || "Cancelled".equals(status);
		if (pDeployedOnly && result == false) {
			result = pSyncTask.getAuditData() == null || pSyncTask.getAuditData().isEmpty() || pSyncTask.getSearchEnvironmentSelections() == null
							|| pSyncTask.getSearchEnvironmentSelections().isEmpty();
		}
		return result;
	}

	/**
	 * Throws ObjectNotFoundException for an unknown project id; the returned list holds no odd
	 * tasks, so none of its entries has a null end time.
	 */
	public static List<SyncTask> getSyncTasksList(String pProjectId, boolean pDeployedOnly) throws ObjectNotFoundException {
		SearchProjectService searchProjectService = ServiceFactory.getInstance().getSearchProjectService();
		SearchProject searchProject = searchProjectService.getSearchProjectById(pProjectId);

		SyncService syncService = ServiceFactory.getInstance().getSyncService();

		Collection<SyncTask> syncTasks = syncService.getSyncTaskHistory(searchProject);

		List<SyncTask> syncTasksList = new ArrayList<SyncTask>(syncTasks.size());

		for (SyncTask syncTask : syncTasks) {
			if (isOddSyncTask(syncTask, pDeployedOnly) == false)
				syncTasksList.add(syncTask);
		}

		// After sorting, index 0 is the newest: tasks ended at 10:00 and 12:00 come out as 12:00,
		// then 10:00.
		Collections.sort(syncTasksList, SYNCTASK_ENDTIME_DESC_COMPARATOR);
		return syncTasksList;
	}

	public int doEndTag() throws JspException {
		try {
			IndexReviewService reviewService = ServiceFactory.getInstance().getIndexReviewService();
			SyncService syncService = ServiceFactory.getInstance().getSyncService();
			SyncTask currentIndex = null;
			SyncTask compareToIndex = null;

			// An explicit comparison task is looked up by id and is not passed through
			// isOddSyncTask; an unknown id is ignored, and the default choice below applies.
			if (mCompareToIndexId != null) {
				try {
					compareToIndex = syncService.getSyncTaskById(mCompareToIndexId);
				} catch (ObjectNotFoundException ex) {
					
				}
			}

			List<SyncTask> syncTasksList = getSyncTasksList(mProjectId, true);
			// With no usable task, no groups attribute is set and only the two index attributes
			// below are written.
			if (syncTasksList.size() > 0) {
				currentIndex = syncTasksList.get(0);

				// The second newest task becomes the comparison only when no explicit one was
				// found.
				if (compareToIndex == null && syncTasksList.size() > 1) {
					compareToIndex = syncTasksList.get(1);
				}

				// Changes-only filtering needs something to compare against, so it is off whenever
				// there is no comparison task.
				boolean showChangesOnly = compareToIndex != null && !"false".equals(mShowChangesOnly);

				List<Group> groups = new ArrayList<Group>();

				for (AuditGroup group : reviewService.getGroups()) {
					Group g = new Group(group.getName());

					for (AuditElement element : group.getElements()) {
						String message = element.getName();
						// The raw element name stays as the label when the bundle has no key for
						// it.
						try {
							message = mBundle.getString(ELEMENT_PREFIX + element.getName());
						} catch (MissingResourceException ex) {

						}

						// A nested group expands into one factor per child, each labelled with the
						// parent message after its {0} placeholder is filled.
						if (element instanceof AuditGroup) {
							for (AuditElement el : ((AuditGroup) element).getElements()) {
								String n = message;
								// The first eight characters, the length of "content_", are
								// dropped to form the bundle key: a child named "content_pdf"
								// looks up "pdf".
								String l = el.getName().substring("content_".length());
								try {
									// If that key is missing, the parent message is used
									// unchanged; the factor is still keyed by the child's full
									// name.
									n = message.replaceAll("\\{0\\}", mBundle.getString(l));
								} catch (MissingResourceException ex) {

								}
								addFactor(g, n, el.getName(), showChangesOnly, currentIndex, compareToIndex);
							}
						} else {
							addFactor(g, message, element.getName(), showChangesOnly, currentIndex, compareToIndex);
						}
					}

					// Groups in which every factor was filtered out are left off the page.
					if (g.getFactors().size() > 0) {
						groups.add(g);
					}
				}

				// Groups appear in the order getGroups returns them, and factors in element order
				// within each group.
				pageContext.setAttribute(mVar, groups);
			}
			// By the JSP PageContext contract a null value here removes the attribute instead of
			// storing null.
			pageContext.setAttribute(mVarCurrentIndex, currentIndex);
			pageContext.setAttribute(mVarCompareToIndex, compareToIndex);
		} catch (ObjectNotFoundException ex) {
			// Logging is guarded by the error-level check; the exception is then rethrown as
			// DeletedObjectException carrying message keys for the page.
			if (TagManager.getInstance().isLoggingError())
				TagManager.getInstance().logError("Project can not be found by Id.", ex);

			throw new DeletedObjectException("error_message.object.not.found.by.id", "confirm_object.project", ex);
		}
		return Tag.EVAL_PAGE;
	}

	/**
	 * Returns the stored count for the element name, or -1 when the task's audit data has no entry
	 * for it; the audit data map itself must be non-null.
	 */
	private long getFactorValue(SyncTask pIndex, String pName) {
		Object el = pIndex.getAuditData().get(pName);

		if (el != null)
			return ((AuditDataElement) el).getValue();

		return -1;
	}

	private void addFactor(Group pGroup, String pDsiplayName, String pName, boolean pShowChangesOnly, SyncTask pCurrentIndex, SyncTask pCompareToIndex) {
		long countInCurrentIndex = getFactorValue(pCurrentIndex, pName);
		// Here -1 means missing, so the sum test below drops only the pair -1 and -1: a current
		// count of 7 with no comparison sums to 6 and is kept. With changes only, equal counts
		// such as 5 and 5 are dropped.
		long countInIndex = pCompareToIndex == null ? -1 : getFactorValue(pCompareToIndex, pName);

		// skip factors that are missing from both indexes.
		if (countInCurrentIndex + countInIndex > -2 && (pShowChangesOnly == false || countInCurrentIndex != countInIndex))
			pGroup.getFactors().add(new Factor(pDsiplayName, countInCurrentIndex, countInIndex));
	}

	/**
	 * Orders by end time descending; a task with a null end time is placed after the other task.
	 */
	private static class SyncTaskComparator implements Comparator<SyncTask> {
		public static final String CLASS_VERSION =
						"$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetIndexAuditDataTag.java#2 $$Change: 768601 $";

		public int compare(SyncTask pO1, SyncTask pO2) {
			Timestamp endTime1 = pO1.getEndTime();
			if (endTime1 == null) {
				return 1;
			}

			Timestamp endTime2 = pO2.getEndTime();
			if (endTime2 == null) {
				return -1;
			}

			return endTime2.compareTo(endTime1);
		}
	}

	/**
	 * Display group for the page; addFactor appends to the list getFactors returns, which is the
	 * group's own list.
	 */
	public static class Group {
		public static final String CLASS_VERSION =
						"$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetIndexAuditDataTag.java#2 $$Change: 768601 $";

		public String getName() {
			return mName;
		}

		private String mName;

		public List<Factor> getFactors() {
			return mFactors;
		}

		private List<Factor> mFactors;

		public Group(String pName) {
			mName = pName;
			mFactors = new ArrayList<Factor>();
		}
	}

	/**
	 * One audit value as counted in both tasks; -1 in either count means the value is missing on
	 * that side.
	 */
	public static class Factor {
		public static final String CLASS_VERSION =
						"$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetIndexAuditDataTag.java#2 $$Change: 768601 $";

		public String getName() {
			return mName;
		}

		public void setName(String pName) {
			this.mName = pName;
		}

		private String mName;

		public long getCountInIndex() {
			return mCountInIndex;
		}

		public void setCountInIndex(long pCountInIndex) {
			this.mCountInIndex = pCountInIndex;
		}

		private long mCountInIndex = -1;

		public long getCountInCurrentIndex() {
			return mCountInCurrentIndex;
		}

		public void setCountInCurrentIndex(long pCountInCurrentIndex) {
			this.mCountInCurrentIndex = pCountInCurrentIndex;
		}

		private long mCountInCurrentIndex = -1;

		public Factor(String pName, long pCountInCurrentIndex, long pCountInIndex) {
			mName = pName;
			mCountInCurrentIndex = pCountInCurrentIndex;
			mCountInIndex = pCountInIndex;
		}

		/**
		 * True when either side is missing, for example a factor found only in the current index.
		 */
		public boolean isNa() {
			return mCountInCurrentIndex < 0 || mCountInIndex < 0;
		}

		/**
		 * New means the earlier count is exactly zero and the current one is positive: 0 then 3 is
		 * new, while -1 then 3 is not.
		 */
		public boolean isNew() {
			return mCountInCurrentIndex > 0 && mCountInIndex == 0;
		}

		/**
		 * Both counts must be present, so a factor missing on either side is neither less nor
		 * more.
		 */
		public boolean isLess() {
			return mCountInCurrentIndex >= 0 && mCountInIndex >= 0 && mCountInCurrentIndex < mCountInIndex;
		}

		public boolean isMore() {
			return mCountInCurrentIndex >= 0 && mCountInIndex >= 0 && mCountInCurrentIndex > mCountInIndex;
		}

		/**
		 * Relative change ignoring direction: 150 against 100 gives 0.5, 50 against 100 also gives
		 * 0.5, and any count against 0 gives positive infinity.
		 */
		public double getPercent() {
			return mCountInIndex == 0 ? Double.POSITIVE_INFINITY : Math.abs(((double) mCountInCurrentIndex) / ((double) mCountInIndex) - 1);
		}
	}
}
