package atg.searchadmin.adminui.formhandlers;

import atg.core.util.StringUtils;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.adminui.util.ContentSetHelper;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.repository.service.exception.DuplicateRecordException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * Form handler for creating and updating a content set
 */
public class ManagePartitionFormHandler extends SearchAdminFormHandler {
	/**
	 * Class version string
	 */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/ManagePartitionFormHandler.java#2 $$Change: 768601 $"; //$NON-NLS-1$

	/**
	 * Parameter that holds the partition id
	 */
	protected static final String PARAMETER_PARTITION_ID = "partitionId"; //$NON-NLS-1$
	
	/**
	 * Parameter that holds the project id
	 */
	protected static final String PARAMETER_PROJECT_ID = "projectId"; //$NON-NLS-1$

	/**
	 * No min required physical partitions set
	 */
	public static final int NO_MIN_PHYS_PART_COUNT = -1;

	/**
	 * Default min number of physical partitions for a logical partition
	 */
	public static final int DEFAULT_MIN_PHYS_PART_COUNT = 1;
	
	/**
	 * Project id
	 */
	private String mProjectId;
	
	/**
	 * Partition name
	 */
	private String mPartitionName;
	
	/**
	 * Partition description
	 */
	private String mPartitionDescription;
	
	/**
	 * Content label
	 */
	private String mContentLabel;
	
	/**
	 * Partition id (existing if edit)
	 */
	private String mPartitionId;

	/**
	 * Minimum number of physical partitions
	 */
	private int mMinimumPhysicalPartitions = NO_MIN_PHYS_PART_COUNT;
	
	/**
	 * The max number for minimum required physical partitions
	 */
	private int mMaxMinimumPhysicalPartitions = 30;
	
	/**
	 * Gets the list of all content labels
	 * 
	 * @return the list of all content labels
	 */
	public Collection<String> getAllContentLabels(){
		return getContentService().getContentLabelsAvailableForProject(getProjectId());
	}

	/**
	 * Returns the content label
	 * 
	 * @return the content label
	 */
	public String getContentLabel() {
		return mContentLabel;
	}

	/**
	 * Sets the content label
	 * 
	 * @param pContentLabel the content label to set
	 */
	public void setContentLabel(String pContentLabel) {
		mContentLabel = pContentLabel;
	}

	/**
	 * Returns the partition id
	 * 
	 * @return the partition id
	 */
	public String getPartitionId() {
		return mPartitionId;
	}

	/**
	 * Sets the partition id
	 * 
	 * @param pPartitionId the partition id to set
	 */
	public void setPartitionId(String pPartitionId) {
		mPartitionId = pPartitionId;
	}

	/**
	 * Returns the partition name
	 * 
	 * @return the partition name
	 */
	public String getPartitionName() {
		return mPartitionName;
	}

	/**
	 * Sets the partition name
	 * 
	 * @param pPartitionName the partition name
	 */
	public void setPartitionName(String pPartitionName) {
		mPartitionName = pPartitionName;
	}

	/**
	 * Returns the partition description
	 * 
	 * @return the partition description
	 */
	public String getPartitionDescription() {
		return mPartitionDescription;
	}

	/**
	 * Sets the partition description
	 * 
	 * @param pPartitionDescription the partition description
	 */
	public void setPartitionDescription(String pPartitionDescription) {
		mPartitionDescription = pPartitionDescription;
	}

	/**
	 * Returns the project id
	 * 
	 * @return the project id
	 */
	public String getProjectId() {
		return mProjectId;
	}

	/**
	 * Sets the project id
	 * 
	 * @param pProjectId the project id
	 */
	public void setProjectId(String pProjectId) {
		mProjectId = pProjectId;
	}

	/**
	 * Sets the minimum number of physical partitions
	 * 
	 * @param pMinimumPhysicalPartitions the minimum number of physical partitions
	 */
	public void setMinimumPhysicalPartitions(int pMinimumPhysicalPartitions) {
		mMinimumPhysicalPartitions = pMinimumPhysicalPartitions;
	}

	/**
	 * Returns the minimum number of physical partitions
	 * 
	 * @return the minimum number of physical partitions
	 */
	public int getMinimumPhysicalPartitions() {
		return mMinimumPhysicalPartitions;
	}
	
	/**
	 * Set the max number for minimum required physical partitions
	 * 
	 * @param pMaxMinimumPhysicalPartitions the max number for minimum required physical partitions
	 */
	public void setMaxMinimumPhysicalPartitions(int pMaxMinimumPhysicalPartitions) {
		this.mMaxMinimumPhysicalPartitions = pMaxMinimumPhysicalPartitions;
	}

	/**
	 * Returns the max number for minimum required physical partitions
	 * 
	 * @return the max number for minimum required physical partitions
	 */
	public int getMaxMinimumPhysicalPartitions() {
		return mMaxMinimumPhysicalPartitions;
	}

