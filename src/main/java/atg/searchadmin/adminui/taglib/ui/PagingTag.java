package atg.searchadmin.adminui.taglib.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag can split collection of items for the provided page
 * and the number of items per page
 *
 * All properties are mandatory
 */
public class PagingTag extends TagSupport {
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/ui/PagingTag.java#2 $$Change: 768601 $";

	//variable to expose the new paged collection
	private String mVar;
	
	//variable to expose the current page number
	private String mVarCurrentPage;
	
	//variable to expose the total number of pages
	private String mVarTotalPages;
	
	//collection to split
	private Collection mItems;
	
	//requested page number
	private int mPage;
	
	//requested number of items per page
	private int mItemsPerPage;
	
	/***************************************************************************
	 * Setter / Getter methods
	 **************************************************************************/
	
	public void setVar(String pVar) {
		this.mVar = pVar;
	}

	public void setVarCurrentPage(String pVarCurrentPage) {
		this.mVarCurrentPage = pVarCurrentPage;
	}

	public void setVarTotalPages(String pVarTotalPages) {
		this.mVarTotalPages = pVarTotalPages;
	}

	public void setItems(Collection pItems) {
		this.mItems = pItems;
	}


	public int getPage() {
		return mPage;
	}


	public void setPage(int pPage) {
		this.mPage = pPage;
	}


	public void setItemsPerPage(int pItemsPerPage) {
		this.mItemsPerPage = pItemsPerPage;
	}
	
	@Override
	public int doEndTag() throws JspException {
		
		// This is ceiling division. For example, 25 items at 10 per page gives 2 + signum(5) = 3
		// pages. itemsPerPage must be positive, because 0 throws ArithmeticException.
		int totalPages = mItems.size() / mItemsPerPage + (int) Math.signum(mItems.size() % mItemsPerPage);
		
		// Clamps the page to 1..totalPages. For example, page 7 of 3 shows page 3. With no items,
		// currentPage ends up 0 or 1 and the result list is empty.
		int currentPage = mPage < 1 ? 1 : (mPage <= totalPages ? mPage : totalPages);
		
		int startIndex = (currentPage - 1) * mItemsPerPage;
		
		Iterator itemsIterator = mItems.iterator();

		// A Collection has no index access, so the earlier items are skipped by iterating.
		for(int i = 0; i < startIndex; i++) {
			itemsIterator.next();
		}
		List<Object> resultList = new ArrayList<Object>(mItemsPerPage);
		
		for(int i = 0; i < mItemsPerPage && itemsIterator.hasNext(); i++) {
			resultList.add(itemsIterator.next());
		}
		
		pageContext.setAttribute(mVar, resultList);
		pageContext.setAttribute(mVarCurrentPage, currentPage);
		pageContext.setAttribute(mVarTotalPages, totalPages);
		
		return Tag.EVAL_PAGE;
	}
}
