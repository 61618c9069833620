package atg.searchadmin.adminui.tablemodel;

/**
 * Bean to handle a column definition.
 */
public class ColumnBean {

  /** Class version string */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/tablemodel/ColumnBean.java#2 $$Change: 768601 $";

  /** The column key. */
  private String mName;

  /** The message key for header i18n. */
  private String mMessageEA;

  /** The column header title. */
  private String mTitle;

  /** The column type, like "numeric" or "text". */
  private String mType;

  /** The width of the column */
  private String mWidth; 

  /** The html text for header */
  private String mHeaderContent;
  
  /**
   * @return the column name.
   */
  public String getName() {
    // Null until setName is called; there is no default.
    return mName;
  }
  
  /**
   * @param pName the column key.
   */
  public void setName(String pName) {
    mName = pName;
  }
  
  /**
   * @return the i18n message EA.
   */
  public String getMessageEA() {
    return mMessageEA;
  }
  
  /**
   * @param pMessageEA the EA for header i18n.
   */
  public void setMessageEA(String pMessageEA) {
    // May be null; no message lookup happens in this class.
    mMessageEA = pMessageEA;
  }

  /**
   * @return the column header title.
   */
  public String getTitle() {
    return mTitle;
  }

  /**
   * @param pTitle the column header title.
   */
  public void setTitle(String pTitle) {
    mTitle = pTitle;
  }

  /**
   * @return the column type.
   */
  public String getType() {
    return mType;
  }

  /**
   * @param pType the column type.
   */
  public void setType(String pType) {
    // Any string is kept; nothing checks it against a fixed set of types.
    mType = pType;
  }

  /**
   * @return the column width.
   */
  public String getWidth() {
    return mWidth;
  }

  /**
   * @param pWidth the column width.
   */
  public void setWidth(String pWidth) {
    // Stored as text and never parsed, so the unit or format is whatever the caller passes.
    mWidth = pWidth;
  }

  /**
   * @return the column headerContent.
   */
  public String getHeaderContent() {
    return mHeaderContent;
  }

  /**
   * @param pHeaderContent the column headerContent.
   */
  public void setHeaderContent(String pHeaderContent) {
    // Kept exactly as given; no escaping or checking is done here.
    mHeaderContent = pHeaderContent;
  }

}
