package atg.searchadmin.workbenchui.formhandlers;

import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.sort.comparator.FieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;
import atg.searchadmin.adminui.util.TableBeansCollection;
import atg.searchadmin.repository.beans.GlobalMacro;
import atg.searchadmin.repository.beans.TopicMacro;
import atg.searchadmin.repository.beans.queryrule.GlobalQueryRuleSetMacro;
import atg.searchadmin.repository.service.exception.MissingRequiredPropertyException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.repository.service.exception.UsageException;
import atg.searchadmin.utils.MacroBean;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.servlet.ServletException;

/**
 * Abstract form handler for editing global and topic level macros.
 */
public abstract class MacrosEditFormHandler extends SearchAdminFormHandler {
  /** Class version string. */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/"
                                            + "searchadmin/workbenchui/formhandlers/MacrosEditFormHandler.java#2 $$Change: 768601 $";

  public static final int NEW_FIELD_COUNT = 5;

  /** default sort direction */
  private static final String DEFAULT_SORT_DIRECTION = "asc";

  /** default sort column */
  private static final String DEFAULT_SORT_COLUMN = "macro";

  /** the column named "definition". */
  private static final String COLUMN_DEFINITION = "definition";

  /** The list of macro names that where changed. */
  private String[] mMacroName;

  /** The list of macro definitions that where changed. */
  private String[] mDefinition;

  private List<MacroBean> mMacroBeans = new TableBeansCollection<MacroBean>(
      MacroBean.class, new MacroBean());

  /** Macro beans to delete ids. */

  private String mDeletedIds;

  private String mUpdatedIds;

  /* sort column */
  private String mSortColumn = DEFAULT_SORT_COLUMN;

  /* sort direction */
  private String mSortDirection = DEFAULT_SORT_DIRECTION;

  /** Macro id. */
  private String mId;

  protected String mMacrosSize;

  /**
   * Gets the macro beans.
   * 
   * @return the macro beans
   */
  public List<MacroBean> getMacroBeans() {
    return mMacroBeans;
  }

  /**
   * Gets the ids of the macro beans to delete.
   * 
   * @return the ids of the macro beans to delete
   */
  public String getDeletedIds() {
    return mDeletedIds;
  }

  public void setDeletedIds(String pDeletedIds) {
    mDeletedIds = pDeletedIds;
  }

  public String getUpdatedIds() {
    return mUpdatedIds;
  }

  public void setUpdatedIds(String pUpdatedIds) {
    this.mUpdatedIds = pUpdatedIds;
  }

  /**
   * Returns the macro id.
   * 
   * @return Returns the macro id.
   */
  public String getId() {
    return mId;
  }

  /**
   * Sets the macro id.
   * 
   * @param pId The macro id to set.
   */
  public void setId(String pId) {
    mId = pId;
  }

  public void setSortColumn(String pSortColumn) {
    mSortColumn = pSortColumn;
  }

  public String getSortDirection() {
    return mSortDirection;
  }

  public void setSortDirection(String pSortDirection) {
    mSortDirection = pSortDirection;
  }

  public String getSortColumn() {
    return mSortColumn;
  }

  /**
   * Returns sort column and direction as one string.
   * 
   * @return sort column and direction
   */
  public String getSortValue() {
    // With the default fields this returns "macro asc".
    return mSortColumn + " " + mSortDirection;
  }

  /**
   * Returns the list of macro ids.
   * 
   * @return always null.
   */
  public String[] getMacroId() {
    return null;
  }

  /**
   * Sets the list of macro ids that should be changed.
   * 
   * @param pMacroId the the list of macro ids.
   */
  public void setMacroId(String[] pMacroId) {
    // Entries are copied into beans by position, and only the first length - 1 entries are
    // applied. The last entry is not copied, and an empty array changes nothing. Because matching
    // is by index, the id, name and definition arrays must follow the table's row order.
    for (int i = 0; i < pMacroId.length - 1; i++) {
      MacroBean bean = (MacroBean) mMacroBeans.get(i);

      bean.setId(pMacroId[i]);
    }
  }

  /**
   * Returns the macro name.
   * 
   * @return the macro names
   */
  public String[] getMacroName() {
    return mMacroName;
  }

  /**
   * Sets the macro names.
   * 
   * @param pMacroName The macro names to set.
   */
  public void setMacroName(String[] pMacroName) {
    mMacroName = pMacroName;

    // Same positional rule as setMacroId: entry i updates bean i, and the last entry is not
    // applied.
    for (int i = 0; i < pMacroName.length - 1; i++) {
      MacroBean bean = (MacroBean) mMacroBeans.get(i);

      bean.setName(pMacroName[i]);
    }
  }

  /**
   * Returns the macro definition.
   * 
   * @return Returns the mDefinition.
   */
  public String[] getMacroDefinition() {
    return mDefinition;
  }

  /**
   * Sets the macro definitions.
   * 
   * @param pMacroDefinition The macro definitions to set.
   */
  public void setMacroDefinition(String[] pMacroDefinition) {
    mDefinition = pMacroDefinition;

    // Same positional rule as setMacroId: the last entry is not applied.
    for (int i = 0; i < pMacroDefinition.length - 1; i++) {
      MacroBean bean = (MacroBean) mMacroBeans.get(i);
      bean.setDefinition(pMacroDefinition[i]);
    }
  }

  /**
   * @return the number of macro beans
   */
  public String getMacrosSize() {
    // The count comes from the bean list, not from the value stored by setMacrosSize.
    return String.valueOf(mMacroBeans.size());
  }

  /**
   * @param pMacrosSize the macrosSize to set
   */
  public void setMacrosSize(String pMacrosSize) {
    this.mMacrosSize = pMacrosSize;
  }

