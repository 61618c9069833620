package atg.searchadmin.adminui.taglib.ui;

import atg.searchadmin.adminui.tablemodel.ColumnBean;

/**
 * This interface declares the methods of a table tag
 * which nested column, header and footer tags populate
 */
public interface TableHolder {
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/ui/TableHolder.java#2 $$Change: 768601 $";
	
	/**
	 * True while the table body renders. Column tags then add cells; otherwise they add columns,
	 * and header and footer capture text.
	 */
	public boolean isTableBody();
	
	public void addColumn(ColumnBean pColumn);
	
	public void addCell(String pCell);
	
	public void setHeader(String pHeader);
	
	public void setFooter(String pFooter);
}
