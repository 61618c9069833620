package atg.searchadmin.adapter.content.impl;

import atg.core.io.FileUtils;
import atg.searchadmin.adapter.ServiceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

//--------------------------------------------------------------------------------
//class:	BasicFileContentItem
//--------------------------------------------------------------------------------
/**
 * ContentItem implementation that wraps a file.
 */

public class BasicFileContentItem 

 extends BasicContentItem 
{
	//---------------------------------------
	/**Class version string   */
	public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/adapter/content/impl/BasicFileContentItem.java#2 $$Change: 768601 $";

	//---------------------------------------
	/**
	 * Create a ContentItem for a file with the given name.
	 * 
	 * @param pPath
	 * The path to the file.
	 */
	public BasicFileContentItem(String pPath)
	{
		// The path is not checked here. A missing file only shows up when the size or content is
		// read.
		this(new File(pPath));
	}
	
	//---------------------------------------
	/**
	 * Create a ContentItem for the supplied file.
	 * 
	 * @param pFile
	 * The file.
	 */
	public BasicFileContentItem(File pFile)
	{
		super();
		
		mFile = pFile;
	}
	
	/**
	 * The file.
	 */
	File mFile;
	
	public long getSize()
		throws IOException
	{
		// File.length() returns 0 for a missing file instead of throwing.
		return mFile.length();
	}
	
	protected String getCharSet()
		throws IOException
	{
		String strCharSet;
		
		try
		{
			// Any failure of the charset lookup, unchecked ones included, is rethrown as an
			// IOException with the original as cause. Callers therefore only handle the declared
			// type.
			strCharSet = ServiceFactory.getInstance().getCharSetTyper().getCharSet(mFile, false);
		}
		catch (Exception e)
		{
			IOException ioe = new IOException("Unable to get charset for "+mFile);
			
			ioe.initCause(e);
			
			throw ioe;
		}
		
		return strCharSet;
	}
	
	public File getFile()
	{
		return mFile;
	}
	
	public String getContentAsString()
		throws IOException
	{
		return FileUtils.readFileString(mFile);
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
		String  strCharSet;
		
		strCharSet = getCharSet();
		
		Reader  readerResult;

		// A null charset means none was found, and the reader then falls back to the platform
		// default encoding.
		if (strCharSet == null) {
		    readerResult = new InputStreamReader(new FileInputStream(mFile));
		} else {
		    // An unknown charset name makes this constructor throw UnsupportedEncodingException,
		    // which is an IOException.
		    readerResult = new InputStreamReader (new FileInputStream(mFile),strCharSet);  
		}
		// The caller owns the returned reader and must close it to release the file handle.
		return readerResult;
	}
	
	

}
