package atg.searchadmin.adminui.taglib.ui;

import atg.searchadmin.adminui.tablemodel.ColumnBean;

import javax.servlet.jsp.JspException;

/**
 * ColumnTag class.
 * This tag handler generates JSTL table column objects
 */
public class ColumnTag extends BaseColumnTag {
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/ui/ColumnTag.java#2 $$Change: 768601 $";
	private static final long serialVersionUID = 4270675828857623468L;
	private ColumnBean mColumn;
	
	public ColumnTag() {
		init();
	}
	
	private void init() {
		mColumn = null;
	}
	
	private ColumnBean getColumn() {
		// Created lazily so that all attribute setters, which run before doStartTag, fill the same
		// bean.
		if(mColumn == null) { 
			mColumn = new ColumnBean(); 
		}
		return mColumn;
	}
	
	@Override
	public void release() {
		// Also reached from BaseColumnTag.doEndTag. The bean is dropped after every use, so a
		// pooled instance never mutates a column already handed to the table.
		init();
		super.release();
	}

	/**
	 * Setter for the column title
	 */
	public void setTitle(String pTitle) {
		getColumn().setTitle(pTitle);
	}
	
	/**
	 * Setter for the column messageEA
	 */
	public void setMessageEA(String pMessageEA) {
		getColumn().setMessageEA(pMessageEA);
	}
	
	/**
	 * Setter for the column name
	 */
	public void setName(String pName) {
		getColumn().setName(pName);
	}
	
	/**
	 * Setter for the column type
	 */
	public void setType(String pType) throws JspException {
		getColumn().setType(pType);
	}
	
	/**
	 * Setter for the column width
	 */
	public void setWidth(String pWidth) throws JspException{
		getColumn().setWidth(pWidth);
	}
	
	public void setHeaderContent(String pHeaderContent) throws JspException {
		getColumn().setHeaderContent(pHeaderContent);
	}

	@Override
	protected ColumnBean getColumnBean() {
		return getColumn();
	}
}
