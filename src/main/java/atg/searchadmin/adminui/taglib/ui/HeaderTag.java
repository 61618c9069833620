/*
 * Captures the table header text for an enclosing TableHolder tag. It mirrors the footer tag step
 * for step: in the table's body pass the body is skipped, otherwise the body is buffered. The
 * value attribute or the buffered body then goes to setHeader, and the fields are cleared at the
 * end tag.
 */
package atg.searchadmin.adminui.taglib.ui;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * HeaderTag class. Tag which generates JSTL table header
 */
public class HeaderTag extends BodyTagSupport {
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/ui/HeaderTag.java#2 $$Change: 768601 $";
	private static final long serialVersionUID = 4050916242088300050L;
	private String mValue;
	private TableHolder mTable;
	
	public HeaderTag() {
		init();
	}
	
	private void init() {
		mValue = null;
		mTable = null;
	}
	
	@Override
	public int doStartTag() {
		mTable = (TableHolder) findAncestorWithClass(this, TableHolder.class);
		// Skipping the body in the body pass means setHeader runs only when the table is not in
		// its body pass.
		if(mTable.isTableBody()) {
			return Tag.SKIP_BODY;
		} else {
			return BodyTag.EVAL_BODY_BUFFERED;
		}
	}


	@Override
	public int doAfterBody() throws JspException {
		String v;
		// A non-null value attribute is used even if a body exists; an empty attribute still
		// counts as set.
		if(mValue != null) {
			v = mValue;
		} else {
			if(bodyContent == null || bodyContent.getString() == null) {
				throw new JspTagException("Value or Body is not specified");
			}
			v = bodyContent.getString();
		}
		mTable.setHeader(v);
		return super.doAfterBody();
	}

	@Override
	public int doEndTag() throws JspException {
		// The fields are cleared before the superclass end tag, so a reused instance never keeps
		// the last header value.
		release();
		return super.doEndTag();
	}
	
	@Override
	public void release() {
		init();
		super.release();
	}
	
	/**
	 * Setter method for mValue
	 *
	 * @param pValue - text to show in the table header
	 */
	public void setValue(String pValue) {
		mValue = pValue;
	}
}
