package atg.searchadmin.adapter.content.impl;

import atg.search.adapter.content.ContentItem;
import atg.search.routing.command.indexing.DocType;
import atg.search.routing.utils.Language;

import java.io.File;
import java.io.IOException;
import java.io.Reader;

import org.apache.commons.collections.MultiHashMap;
import org.apache.commons.collections.MultiMap;

/**
 * Base ContentItem that holds only metadata. The content accessors return empty values, so an
 * instance can stand for an item with no body, as the delete commands in the session use it. Every
 * field starts null and no setter checks its argument, so the caller decides which fields a
 * command needs.
 */
public class BasicContentItem 

 extends Object 
  implements ContentItem
{
	//---------------------------------------
	/**Class version string   */
	public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/adapter/content/impl/BasicContentItem.java#2 $$Change: 768601 $";
	
	//---------------------------------------
	public BasicContentItem()
	{
		super();
	}
	
	//---------------------------------------
	/**
	 * Map of attribute names to values.  Note that one attribute
	 * may have multiple values.
	 */
	MultiMap mAttributes = new MultiHashMap();
	
	//---------------------------------------
	/**
	 * Item ID.
	 */
	String mId;
	
	/**
	 * Get property "Id".
	 * 
	 * <p>
	 * The item ID is sometimes called the item URL.
	 * 
	 * @return
	 * The value of the property.
	 * @see ContentItem#getId()
	 */
	public String getId()
	{
		return mId;
	}

	/**
	 * Set property "Id".
	 * 
	 * <p>
	 * The item ID is sometimes called the item URL.
	 * 
	 * @param pId
	 * The new value of the property.
	 */
	public void setId(String pId)
	{
		// The delete-by-ID path sets only this field and the indexing hash, so this value alone
		// has to identify the item.
		mId = pId;
	}
  
  //---------------------------------------
  /**
   * Indexing hash
   */
  private String mIndexingHashString;
  
  /**
   * Get property "IndexingHashString".
   * 
   * <p>
   * The indexing hash is a way to see whether this content item has been changed, and therefore 
   * needs to be reindexed.
   * 
   * @return
   * The value of the property.
   */
  public String getIndexingHashString()
  {
    return mIndexingHashString;
  }

  /**
   * Set property "IndexingHashString".
   * 
   * <p>
   * The indexing hash is a way to see whether this content item has been changed, and therefore 
   * needs to be reindexed.
   * 
   * @param pIndexingHashString
   * The new value of the property.
   */
  public void setIndexingHashString(String pIndexingHashString)
  {
    // The value is stored as given, and null stays null. The submit and delete paths fill it from
    // the indexing context's hash value.
    mIndexingHashString = pIndexingHashString;
  }
  
	//---------------------------------------
	/**
	 * Get the size of the data, in bytes.
	 * 
	 * @return
	 * The size of the item, in bytes.
	 */
	public long getSize()
		throws IOException
	{
		// Reports 0 rather than throwing, to match the null content below. Subclasses that carry
		// data override this.
		return 0;
	}
	
	//---------------------------------------
	/**
	 * Get the value of the data.
	 * 
	 * <p>
	 * The format of the data depends upon the type of the item, and upon the
	 * implementation.  Text data usually is returned as a text string.  Binary
	 * data usually is returned in Base64 format.
	 * 
	 * @return
	 * The value of the data.
	 */
	public String getContentAsString()
		throws IOException
	{
		// null means the item has no content. BasicFileContentItem and BasicStringContentItem
		// override this and the reader accessor.
		return null;
	}
	
	//----------------------------------------------------------------------------
  	// method: 	getContentAsReader
  	//----------------------------------------------------------------------------
  	/**
  	 * Get the value of the data, returned as a Reader.
  	 * 
  	 * @return
  	 * The value of the data.
  	 */
	public Reader getContentAsReader()
		throws IOException
	{
		return null;
	}

  
  
	//---------------------------------------
	/**
	 * Get the file this data came from, if any, else null.
	 * @return   the source file, or null
	 */
	public File getFile()
	{
		// Of the classes here, only BasicFileContentItem returns a non-null file.
		return null;
	}
  
  
	//----------------------------------------------------------------------------
  	/** Title of the document */
  	private String mDocTitle;
  	/**
  	 * Returns the docTitle property.
  	 * @return String docTitle
  	 */
	public String getDocTitle()
	{
  		return mDocTitle;
	}
  	/**
  	 * Set the docTitle property.
  	 * @param pDocTitle String
  	 */
	public void setDocTitle(String pDocTitle)
	{
  		mDocTitle = pDocTitle;
	}
  
  
  //-------------------------------------
  /** Type of the Document  */
  private DocType mDocType;  
  /**
   * Returns the mDocType property.
   * @return DocType docType
   */
  public DocType getDocType()
  {
    return mDocType;
  }
  /**
   * Set the docType property.
   * @param pDocType DocType
   */
  public void setDocType(DocType pDocType)
  {
    mDocType = pDocType;
  }  
  
  
  //----------------------------------------------------------------------------
    // field:   mDocUrl
    //----------------------------------------------------------------------------        
    /**
     * URL of the document
     * 
     */
    private String mDocUrl = null;
    /**
     * Setting the doc URL does not change the ID. The submit path sets the ID, doc URL and website
     * URL separately, all to the same value.
     */
    public void setDocUrl( String pDocUrl )
    {
        mDocUrl = pDocUrl;
    }    
    /**
     * Get the source URL
     * @return
     */
    public String getDocUrl()
    {
        return mDocUrl;
    }
    //----------------------------------------------------------------------------
    // field:   mWebsiteUrl
    //----------------------------------------------------------------------------    
    /**
    * The website URL 
    */
    private String mWebsiteUrl = null;
    public void setWebsiteUrl( String pWebsiteUrl )
    {
        mWebsiteUrl = pWebsiteUrl;
    }
     public String getWebsiteUrl()
     {
         return mWebsiteUrl;
     }

  //----------------------------------------------------------------------------
  // field:   mRelativePath
  //----------------------------------------------------------------------------    
  /**
  * The relative path 
  */
  private String mRelativePath = null;
  public  String getRelativePath()
  {
    return mRelativePath;
  }
  public void setRelativePath(String pRelativePath)
  {
        mRelativePath = pRelativePath;
  }

  //----------------------------------------------------------------------------
  // field:   mBaseWebsiteUrl
  //----------------------------------------------------------------------------    
  /** BaseWebsiteUrl */
  private String mBaseWebsiteUrl = null;  
  public void setBaseWebsiteUrl( String pBaseWebsiteUrl )
  {
    mBaseWebsiteUrl = pBaseWebsiteUrl;
  }  
   public String getBaseWebsiteUrl()
   {
       return mBaseWebsiteUrl;
   }


  //----------------------------------------------------------------------------
  // field:   mLanguage
  //----------------------------------------------------------------------------    
  Language mLanguage;
  /**
   * null means no language was set. The session leaves it null when the document locale has no
   * matching Language.
   */
  public void setLanguage(Language pLanguage)
  {
    mLanguage = pLanguage;
  }
  public Language getLanguage()
  {
    return mLanguage;
  }
 
}
