package atg.searchadmin.adminui.taglib.ui;

import atg.searchadmin.adminui.tablemodel.ColumnBean;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * BaseColumnTag class. Base class for the column tags
 * nested in a TableHolder tag
 */
public abstract class BaseColumnTag extends BodyTagSupport {
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/ui/BaseColumnTag.java#2 $$Change: 768601 $";
	private static final long serialVersionUID = -5480304000001890120L;
	private String mValue;
	private TableHolder mTable;
	
	public BaseColumnTag() {
		init();
	}
	
	private void init() {
		mValue = null;
		mTable = null;
	}

	@Override
	public int doStartTag() {
		// The tag must be nested inside a TableHolder tag. The holder's phase decides whether this
		// instance adds a header column or a body cell.
		mTable = (TableHolder) findAncestorWithClass(this, TableHolder.class);
		if(mTable.isTableBody()) {
			//Generate body of the table
			//Only value attribute is allowed here
			return BodyTag.EVAL_BODY_BUFFERED;
		} else {
			//Generate table header
			mTable.addColumn(getColumnBean());
			// The body is skipped in the header phase, so doAfterBody never runs and no cell is
			// added.
			return Tag.SKIP_BODY;
		}
	}

	@Override
	public int doAfterBody() throws JspException {
		String v;
		// The value attribute takes precedence over the body content.
		if(mValue != null) {
			v = mValue;
		} else {
			if(bodyContent == null || bodyContent.getString() == null) {
				throw new JspTagException("Value or Body is not specified");
			}
			v = bodyContent.getString();
		}
		mTable.addCell(v);
		return super.doAfterBody();
	}

	@Override
	public int doEndTag() throws JspException {
		// Clears the value and the table after each use, so a pooled instance starts its next
		// invocation without stale state.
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
	 * @param pValue - text to be shown in the cell
	 */
	public void setValue(String pValue) {
		mValue = pValue;
	}
	
	/**
	 * Builds ColumnBean instance based on user's input
	 *
	 * @return ColumnBean - configured column
	 */
	protected abstract ColumnBean getColumnBean();
}
