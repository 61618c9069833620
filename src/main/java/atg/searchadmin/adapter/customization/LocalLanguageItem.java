package atg.searchadmin.adapter.customization;

import atg.nucleus.logging.LoggingFormatter;
import atg.search.adapter.customization.CustomizationItem;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.exception.AdapterException;
import atg.search.adapter.loader.AcquireSession;
import atg.search.adapter.loader.AcquireSessionStatus;
import atg.search.adapter.loader.command.LoadLanguage;
import atg.searchadmin.atgsearchengine.LanguageConfigurationService;
import atg.searchadmin.repository.beans.ExtraConfig;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.service.ContentService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.utils.ExtraConfigUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.ejb.FinderException;

/**
 *	Provides language configuration information to search engine adapters.
 *	<br/>
 *	Here we construct a LoadLanguage command from the languages selected for the project.  
 *	A list of dictionary adapter names is associated with each language.
 * 
 */
public class LocalLanguageItem extends LoggingFormatter implements
		CustomizationItem
{
	public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/" +
		"adapter/customization/LocalLanguageItem.java#2 $$Change: " +
		"768601 $";

	private String  mId;
	
	public LocalLanguageItem(String pId) 
	{
		mId = pId;
	}
	
	public String getId()
	{
		return mId;
	}

	public void setId(String pId)
	{
		mId = pId;
	}
	
	
	/**
	 * Reads the project's language selection, maps each language name to its trimmed dictionary
	 * adapter names, and hands the map to the language service to build one LoadLanguage command.
	 * Returns EDone once the session has processed that command.
	 */
	public AcquireSessionStatus acquireCustomizations(AcquireSession pSession) throws AdapterException 
	{
		if (isLoggingDebug())
		{
			logDebug("acquireCustomizations for language configuration '"+getId()+"'");
		}
		
		ContentService contentService = ServiceFactory.getInstance().getContentService();
		LanguageConfigurationService languageService = ServiceFactory.getInstance().getLanguageConfigurationService();
		String localCustomizationAdapterId = contentService.getLocalCustomizationAdapterId();
		//Map<Language-name, List of adaptor names>
		Map selectedLanguagesAndAdapters = new HashMap(10);

		
		//find the project selection information
		
		ProjectCustomizationDataSelection languageSelection;
		try
		{
			languageSelection = contentService.findProjectCustomizationDataSelection(localCustomizationAdapterId, 
											pSession.getProjectId(), 
											CustomizationType.LANGUAGE_CONFIGURATION);
		}
		catch(FinderException ex)
		{
			// If the lookup fails, acquisition stops here and nothing is sent to the session.
			throw new AdapterException("Unable to locate project language configuration selection", ex);
		}
		
		//parse the selection information into Properties
		ExtraConfig extraConfig = languageSelection.getExtraConfig();
		// With no extra configuration the map stays empty, and the empty map is still passed on to
		// build and process the load command.
		if(extraConfig != null && extraConfig.getConfiguration() != null)
		{
			Properties extraConfigValue = ExtraConfigUtils.propertiesFromString(extraConfig.getConfiguration());
			
			for(Enumeration languageNames = extraConfigValue.propertyNames(); languageNames.hasMoreElements();)
			{
				//get the language name
				String languageName = (String) languageNames.nextElement();
				
				//get and clean the list of associated dictionary adapter names
				String dictionaryAdapterNamesStr = extraConfigValue.getProperty(languageName);
				
				//Assumption is that it's a comma separated list
				String[] dictionaryArray = dictionaryAdapterNamesStr.split(",");
				// Each value is split on commas and each piece trimmed. For example " a , b,"
				// gives [a, b], because split drops the trailing empty piece. An empty value gives
				// a single empty name.
				List dictionaryNames = new ArrayList(dictionaryArray.length);
				for(int i = 0; i < dictionaryArray.length; i++)
				{
					String dictionaryName = dictionaryArray[i].trim();
					//add the trimmed name to the dictionaries list
					dictionaryNames.add(dictionaryName);
				}
				
				//add to main list
				selectedLanguagesAndAdapters.put(languageName, dictionaryNames);
				
				if(isLoggingDebug())
					logDebug("Adding language selection '" + languageName +"' with dictionaries: " + dictionaryNames);
				
			}//end for
			
		}
		
		// Any exception from building or processing the command, checked or unchecked, is wrapped
		// in an AdapterException.
		try
		{
			//create the load command with the selection info
			LoadLanguage command = languageService.generateLanguageLoadConfig(selectedLanguagesAndAdapters);
			//execute the command using processCommand method
			pSession.processCommand(command);
			
		}//try
		catch(Exception ex)
		{
			throw new AdapterException("Error generating or processing language load command",ex);
		}
		
		//finish
		return AcquireSessionStatus.EDone;
	}

	/**
	 * The id is also used as the display name and, in getLanguage, as the language.
	 */
	public String getDisplayName() 
	{
		return getId();
	}

	public String getLanguage() 
	{
		return getId();
	}
	
	public CustomizationType getCustomizationType() 
	{
		return CustomizationType.LANGUAGE_CONFIGURATION;
	}

	public long getTimestamp() 
	{
		// Always 0.
		return 0;
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer("LocalLanguageItem [id,");
		buf.append(getId()).append("][displayName,");
		buf.append(getDisplayName()).append("]");
		return(buf.toString());
	}
	
}
