package atg.searchadmin.adminui.tablemodel;

import java.util.LinkedList;
import java.util.List;

/**
 * Bean to store data for a row.
 */
public class RowBean implements CurrentRowDeterminant {

  /** Class version string */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/tablemodel/RowBean.java#2 $$Change: 768601 $";

  /** The list of cells. */
  private List<String> mCells;
  
  /** If true this row is the current one */
  private boolean mCurrentRowInTable;

  /**
   * Creates new instance.  
   */
  public RowBean() {
    // A row is not current unless a caller marks it so.
    mCurrentRowInTable = false;
    // getCells hands out this same list, so cells are added by changing it; it is never null.
    mCells = new LinkedList<String>();
  }
  
  /**
   * @return the mCurrentRowInTable
   */
  public boolean isCurrentRowInTable() {
    return mCurrentRowInTable;
  }

  /**
   * @param pCurrentRowInTable the mCurrentRowInTable to set
   */
  public void setCurrentRowInTable(boolean pCurrentRowInTable) {
    mCurrentRowInTable = pCurrentRowInTable;
  }
  
  /**
   * @return the list of cells.
   */
  public List<String> getCells() {
    return mCells;
  }
  
}