  /**
   * Rebuilds the bean list from the given macros and replaces any earlier beans along with their
   * row edits. The list capacity is one more than the macro count. Every element must be of the
   * type chosen for the first recognized element. An element of another type fails the cast in
   * init with a ClassCastException.
   */
  protected void initMacros(Collection pMacros) {
    int macroCount = pMacros.size();
    mMacroBeans = new TableBeansCollection<MacroBean>(macroCount + 1,
        MacroBean.class, new MacroBean());

    GlobalOrTopicMacro macro = null;

    Iterator iterator = pMacros.iterator();
    while (iterator.hasNext()) {
      Object macroObject = iterator.next();

      // The macro wrapper type is chosen from the first element.
      if (macro == null) {
        // The three checks are not exclusive. If an object matched several types, the later check
        // would win. Elements that match none are skipped until one matches.
        if (macroObject instanceof GlobalQueryRuleSetMacro) {
          macro = new GlobalQueryRuleSetMacroImpl();
        }

        if (macroObject instanceof GlobalMacro) {
          macro = new GlobalMacroImpl();
        }

        if (macroObject instanceof TopicMacro) {
          macro = new TopicMacroImpl();

        }
      }

      // A single wrapper is reused. init rebinds it to each element before that element's values
      // are copied.
      if (macro != null) {
        macro.init(macroObject);
        MacroBean bean = new MacroBean();
        bean.setId(macro.getId());
        bean.setName(macro.getName());
        bean.setDefinition(macro.getDefinition());
        mMacroBeans.add(bean);
      }
    }
  }

  /**
   * Gives the three macro types a common view, so initMacros can copy the id, name and definition
   * the same way for each.
   */
  private static interface GlobalOrTopicMacro {
    public void init(Object pObject);

    public String getId();

    public String getName();

    public String getDefinition();
  }

  private static class GlobalMacroImpl implements GlobalOrTopicMacro {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/"
                                              + "searchadmin/workbenchui/formhandlers/MacrosEditFormHandler.java#2 $$Change: 768601 $";

    private GlobalMacro mMacro;

    public void init(Object pObject) {
      mMacro = (GlobalMacro) pObject;
    }

    public String getId() {
      return mMacro.getId();
    }

    public String getName() {
      return mMacro.getName();
    }

    public String getDefinition() {
      return mMacro.getDefinition();
    }
  }

  private static class TopicMacroImpl implements GlobalOrTopicMacro {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/"
                                              + "searchadmin/workbenchui/formhandlers/MacrosEditFormHandler.java#2 $$Change: 768601 $";

    private TopicMacro mMacro;

    public void init(Object pObject) {
      mMacro = (TopicMacro) pObject;
    }

    public String getId() {
      return mMacro.getId();
    }

    public String getName() {
      return mMacro.getName();
    }

    public String getDefinition() {
      return mMacro.getDefinition();
    }
  }

  private static class GlobalQueryRuleSetMacroImpl implements GlobalOrTopicMacro {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/"
                                              + "searchadmin/workbenchui/formhandlers/MacrosEditFormHandler.java#2 $$Change: 768601 $";

    private GlobalQueryRuleSetMacro mMacro;

    public void init(Object pObject) {
      mMacro = (GlobalQueryRuleSetMacro) pObject;
    }

    public String getId() {
      return mMacro.getId();
    }

    public String getName() {
      return mMacro.getName();
    }

    public String getDefinition() {
      return mMacro.getDefinition();
    }
  }

  /**
   * Called when the table is sorted.
   * 
   * @param pRequest The servlet request.
   * @param pResponse The servlet response.
   */
  protected void tableOnSort(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException {
    // A new comparator is built for each sort, so it picks up the current sort column and
    // direction.
    Collections.sort(mMacroBeans, new MacroComparator());

    redirectOrForward(pRequest, pResponse, getSuccessURL());
  }

  /**
   * Sorts the macro beans.
   * 
   * @param pRequest the servlet request.
   * @param pResponse the servlet response.
   * 
   * @return false
   */
  public boolean handleSort(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException {
    tableOnSort(pRequest, pResponse);
    return false;
  }

  /**
   * Saves the macros.
   * 
   * @param pRequest the servlet request
   * @param pResponse the servlet response
   * @return false
   */
  public abstract boolean handleSaveMacros(DynamoHttpServletRequest pRequest,
                                           DynamoHttpServletResponse pResponse)
      throws ServletException, IOException, PersistenceException, UsageException, RemoveException,
      CreateException, MissingRequiredPropertyException, TransactionDemarcationException;

  /**
   * Comparator to compare macro bean properties.
   */
  public class MacroComparator extends FieldComparatorDelegate {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/"
                                              + "searchadmin/workbenchui/formhandlers/MacrosEditFormHandler.java#2 $$Change: 768601 $";

    /**
     * Default constructor.
     */
    public MacroComparator() {
      // Reads the outer handler's sort fields when the comparator is constructed. Column "macro"
      // sorts by the bean's name field and "definition" sorts by its definition. Any other column
      // adds no field.
      if (DEFAULT_SORT_COLUMN.equals(mSortColumn)) {
        addField("name", StringComparator.newStringComparator("name"));
      } else if (COLUMN_DEFINITION.equals(mSortColumn)) {
        addField(COLUMN_DEFINITION, StringComparator
            .newStringComparator(COLUMN_DEFINITION));
      }
      // Only the exact value "asc" sorts ascending. Any other value, null included, sorts
      // descending.
      setSortMode(DEFAULT_SORT_DIRECTION.equals(mSortDirection) ? "asc"
          : "desc");
    }
  }
}
