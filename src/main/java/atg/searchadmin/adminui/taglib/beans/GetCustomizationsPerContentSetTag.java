/*
 * Publishes site customization data that adapters gather for a project, either for one content set
 * or for every content set in the project's index. doEndTag resolves the enum of the customization
 * type through the page's CustomizationTypeComponent. Only SITES_CONFIG runs the content service,
 * which fills an AcquireSitesSessionImpl whose content-set-to-sites map is the source. The page
 * attribute is set only when that map was obtained; otherwise nothing is stored, and errors from
 * the project lookup or the adapters are only logged.
 */
package atg.searchadmin.adminui.taglib.beans;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.exception.AdapterException;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adapter.loader.AcquireSitesSessionImpl;
import atg.searchadmin.adminui.navigation.CustomizationTypeComponent;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.ServiceFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Creates  Collection of customizations for given project and for each content set.
 * 
 * Required attributes:
 * 
 * customizationType - customization type
 * projectId         - id of project
 * varItems          - name of collection to put customizations names
 *
 */
public class GetCustomizationsPerContentSetTag  extends TagSupport {
    
	/** Attribute customizationType. */
    private String mCustomizationType;

	/** Attribute ProjectId. */
    private String mProjectId;

	/** Attribute varItems. */
	private String mVarItems;
    
    /** Attribute ContentSetId. */
    private String mContentSetId;

	public static String CLASS_VERSION = 
	"$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetCustomizationsPerContentSetTag.java#2 $$Change: 768601 $";

	/**
	 * @param pCustomizationType The customizationType to set.
	 */
	public void setCustomizationType(String pCustomizationType) {
		this.mCustomizationType = pCustomizationType;
	}
	
	/**
	 * Sets ProjectId.
	 * 
	 * @param pProjectId The ProjectId to set.
	 */
	public void setProjectId(String pProjectId) {
        this.mProjectId = pProjectId;
    }
	
	/**
	 * Sets ContentSetId.
	 * 
	 * @param pContentSetId The ContentSetId to set.
	 */
	public void setContentSetId(String pContentSetId) {
        this.mContentSetId = pContentSetId;
    }

	/**
	 * Sets varItems.
	 * 
	 * @param pVarItems The varItems to set.
	 */
    public void setVarItems(String pVarItems) {
        this.mVarItems = pVarItems;
    }

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	public int doEndTag() throws JspException {
	    CustomizationTypeComponent custTypes = TagManager.getCustomizationTypeComponent(pageContext);
	    // Only the node's enum matters here; it decides below whether any data is gathered at all.
	    CustomizationType custType = custTypes.getNodeByType(mCustomizationType).getCustomizationTypeEnum();
	    Object result = null;

	    Map<String, Map<String, String>> contentSetsToCustomizationsMap = null;
	    // For any other type the map stays null, so no attribute is set and varItems keeps
	    // whatever it held before.
	    if (custType != null && custType.equals(CustomizationType.SITES_CONFIG)) {
	      // The session is filled as a side effect of processCustomizationsFromAdapters and is
	      // read only after that call returns without an exception.
	      AcquireSitesSessionImpl acquireSession = new AcquireSitesSessionImpl(); 
	      try {
	        ServiceFactory.getInstance().getContentService().
	          processCustomizationsFromAdapters(mProjectId, custType, acquireSession);
              // If either exception below is thrown, this assignment is skipped and the map stays
              // null.
              contentSetsToCustomizationsMap = acquireSession.getContentSetsToSitesMap();
	      } catch (ObjectNotFoundException e) {
	        if (TagManager.getInstance().isLoggingError()) {
	          TagManager.getInstance().logError("project " + mProjectId + " cannot be found." , e );
	        }
	      } catch (AdapterException ae) {
	        if (TagManager.getInstance().isLoggingError()) {
	          TagManager.getInstance().logError(ae);
	        }
	      }
	    }

            if(contentSetsToCustomizationsMap != null) {
              if(mContentSetId != null) {
                // The value is the inner map for that one content set, or null when the set has no
                // entry.
                result = contentSetsToCustomizationsMap.get(mContentSetId);
              } else {
                // keep only the content sets that belong to the project's index
                try {
                  // Example: the map holds cs1 and cs2, and the index partitions have shared ids
                  // cs2 and cs3, so the result holds only cs2.
                  SearchProject project = ServiceFactory.getInstance().getSearchProjectService().getSearchProjectById(mProjectId);
                  List<LogicalPartition> partitions = project.getIndex().getLogicalPartitions();
                  Map<String, Map<String, String>> fileteredMap = new HashMap<String, Map<String, String>>();
                  for(LogicalPartition partition : partitions) {
                    String id = partition.getSharedId();
                    if (contentSetsToCustomizationsMap.containsKey(id)) {
                      fileteredMap.put(id, contentSetsToCustomizationsMap.get(id));
                    }
                  }
                  // The filtered map replaces the original only after the loop finishes, so any
                  // exception during the lookup or the loop leaves the unfiltered map to be
                  // published.
                  contentSetsToCustomizationsMap = fileteredMap;
                } catch (Exception e) {
                }                  
                result = contentSetsToCustomizationsMap;                
              }
              // The value is the inner map in the single-content-set case, or the outer map keyed
              // by content set id otherwise.
              pageContext.setAttribute( mVarItems, result );
            }   
	    return EVAL_PAGE;
	}
	
}
