/*
 * At its end tag, hands one named value to the nearest enclosing ParamCollector. The value
 * attribute comes first, then the buffered body, and otherwise an empty string.
 */
package atg.searchadmin.adminui.taglib.ui;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

public class ParamTag extends BodyTagSupport {
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/ui/ParamTag.java#2 $$Change: 768601 $";

	private String mName;
	
	private Object mValue;
	
	public ParamTag() {
		init();
	}
	
	private void init() {
		mName = null;
		mValue = null;
	}

	@Override
	public int doEndTag() throws JspException {
		// A null or empty name ends the tag without looking up a collector or adding anything.
		if(mName == null || mName.equals("")) {
			return Tag.EVAL_PAGE;
		} else {
			// The empty-string default means a param with neither a value nor a body is still
			// added; for example, name "q" alone yields "q" mapped to "".
			Object v = "";
			if(mValue != null) {
				v = mValue;
			} else if(bodyContent != null && bodyContent.getString() != null) {
				v = bodyContent.getString();
			}
			
			ParamCollector paramCollector = (ParamCollector) findAncestorWithClass(this, ParamCollector.class);
			paramCollector.addParam(mName, v);
			release();
			return Tag.EVAL_PAGE;
		}
	}

	@Override
	public void release() {
		init();
		super.release();
	}
	
	/**
	 * Setter method for mName
	 *
	 * @param pName - param name
	 */
	public void setName(String pName) {
		mName = pName;
	}
	
	/**
	 * Setter method for mValue
	 *
	 * @param pValue - param value
	 */
	public void setValue(Object pValue) {
		mValue = pValue;
	}
}
