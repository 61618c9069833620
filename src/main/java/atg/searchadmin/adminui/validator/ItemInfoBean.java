package atg.searchadmin.adminui.validator;

/**
 * <p>Required by AJAX Batch Requests</p>
 * <p>Define Attributes of Items Being Deleted</p>
 *
 * 
 */
public class ItemInfoBean  {

  /**
   * The revision number of this class.
   */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/validator/ItemInfoBean.java#2 $$Change: 768601 $";
   
  /**  Item ID */ 
  private String mId; 
  /**  Represents Item Operation */ 
  private String mOperation;
  
  /**  Represents Parent Item's ID (if Item Child/Rule) */ 
  private String mParentId;  
  
  /**  Represents Parent Item's Node Type (if Item Child/Rule) */ 
  private String mParentNodeType;  
  
  /**  Represents Item's Index (if Item Child/Rule) */ 
  private int mIndex = -1;
  
  /**  Represents Item Type */ 
  private String mTreeNodeType; 
  
  /**  Represents Item Names */ 
  private String mName; 
  /**  Represents Item Descriptions */ 
  private String mDescription; 
  /** Is Item a Folder? */
  private boolean mFolder;
  
  /**
   * Constructs new instance for passed values of attributes. 
   */
  public ItemInfoBean(String pId, String pTreeNodeType) {
    // Name, description, operation and both parent fields stay null, the index stays -1 and the
    // folder flag stays false.
    this.mId = pId;
    this.mTreeNodeType = pTreeNodeType;
  }

  /**
   * Constructs new instance for a Named Object
   */
  public ItemInfoBean(String pId, String pTreeNodeType, String pName, String pDescription) {
    this.mId = pId;
    this.mTreeNodeType = pTreeNodeType;
    this.mName = pName;
    this.mDescription = pDescription;
  }
  
  /**
   * Constructs new instance for a Named Object 
   */
  public ItemInfoBean(String pId, String pTreeNodeType, String pName, String pDescription, boolean pIsFolder) {
    // The index keeps its -1 default and the parent fields stay null.
    this.mId = pId;
    this.mTreeNodeType = pTreeNodeType;
    this.mName = pName;
    this.mDescription = pDescription;
    this.mFolder = pIsFolder;
  }

  /**
   * Constructs new instance for a Child Node 
   */
  public ItemInfoBean(String pId, String pTreeNodeType, String pName, String pDescription, int pIndex, boolean pIsFolder) {
    // The parent id and parent node type stay null; only the eight-argument constructor sets them.
    this.mId = pId;
    this.mTreeNodeType = pTreeNodeType;
    this.mName = pName;
    this.mDescription = pDescription;
    this.mIndex = pIndex;
    this.mFolder = pIsFolder;
  }

  /**
   * Constructs new instance for a Rule
   */
  public ItemInfoBean(String pId, String pTreeNodeType, String pName, String pDescription, int pIndex, boolean pIsFolder, String pParentId, String pParentNodeType) {
    // The only constructor that sets the parent id and the parent node type.
    this.mId = pId;
    this.mTreeNodeType = pTreeNodeType;
    this.mName = pName;
    this.mDescription = pDescription;
    this.mFolder = pIsFolder;
    this.mIndex = pIndex;
    this.mParentId = pParentId;
    this.mParentNodeType = pParentNodeType;
  }
  
  /**
   * @return the description
   */
  public String getDescription()
  {
    return mDescription;
  }
  /**
   * @return the id
   */
  public String getId()
  {
    return mId;
  }
  /**
   * @return the index
   */
  public int getIndex()
  {
    // -1 unless an index was passed to a constructor or to setIndex, so callers can tell "no
    // index" apart from position 0.
    return mIndex;
  }
  /**
   * @return the name
   */
  public String getName()
  {
    return mName;
  }
  /**
   * @return the operation
   */
  public String getOperation()
  {
    // No constructor sets the operation; it stays null until setOperation is called.
    return mOperation;
  }
  /**
   * @return the mParentId
   */
  public String getParentId()
  {
    return mParentId;
  }
  /**
   * @return the mParentNodeType
   */
  public String getParentNodeType()
  {
    return mParentNodeType;
  }
  /**
   * @return the treeNodeType
   */
  public String getTreeNodeType()
  {
    return mTreeNodeType;
  }
  /**
   * @return the folder
   */
  public boolean isFolder()
  {
    // False unless a constructor or setFolder set it.
    return mFolder;
  }
  /**
   * @param pDescription the description to set
   */
  public void setDescription(String pDescription)
  {
    this.mDescription = pDescription;
  }
  /**
   * @param pFolder the folder to set
   */
  public void setFolder(boolean pFolder)
  {
    this.mFolder = pFolder;
  }
  /**
   * @param pId the id to set
   */
  public void setId(String pId)
  {
    this.mId = pId;
  }
  /**
   * @param pIndex the index to set
   */
  public void setIndex(int pIndex)
  {
    this.mIndex = pIndex;
  }
  /**
   * @param pName the name to set
   */
  public void setName(String pName)
  {
    this.mName = pName;
  }
  /**
   * @param pOperation the operation to set
   */
  public void setOperation(String pOperation)
  {
    this.mOperation = pOperation;
  }
  /**
   * @param pParentId the mParentId to set
   */
  public void setParentId(String pParentId)
  {
    this.mParentId = pParentId;
  }
  /**
   * @param pParentNodeType the mParentNodeType to set
   */
  public void setParentNodeType(String pParentNodeType)
  {
    this.mParentNodeType = pParentNodeType;
  }
  /**
   * @param pTreeNodeType the treeNodeType to set
   */
  public void setTreeNodeType(String pTreeNodeType)
  {
    this.mTreeNodeType = pTreeNodeType;
  }
  
}
