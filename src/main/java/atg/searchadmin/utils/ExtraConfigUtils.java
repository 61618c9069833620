package atg.searchadmin.utils;

import atg.nucleus.PropertiesFileLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Helper class for working with ExtraConfig in the Environment and in
 * Host entities. 
 */
public class ExtraConfigUtils 
{
	// -------------------------------------
	// Constants
	// -------------------------------------
	public static String CLASS_VERSION =
		"$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/utils/ExtraConfigUtils.java#2 $$Change: 768601 $";
	
	// Keys used by different service types. 
	public static final String ORIGINAL_SYNC_TASK_TYPE_KEY = "original_sync_task_type";
	
	// -------------------------------
	// Member
	// -------------------------------
	
	// Properties file loader
	static PropertiesFileLoader sPropertiesFileLoader = new PropertiesFileLoader();
	
	// Character set name
	private static final String CHARSET_8859_1 = "8859_1";
	
	// -------------------------------
	// Methods
	// -------------------------------
	/**
	 * Parses property string from Environment and Host. 
	 * Returns parsed result as Properties object. 
	 * 
	 * @param pString 
	 * 		String as formed Environment or Host class
	 * @return
	 * 		Properties object
	 */
	public static Properties propertiesFromString(String pString){
		// A null string gives null, not an empty Properties.
		if(null == pString)
			return null;
		try
		{
			InputStream in = null;
			try 
			{
				in = new ByteArrayInputStream(pString.getBytes(CHARSET_8859_1));
				Properties props = new Properties();
				sPropertiesFileLoader.load(props , in);
				return props;
			}
			finally 
			{
				if (in != null) in.close();
			}				
		}catch(IOException ex){
			// Stream errors are rethrown unchecked, so callers see no IOException.
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Creates String from Properties object
	 * 
	 * @param pProperties 
	 * 		Properties object
	 * @return
	 * 		String as stored in Environment and Host class 
	 */
	public static String stringFromProperties(Properties pProperties){
		if(pProperties == null)
			return null;
		try
		{
			ByteArrayOutputStream out = null;
			try 
			{
				out = new ByteArrayOutputStream();
				// store always writes a timestamp comment line, even with a null comment. The same
				// properties can therefore yield different strings, so do not compare results
				// textually.
				pProperties.store(out, null);
				// Decoded with the same charset that store writes, so propertiesFromString can
				// read the result back.
				return out.toString(CHARSET_8859_1);
			}
			finally 
			{
				if (out != null) out.close();
			}				
		}catch(IOException ex){
			throw new RuntimeException(ex);
		}		
	}		
	

	/**
	 * Reads property value from property given as string
	 * @param pPropertiesString
	 * 		Property as String (incl. ExtraConfig property)
	 * @param pPropertyName
	 * 		Property name as String
	 * 
	 * @return
	 * 		Property value as String
	 */	
	public static String getPropertyFromPropertiesString(
			String pPropertiesString,
			String pPropertyName){
		Properties prop = propertiesFromString(pPropertiesString);
		// Null both when the string is null and when the key is absent.
		return prop == null ? null :prop.getProperty(pPropertyName);
	}
	
	/**
	 * Puts property value to property given as string
	 * @param pPropertiesString
	 * 		Property as String (incl. ExtraConfig property)
	 * @param pPropertyName
	 * 		Property name as String
	 * @param pValue
	 * 		Value to put into property as String
	 * 
	 * @return
	 * 		Property as String with new property 
	 */	
	public static String setPropertyToPropertiesString(
			String pPropertiesString,
			String pPropertyName,
			String pValue){
		Properties prop = propertiesFromString(pPropertiesString);
		// A null string is treated as an empty set, so setting a value on it yields a one-entry
		// string.
		if(prop == null)
			prop = new Properties();
		// A null value removes the key rather than storing it. The result is never null, because
		// prop is always non-null here.
		if(pValue == null)
			prop.remove(pPropertyName);
		else
			prop.setProperty(pPropertyName, pValue);
		return stringFromProperties(prop);
	}	
}
