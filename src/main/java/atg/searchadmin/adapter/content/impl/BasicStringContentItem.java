package atg.searchadmin.adapter.content.impl;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

/**
 * Content item that provides data as a Java String.
 */

public class BasicStringContentItem 

 extends BasicContentItem 
{
	//---------------------------------------
	/**Class version string   */
	public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/adapter/content/impl/BasicStringContentItem.java#2 $$Change: 768601 $";

	//---------------------------------------
	/**
	 * 
	 * @param pContents
	 * The contents of the item.
	 */
	public BasicStringContentItem(String pContents)
	{
		super();
		
		mContents = pContents;
	}
	
	String mContents;
	
	public String getContents()
	{
		return mContents;
	}
	
	
	/**
	 * Is this an entity that should be sent to the search index?
	 * 
	 * @return
	 * True to print for indexing, else false.
	 */
	public boolean isIndexable()
	{
		// Every string item reports itself as indexable.
		return true;
	}
	
	/**
	 * Get the size of the data, in bytes.
	 * 
	 * @return
	 * The size of the data.
	 */
	public long getSize()
	{
		// Null contents count as size 0. Otherwise the value is the String length in chars.
		if(mContents == null)
		    return 0;
		else
		    return mContents.length();
	}
	
	public String getContentAsString()
		throws IOException
	{
		return mContents;
	}
	
	
	/**
	 * Get the value of the data, as a Reader.
	 * 
	 * @return
	 * The value of the data.
	 */
	public Reader getContentAsReader()
		throws IOException
	{
		return new StringReader(mContents);
	}

  
  
	/**
	 * Get the file this data came from, if any, else null.
	 */
	public File getFile()
	{
		// The contents are held in memory, so there is no source file.
		return null;
	}
  
	  
}
