package atg.searchadmin.adminui.taglib.beans;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.client.SearchClientException;
import atg.search.formhandlers.SearchContext;
import atg.search.routing.command.inspect.IndexSet;
import atg.search.routing.command.search.PageOffsetInfo;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.workbenchui.beans.ActiveSearchProject;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Get the indexed items of a search environment page by page. The page offset info is stored in the
 * session and is reset when the search environment or the index end time changes.
 *
 * <DL>
 * <DT><B>required parameters:</B>
 * <DD>search environment, pagesize, pagenum
 * </DL>
 *
 * <DL>
 * <DT><B>output parameters:</B>
 * <DD>indexed items response, total number of pages
 * </DL>
 */
public class GetIndexedItemsTag extends TagSupport {

	/**
	 * Class version string.
	 */
	public static final String CLASS_VERSION =
		"$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetIndexedItemsTag.java#2 $$Change: 768601 $";
		
	//-------------------------------------
	// member variables
	//-------------------------------------

	// The name of the variable which will be used in JSP
	private String mVar;

	// The name of the variable which will be used in JSP to store the total number of pages
	private String mVarTotalPages;
	
	// The starting category of the index set
	private String mStartingCategory;

	// search environment
	private SearchEnvironment mSearchEnvironment;

	// page size
	private Integer mPageSize;

	// page number
	private Integer mPageNum;

	//-------------------------------------
	// methods
	//-------------------------------------

	/**
	 * Set the search environment
	 *
	 * @param pSearchEnvironment
	 */
	public void setSearchEnvironment(SearchEnvironment pSearchEnvironment) {
		mSearchEnvironment = pSearchEnvironment;
	}

	/**
	 * Set page size
	 *
	 * @param pPageSize
	 */
	public void setPageSize(Integer pPageSize) {
		mPageSize = pPageSize;
	}

	/**
	 * Set page number
	 *
	 * @param pPageNum
	 */
	public void setPageNum(Integer pPageNum) {
		mPageNum = pPageNum;
	}
	
	/**
	 * Set the name of variable.
	 *
	 * @param pVar variable name.
	 */
	public void setVar(String pVar) {
		mVar = pVar;
	}

	/**
	 * Set the starting category of the index set
	 *
	 * @param pStartingCategory starting category.
	 */
	public void setStartingCategory(String pStartingCategory) {
		this.mStartingCategory = pStartingCategory;
	}
	
	/**
	 * Set the name of variable which will be used in JSP to store the total number of pages
	 *
	 * @param pVarTotalPages total number of pages
	 */
	public void setVarTotalPages(String pVarTotalPages) {
		mVarTotalPages = pVarTotalPages;
	}

	/**
	 * Stores the requested page of indexed items and the total number of pages in the page context.
	 *
	 * @return EVAL_PAGE
	 */
	public int doEndTag() {
		try
		{
			ActiveSearchProject activeSearchProject = TagManager.getActiveSearchProjectBean(pageContext);
			// Cached offsets are only valid for one environment and one index build, so both are
			// keys for reuse.
			PagingInfo info = PagingInfo.getPagingInfo(pageContext.getSession(),
					mSearchEnvironment.getId(), activeSearchProject.getIndexEndTime());
			// A missing page number means the first page, index 0.
			int page = mPageNum == null ? 0 : mPageNum.intValue();
			DynamoHttpServletRequest req = ServletUtil.getDynamoRequest(pageContext.getRequest());
			SearchContext context = (SearchContext)req.resolveName("/atg/search/formhandlers/SearchContext");			
			IndexSet.Response res = (IndexSet.Response)ServiceFactory.getInstance().
				getIndexReviewService().performContentItemsSearchSet(
						mStartingCategory, mPageNum, mPageSize,
						info.getOffset(page), context, mSearchEnvironment.getEnvName());
			// The offset returned for this page is saved so the next page can continue from it.
			info.setOffset(page, res.getPageOffsetInfo());
			pageContext.setAttribute(mVar, res);
			pageContext.setAttribute(mVarTotalPages, calculateTotalPages(res.getTotal()));
		} catch (SearchClientException e) {
			if (TagManager.getInstance().isLoggingWarning()) {
				TagManager.getInstance().logWarning("There are no Contents in project.", e);
			}
			// On failure the variable holds an empty map instead of an IndexSet response, so the
			// JSP must handle both.
			pageContext.setAttribute(mVar, new HashMap());
			pageContext.setAttribute(mVarTotalPages, 0);
		}
		return EVAL_PAGE;
	}

