/*
 * Gathers name/value params from nested tags into a map. At the end tag it passes them, along with
 * the request, to the form handler's initialize, but only when a handler is set and reports that
 * it needs initialization.
 */
package atg.searchadmin.adminui.taglib.ui;

import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

public class InitializeFormHandlerTag extends BodyTagSupport implements ParamCollector {
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/ui/InitializeFormHandlerTag.java#2 $$Change: 768601 $";
	private static final long serialVersionUID = 7687685565240556558L;
	private Map<String,Object> mParams;
	private SearchAdminFormHandler mHandler;
	
	public void setHandler(SearchAdminFormHandler pHandler) {
		mHandler = pHandler;
	}

	@Override
	public int doStartTag() throws JspException {
		// A fresh map on each start tag keeps params from an earlier use out of this one. Nested
		// params can arrive only after this point, and a repeated name overwrites the earlier
		// value.
		mParams = new HashMap<String,Object>();
		return super.doStartTag();
	}

	@Override
	public int doEndTag() throws JspException {
		if(mHandler != null && mHandler.isNeedInitialization()) {
			mHandler.initialize(pageContext.getRequest(), mParams);
		}
		return Tag.EVAL_PAGE;
	}

	public void addParam(String pName, Object pValue) {
		mParams.put(pName, pValue);
	}
}
