package atg.searchadmin.adminui.taglib.ui;

import atg.core.util.StringUtils;
import atg.searchadmin.adminui.tablemodel.ColumnBean;
import atg.searchadmin.adminui.tablemodel.TableBean;
import atg.searchadmin.adminui.util.TableBeansCollection;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;

/**
 * <p>
 * This class holds all of the logic for the table tag. We create an extension to the BaseTemplateTag and implement the
 * TableHolder interface. The table tag handles all of the table building, and provides row and
 * cell adding capabilities for child tags.
 * </p>
 * 
 * @version $Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/ui/TableTag.java#2 $$Change: 768601 $
 */
public class TableTag extends BaseTemplateTag implements TableHolder {
  /**
   * The constructor and release() both run init(), which clears the var names, the table, the
   * status and the body flag.
   */
  public TableTag() {
    init();
  }

  private void init() {
    mVar = null;
    mVarStatus = null;

    mTable = null;
    mStatus = null;

    mTableBody = false;
  }

  public TableBean getTable() {
    // The table is created lazily so that any setter can fill it, whichever runs first. After
    // release() the next call builds a fresh bean.
    if (mTable == null) {
      mTable = new TableBean();
    }
    return mTable;
  }

  public int doStartTag()
      throws JspException {
    // The status is exposed before the body runs, so the first pass can read it. That pass is the
    // title pass, with index -1 and isTitleRow true.
    if (!StringUtils.isBlank(mVarStatus)) {
      pageContext.setAttribute(mVarStatus, mStatus);
    }

    return super.doStartTag();
  }

  public int doAfterBody()
      throws JspException {
    // With no items there is nothing to iterate, so the body runs only once.
    if (mStatus == null) {
      return SKIP_BODY;
    }

    // The first body pass is the title pass, and each later pass renders one row. mTableBody stays
    // false until the first row is pulled, which is how column tags tell the header from data.
    if (mStatus.hasNext()) {
      mTableBody = true;
      Object row = mStatus.next();
      getTable().newRow(row);
      pageContext.setAttribute(mVar, row);
      return EVAL_BODY_AGAIN;
    }

    // The page attributes are removed only after the last row, so each row pass can still read
    // them.
    pageContext.removeAttribute(mVar);
    if (!StringUtils.isBlank(mVarStatus)) {
      pageContext.removeAttribute(mVarStatus);
    }

    return SKIP_BODY;
  }

  public void release() {
    init();
    super.release();
  }

  @Override
  protected Object getModelBean() {
    return getTable();
  }

  // // TableHolder Methods ////////////////////

  // see if we're in the body of the table, used by the column tag
  public boolean isTableBody() {
    return mTableBody;
  }

  // add a column to the table
  public void addColumn(ColumnBean pColumn) {
    getTable().addColumn(pColumn);
  }

  // add a cell to the table
  public void addCell(String pHtml) {
    getTable().addCell(pHtml);
  }

  // set the html to put before the table
  public void setHeader(String pHeader) {
    getTable().setHeader(pHeader);
  }

  // set the html to put after the table
  public void setFooter(String pFooter) {
    getTable().setFooter(pFooter);
  }

  // // Bean Methods ////////////////////

  public void setVar(String pVar) {
    mVar = pVar;
  }

  public void setVarStatus(String pVarStatus) {
    mVarStatus = pVarStatus;
  }

  public void setEmptyRow(boolean pEmptyRow) {
    mEmptyRow = pEmptyRow;
  }

  public void setEmptyMessage(String pEmptyMessage) {
    getTable().setEmptyMessage(pEmptyMessage);
  }

  public void setSort(String pSort) {
    // For example "name desc" sets sort field "name" and mode "desc". A single word sets only the
    // field, and any words after the second are ignored.
    String[] sortSplit = pSort.split(" ");

    if (sortSplit.length > 0) {
      getTable().setSortField(sortSplit[0]);
      if (sortSplit.length > 1) {
        getTable().setSortMode(sortSplit[1]);
      }
    }
  }

  public void setItems(Object pItems) {
    mItems = pItems;
    // A new Status is built for each items value, so setting items starts iteration over from the
    // title row.
    mStatus = new Status(pItems);
  }

  public void setTableId(String pTableId) {
    getTable().setTableId(pTableId);
  }

  public void setOnSort(String pOnSort) {
    getTable().setOnSort(pOnSort);
  }

  public void setSkipTitle(boolean pSkipTitle) {
    getTable().setSkipTitle(pSkipTitle);
  }

  // // Inner Classes ////////////////////

  public class Status {
    private Iterator<?>  mIterator = null;

    private int     mIndex    = -1;
    private boolean mTitleRow = true;

    /**
     * An iterator is used as given, a collection or object array in order, and a map as its
     * entries. Any other type leaves no iterator, so the table gets no rows.
     */
    public Status(Object pItems) {
      if (pItems != null) {
        if (pItems instanceof Iterator<?>) {
          mIterator = (Iterator<?>) pItems;
        } else if (pItems instanceof Collection<?>) {
          mIterator = ((Collection<?>) pItems).iterator();
        } else if (pItems instanceof Map) {
          mIterator = ((Map<?,?>) pItems).entrySet().iterator();
        } else if (pItems.getClass().isArray()) {
          mIterator = Arrays.asList((Object[]) pItems).iterator();
        }
      }
    }

    public int getIndex() {
      return mIndex;
    }

    public boolean isTitleRow() {
      return mTitleRow;
    }

    public boolean isFirst() {
      return mIndex == 0;
    }

    public boolean isLast() {
      // This is never true on the title pass, even when there are no items.
      return !mTitleRow && !hasNext();
    }

    public boolean hasNext() {
      if (mIterator != null) {
        if (mIterator.hasNext()) {
          return true;
        } else if (mEmptyRow && mItems instanceof TableBeansCollection) {
          return true;
        }
      }

      return false;
    }

    public Object next() {
      if (hasNext()) {
        mTitleRow = false;
        mIndex++;
        if (mIterator.hasNext()) {
          return mIterator.next();
        } else if (mEmptyRow && mItems instanceof TableBeansCollection) {
          // The tag's own flag is cleared so that the extra row is produced only once.
          mEmptyRow = false;
          return ((TableBeansCollection) mItems).get(-1);
        }
      }

      return null;
    }
  }

  // // Members ////////////////////

  private boolean    mEmptyRow;  // generate empty row
  private String     mVar;              // iterator var
  private String     mVarStatus;        // iterator status var

  private TableBean  mTable;
  private Status     mStatus;           // status of current table iterations
  private boolean    mTableBody;        // are we in the body of the table

  private Object     mItems;            // original object in items attribute, not Status object

  public static final String CLASS_VERSION     = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/ui/TableTag.java#2 $$Change: 768601 $";

  private static final long serialVersionUID = -8687660183042152727L;
}