	/**
	 * Calculate total number of pages for the specified total number of indexed items.
	 * @param pTotalItems the total number of indexed items
	 * @return total number of pages
	 */
	private int calculateTotalPages (int pTotalItems) {
		int pageSize = mPageSize == null ? 0 : mPageSize.intValue();
		// This is a ceiling division: 45 items with page size 20 gives 2 + 1 = 3 pages, and 0
		// items gives 0. A missing or zero page size counts as one page and avoids division by
		// zero.
		return pageSize == 0 ? 1 : pTotalItems/ pageSize + (pTotalItems % pageSize == 0 ? 0 : 1);
	}

	//-------------------------------------
	// inner classes
	//-------------------------------------

	/**
	 * class for holding paging parameters.
	 */
	private static class PagingInfo {

		/**
		 * Class version string.
		 */
		public static final String CLASS_VERSION =
			"$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetIndexedItemsTag.java#2 $$Change: 768601 $";
					 
		//-------------------------------------
		// constants
		//-------------------------------------

		private static final String SESSION_ATTR_NAME = "atg.searchadmin.adminui.taglib.beans.GetIndexedItemsTag.PagingInfo"; //$NON-NLS-1$

		//-------------------------------------
		// member variables
		//-------------------------------------

		/**
		 * The environment identifier.
		 */
		private String mEnvId;

		/**
		 * Index end time.
		 */
		private Timestamp mIndexEndTime;

		/**
		 * PageOffsetInfo by page index.
		 */
		private Map<Integer, PageOffsetInfo> mPageOffsetInfo;

		//-------------------------------------
		// constructors
		//-------------------------------------

		/**
		 * Creates new instance.
		 */
		private PagingInfo() {
			mPageOffsetInfo = new HashMap<Integer, PageOffsetInfo>();
		}

		//-------------------------------------
		// methods
		//-------------------------------------

		/**
		 * Get PagingInfo object from session.
		 * @param pSession the session
		 * @param pEnvId the environment identifier
		 * @param pIndexEndTime index end time
		 * @return PagingInfo object
		 */
		public static PagingInfo getPagingInfo (HttpSession pSession, String pEnvId,
				Timestamp pIndexEndTime) {
			PagingInfo info = (PagingInfo)pSession.getAttribute(SESSION_ATTR_NAME);
			if (info == null) {
				info = new PagingInfo();
				// Stored once and then changed in place, so later calls see the saved offsets.
				pSession.setAttribute(SESSION_ATTR_NAME, info);
			}
			// Both arguments must be non-null. A different environment or a newer index end time
			// discards all saved offsets.
			if (!pEnvId.equals(info.mEnvId) || !pIndexEndTime.equals(info.mIndexEndTime)) {
				info.mPageOffsetInfo.clear();
				info.mEnvId = pEnvId;
				info.mIndexEndTime = pIndexEndTime;
			}
			return info;
		}

		/**
		 * Returns offset info for specified page or <code>null</code> if it isn't cached.
		 * @param pIndex the page index, starting from 0
		 * @return offset info
		 */
		public PageOffsetInfo getOffset (int pIndex) {
			// Page n reads the entry stored under n - 1, for example page 3 uses the offset saved
			// when page 2 was loaded. Page 0, or a page not reached in order, gets null.
			return pIndex > 0 ? mPageOffsetInfo.get(Integer.valueOf(pIndex - 1)) : null;
		}

		/**
		 * Sets offset info for specified page.
		 * @param pIndex the page index, starting from 0
		 * @param pOffset offset info to set
		 */
		public void setOffset (int pIndex, PageOffsetInfo pOffset) {
			// This replaces any offset already saved for the page.
			mPageOffsetInfo.put(Integer.valueOf(pIndex), pOffset);
		}
	}
}