	/**
	 * Handles the update event
	 * 
	 * @param pRequest the servlet's request
	 * @param pResponse the servlet's response
	 * @return <code>false</code> to indicate no redirection is needed
	 */
	public boolean handleUpdate(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) 
			throws ServletException, IOException, ObjectNotFoundException, RoutingRepositoryException {
		// On failed validation no service call is made.
		if (!validate(pRequest, pResponse)) {
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			return false;
		} else {
			try {
				// An empty partition id means create. The id returned by the service is kept so
				// that later getters and the success page refer to the new content set. The create
				// path never writes a minimum physical partition count.
				if (StringUtils.isEmpty(getPartitionId())) {
					setPartitionId(getContentService().createContentSet(getProjectId(), 
							getPartitionName(), getPartitionDescription(), 
							getContentLabel()));
					getMessages(pRequest).addConfirmCreatedMessage("confirm_object.partition", getPartitionName()); //$NON-NLS-1$
				} else {
					getContentService().updateContentSet(getProjectId(), getPartitionId(), getPartitionName(), 
							getPartitionDescription(), getContentLabel());
					// NO_MIN_PHYS_PART_COUNT (-1) is the field's starting value and means "leave
					// the stored count alone". Any other value, including the default of 1 set by
					// initialize, is written to the content set.
					if (getMinimumPhysicalPartitions() != NO_MIN_PHYS_PART_COUNT) {
						getContentService().updateContentSetMinPhysicalPartitionCount(getPartitionId(), 
								getMinimumPhysicalPartitions());
					}
					getMessages(pRequest).addConfirmUpdateMessage("confirm_object.partition", getPartitionName()); //$NON-NLS-1$
				}
			} catch(DuplicateRecordException de) {
				// A duplicate record becomes a form error and stops the handler before the success
				// redirect. No other exception is caught here.
				getMessages(pRequest).addErrorMessage("error_message.content_set.in.use", getPartitionName()); //$NON-NLS-1$
				errorRedirectOrForward(pRequest, pResponse, getErrorURL());
				return false;
			}
		}
		// The popup is closed only after a create or update has gone through. The method always
		// returns false because navigation was already issued.
		closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
		return false;
	}

	/**
	 * Initializes the form from the given parameters
	 */
	@Override
	public void initialize(final ServletRequest pRequest, 
			final Map<String, Object> pParams) {
		String id = (String) pParams.get(PARAMETER_PARTITION_ID);
		String projectId = (String) pParams.get(PARAMETER_PROJECT_ID);
		setProjectId(projectId);
		RoutingSystemService rss = getRoutingSystemService();
		if (StringUtils.isEmpty(id)) {
			setPartitionId(null);
			setPartitionDescription("");
			setMinimumPhysicalPartitions(DEFAULT_MIN_PHYS_PART_COUNT);
			// Without a project the name falls back to the first default name (index 1). With a
			// project the next free name is derived from that project's index.
			if (StringUtils.isEmpty(projectId)) {
				this.setPartitionName(ContentSetHelper.getDefaultContentSetName(1, 
						getMessageResources(pRequest)));
			} else {
				SearchIndex index = null;
				try {
					// initialize declares no checked exceptions, so a project id that does not
					// resolve is rethrown as CriticalUIException.
					index = getSearchProjectService().getSearchProjectById(getProjectId())
							.getIndex();
				} catch (ObjectNotFoundException onfe) {
					throw new CriticalUIException(onfe);
				}
				this.setPartitionName(ContentSetHelper.getNextContentSetName(rss, 
						index, getMessageResources(pRequest)));
				// A new content set takes the content label of the index's first logical
				// partition. A null or empty list leaves the label as it was.
				if (index.getLogicalPartitions() != null 
						&& index.getLogicalPartitions().size() > 0) {
					this.setContentLabel(((LogicalPartition) index
							.getLogicalPartitions().get(0)).getContentLabel());
				}
			}
		} else {
			LogicalPartition lp = null;
			try {
				lp = rss.getLogicalPartition(id);
			} catch (RoutingRepositoryException rre) {
				// A partition id that the routing service cannot load ends initialization the same
				// way.
				throw new CriticalUIException(rre);
			}
			setPartitionId(id);
			setPartitionName(lp.getName());
			setPartitionDescription(lp.getDescription());
			setContentLabel(lp.getContentLabel());
			// A stored partition with no minimum count is shown as the default of 1, not -1.
			// Saving the form then writes 1 through handleUpdate, because only -1 skips that
			// write.
			setMinimumPhysicalPartitions(lp.getHasMinPhysicalPartitionCount() ? 
					lp.getMinPhysicalPartitionCount() : DEFAULT_MIN_PHYS_PART_COUNT);
		}
	}

}
