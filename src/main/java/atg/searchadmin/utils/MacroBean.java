/*
 * Mutable row bean with an id, a name and a definition. The page fills it through the setters or
 * the three-argument constructor, and isBlank tells an untouched empty row from one holding a
 * macro.
 */
package atg.searchadmin.utils;

/**
 * One row of a table of macros being edited: a global macro, a topic macro or a query rule set
 * macro. A row added on the page has an empty id until its macro is saved.
 */
public class MacroBean {

  /** The id of the macro, empty or null for a new one. */
  private String mId;

  /** The name of the macro. */
  private String mName;

  /** The definition of the macro, the expression it stands for. */
  private String mDefinition;

  /**
   * Creates an empty row.
   */
  public MacroBean() {
  }

  /**
   * Creates a row for a macro.
   * 
   * @param pId the id of the macro
   * @param pName the name of the macro
   * @param pDefinition the definition of the macro
   */
  public MacroBean(String pId, String pName, String pDefinition) {
    // Stores the given values as they are, without trimming.
    mId = pId;
    mName = pName;
    mDefinition = pDefinition;
  }

  /**
   * @return the id of the macro
   */
  public String getId() {
    return mId;
  }

  /**
   * @param pId the id of the macro
   */
  public void setId(String pId) {
    mId = pId;
  }

  /**
   * @return the name of the macro
   */
  public String getName() {
    return mName;
  }

  /**
   * @param pName the name of the macro
   */
  public void setName(String pName) {
    mName = pName;
  }

  /**
   * @return the definition of the macro
   */
  public String getDefinition() {
    return mDefinition;
  }

  /**
   * @param pDefinition the definition of the macro
   */
  public void setDefinition(String pDefinition) {
    mDefinition = pDefinition;
  }

  /**
   * A row is blank when it has neither a name nor a definition; blank rows are the empty lines
   * that the page offers for new macros.
   * 
   * @return true if the row has no name and no definition
   */
  public boolean isBlank() {
    // Whitespace-only text counts as missing, and the id is not looked at: a row with the name " "
    // and a null definition is blank even if it has an id.
    return (mName == null || mName.trim().length() == 0)
        && (mDefinition == null || mDefinition.trim().length() == 0);
  }

  @Override
  public String toString() {
    // Null fields print as "null", for example MacroBean[id=null, name=m1, definition=a OR b].
    return "MacroBean[id=" + mId + ", name=" + mName + ", definition=" + mDefinition + "]";
  }
}
