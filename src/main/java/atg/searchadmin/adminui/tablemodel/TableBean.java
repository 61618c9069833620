package atg.searchadmin.adminui.tablemodel;

import java.util.LinkedList;
import java.util.List;

/**
 * Bean to represent data for a table.
 */
public class TableBean {

  /** Class version string */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/tablemodel/TableBean.java#2 $$Change: 768601 $";

  /** Component table id */
  private String mTableId;

  /** The component onsort handler */
  private String mOnSort;
  
  /** Component HTML code that must be displayed before component table. */
  private String mHeader;

  /** The column definition list. */
  private List<ColumnBean> mColumns; 

  /** The row list. */
  private List<RowBean> mRows;
  
  /** Footer to be rendered after the table. */
  private String mFooter;
  
  /** The message to render if no rows */
  private String mEmptyMessage;
  
  /** This flag determines whether titles should be skipped in component table rendering. */
  private boolean mSkipTitle = false;
  
  /**
   * Buffer for current row.
   */
  private RowBean mCurrentRow;
 
  /** Sort field */
  private String mSortField;
  
  /** Sort mode */
  private String mSortMode;
  
  /**
   * @return the mSortField
   */
  public String getSortField() {
    return mSortField;
  }

  /**
   * @param pSortField the mSortField to set
   */
  public void setSortField(String pSortField) {
    mSortField = pSortField;
  }

  /**
   * @return the mSortMode
   */
  public String getSortMode() {
    return mSortMode;
  }

  /**
   * @param pSortMode the mSortMode to set
   */
  public void setSortMode(String pSortMode) {
    mSortMode = pSortMode;
  }

  /**
   * @param pEmptyMessage the mEmptyMessage to set
   */
  public void setEmptyMessage(String pEmptyMessage) {
    mEmptyMessage = pEmptyMessage;
  }

  /**
   * @return the mEmptyMessage.
   */
  public String getEmptyMessage() {
    return mEmptyMessage;
  }
  
  /**
   * @return mColumns the column definition list.
   */
  public List<ColumnBean> getColumns() {
    return mColumns;
  }
  
  /**
   * @return the quantity of columns
   */
  public int getColumnsCount() {
    // Throws NullPointerException before the first addColumn call.
    return mColumns.size();
  }

  /**
   * @return mRows the row list.
   */
  public List<RowBean> getRows() {
    return mRows;
  }
  
  /**
   * @return the mHeader.
   */
  public String getHeader() {
    return mHeader;
  }

  /**
   * @param pHeader the mHeader to set
   */
  public void setHeader(String pHeader) {
    mHeader = pHeader;
  }

  /**
   * @return the mFooter.
   */
  public String getFooter() {
    return mFooter;
  }

  /**
   * @param pFooter the mFooter to set
   */
  public void setFooter(String pFooter) {
    mFooter = pFooter;
  }
  
  /**
   * Creates new row of the internal table representation.
   *  
   * @param pRow the represented row. The type of this object should
   * implement CurrentRowDeterminant interface.
   */
  public void newRow(Object pRow) {
    // Created on first call, so getRows returns null, not an empty list, until a row is added.
    if (mRows == null) {
      mRows = new LinkedList<RowBean>();
    }
    // Later addCell calls fill this row until the next newRow call.
    mCurrentRow = new RowBean();
    // Objects without the interface, null included, give a row that is not current.
    if (pRow instanceof CurrentRowDeterminant) {
      mCurrentRow.setCurrentRowInTable(((CurrentRowDeterminant) pRow).isCurrentRowInTable());
    }
    // Added before its cells; because the list holds this same object, cells added later still
    // show up in it.
    mRows.add(mCurrentRow);
  }

  /**
   * Adds column to the internal table representation.
   * 
   * @param pColumn the column.
   */
  public void addColumn(ColumnBean pColumn) {
    // getColumns returns null and getColumnsCount throws until the first column is added.
    if (mColumns == null) {
      mColumns = new LinkedList<ColumnBean>();
    }
    // Null and duplicate columns are accepted; column order is the order of these calls.
    mColumns.add(pColumn);
  }

  /**
   * Adds cell value to the current row of the internal table representation.
   * 
   * @param pHtml the HTML that must be placed in cell of the row.
   */
  public void addCell(String pHtml) {
    // Throws NullPointerException if newRow has not been called yet. Nothing checks the cell count
    // against the column count.
    mCurrentRow.getCells().add(pHtml);
  }

  /**
   * @return the mTableId
   */
  public String getTableId() {
    return mTableId;
  }

  /**
   * Sets component table id.
   * 
   * @param pTableId the mTableId to set
   */
  public void setTableId(String pTableId) {
    mTableId = pTableId;
  }

  /**
   * @return the mOnSort
   */
  public String getOnSort() {
    return mOnSort;
  }

  /**
   * @param pOnSort the mOnSort to set
   */
  public void setOnSort(String pOnSort) {
    mOnSort = pOnSort;
  }

  /**
   * @return <code>true</code> if the titles should be skipped in component table rendering.
   */
  public boolean isSkipTitle() {
    return mSkipTitle;
  }

  /**
   * @param pSkipTitle  <code>true</code> if the titles should be skipped in component table rendering.
   */
  public void setSkipTitle(boolean pSkipTitle) {
    mSkipTitle = pSkipTitle;
  }
}
