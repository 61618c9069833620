package atg.searchadmin.adminui.taglib.ui;

import atg.searchadmin.adminui.sort.comparator.BaseMultiComparator;
import atg.searchadmin.adminui.sort.comparator.FieldComparator;
import atg.searchadmin.adminui.util.ListOfMapsOverArrayProperties;
import atg.searchadmin.adminui.util.TableBeansCollection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag sorts the provided collection of items with the provided comparator
 * and exposes the sorted result in a page variable.
 *
 * The sort mode holds the sort field and the sort direction separated by a space.
 */
public class SortTag extends TagSupport {
	private static final long serialVersionUID = 1L;
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/ui/SortTag.java#2 $$Change: 768601 $";
	
    //Delimiter used to split sort parameters into sort field and sort mode
    private static final String DELIMITER = " ";

    //Sort field and sort direction separated by DELIMITER
    private String mSortMode;

    //Name for the variable to expose the result
    private String mVar;

    private Comparator<Object> mComparator;
    
    //Input collection to sort
    private Collection<?> mItems;

	public void setSortMode(String pSortMode) {
		mSortMode = pSortMode;
	}

	public void setVar(String pVar) {
		mVar = pVar;
	}

	public void setComparator(Comparator<Object> pComparator) {
		this.mComparator = pComparator;
	}

	public void setItems(Collection<?> pItems) {
		this.mItems = pItems;
	}

	@SuppressWarnings("unchecked")
	public int doEndTag() throws JspException {
		
		// A missing var, comparator or item collection exposes nothing and raises no error.
		if(mVar == null || mVar.trim().length() == 0) {
			return Tag.EVAL_PAGE;
		}
		
		if(mComparator == null) {
			return Tag.EVAL_PAGE;
		}
		
		if (mItems == null) {
			return Tag.EVAL_PAGE;
		}
	
		List resultList = null;

		// A TableBeansCollection is sorted in place, so the caller's collection is reordered.
		// ListOfMapsOverArrayProperties sorts itself below. Any other collection is copied, which
		// leaves the input untouched.
		if (mItems instanceof TableBeansCollection) {
			resultList = (TableBeansCollection) mItems;
		} else if (mItems instanceof ListOfMapsOverArrayProperties) {
			resultList = null;
		} else {
			resultList = new ArrayList();
			resultList.addAll(mItems);
		}
		
		if (mSortMode != null) {
			// Expects exactly "field direction", for example "name asc". A single word or a double
			// space gives a length other than 2 and leaves the comparator's settings unchanged.
			String[] options = mSortMode.split(DELIMITER);
			if (options.length == 2) {
				// The comparator is configured in place, so it keeps this field and direction
				// after the tag. Other comparator types ignore the sort mode.
				if (mComparator instanceof FieldComparator) {
					FieldComparator fieldCpmparator = (FieldComparator) mComparator;
					fieldCpmparator.setSortField(options[0]);
					fieldCpmparator.setSortMode(options[1]);
				} else if (mComparator instanceof BaseMultiComparator) {
					BaseMultiComparator baseCpmparator = (BaseMultiComparator) mComparator;
					baseCpmparator.setSortField(options[0]);
					baseCpmparator.setSortDirection(options[1]);
				}
			}
		}
		
		if (resultList != null) {
			Collections.sort(resultList, mComparator);
			pageContext.setAttribute(mVar, resultList);
		} else {
			if (mItems instanceof ListOfMapsOverArrayProperties) {
				ListOfMapsOverArrayProperties lomoap = (ListOfMapsOverArrayProperties)mItems;
				lomoap.sort(mComparator);
				pageContext.setAttribute(mVar, lomoap);
			}
		}

		return Tag.EVAL_PAGE;
	}

	
}
