package atg.searchadmin.adapter.customization;

import atg.search.adapter.customization.CustomizationItem;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.exception.AdapterException;
import atg.search.adapter.loader.AcquireSession;
import atg.search.adapter.loader.AcquireSessionStatus;
import atg.search.adapter.loader.command.SetTextProcessingOptions;
import atg.search.routing.command.indexing.Options;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionBase;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.service.TextProcessingOptionsService;

/**
 *	Makes information about a project tpo set available to
 *	search engine adapters.
 */

public class LocalProjectTPOSetItem implements CustomizationItem 
{
	public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/" +
		"adapter/customization/LocalProjectTPOSetItem.java#2 $$Change: " +
		"768601 $";

	private TextProcessingOptionsSet mTPOSet;
	
	private TextProcessingOptionsService mTPOService;
	
	/**
	 * Get the TPO Set
	 * @return TextProcessingOptionsSet
	 */
	public TextProcessingOptionsSet getTPOSet() {
		return mTPOSet;
	}

	/**
	 * Set the TPO Set 
	 * @param pTPOSet
	 */
	public void setTPOSet(TextProcessingOptionsSet pTPOSet) {
		mTPOSet = pTPOSet;
	}

	/**
	 * Get the TPO Service
	 * @return TextProcessingOptionsService
	 */
	public TextProcessingOptionsService getTPOService() {
		return mTPOService;
	}

	/**
	 * Set the TPO Service
	 * @param pTPOService
	 */
	public void setTPOService(TextProcessingOptionsService pTPOService) {
		mTPOService = pTPOService;
	}

	/**
	 * Constructor taking the following parameters:
	 * 
	 * @param pTPOSet TextProcessingOptionsSet
	 * @param pTPOService TextProcessingOptionsService 
	 */
	public LocalProjectTPOSetItem(TextProcessingOptionsSet pTPOSet, TextProcessingOptionsService pTPOService)
	{
		setTPOSet(pTPOSet);
		setTPOService(pTPOService);
	}

	/**
	 * Generate a Project level SetTextProcessingOptions command and get it 
	 * loaded downstream.
	 * 
	 * @param pSession
	 * @return AcquireSessionStatus - enum type
	 * @throws AdapterException
	 */
	public AcquireSessionStatus acquireCustomizations(AcquireSession pSession) throws AdapterException 
	{
		// Builds a project-level SetTextProcessingOptions command. Its options are rebuilt from
		// the held TPO set, using the service's required options and its options by name.
		SetTextProcessingOptions command = new SetTextProcessingOptions();
		// false marks these options as project level rather than content level.
		command.setContentLevelTPO(false);
		
		// Convert the TPO set back to an Options object.
		TPOSetsHelper tpoSetsHelper =
			new TPOSetsHelper(getTPOSet(), null, mTPOService.getRequiredOptions());
		
		Options options = new Options();
		tpoSetsHelper.fillOptions(options, pSession, mTPOService.getOptionsByName());
		
		command.setOptions(options);
		// Returns EDone once processCommand returns without throwing.
		pSession.processCommand(command);
		
		return AcquireSessionStatus.EDone;
	}

	/**
	 * Calls getName() method on a TextProcessingOptionsSet object
	 */
	public String getDisplayName() 
	{
		return getTPOSet().getName();
	}

	
	public String getLanguage() 
	{
		// Takes the first value of the set's "language" option. That option must exist and hold at
		// least one value; otherwise this line throws, on a null dereference or an index out of
		// range.
		return ((TextProcessingOptionBase)getTPOSet().getOptions().get("language")).getValues()[0];
	}
	
	/**
	 * Calls getId() method on a TextProcessingOptionsSet object
	 */
	public String getId() 
	{
		// These accessors need a TPO set and dereference it without a null check.
		return getTPOSet().getId();
	}

	/**
	 * Returns CustomizationType.PROJECT_TEXT_PROCESSING_OPTIONS
	 */
	public CustomizationType getCustomizationType() 
	{
		return CustomizationType.PROJECT_TEXT_PROCESSING_OPTIONS;
	}

	public long getTimestamp() 
	{
		// Unlike the other local items, the timestamp comes from the set's last-modified date,
		// which must be non-null.
		return getTPOSet().getLastModified().getTime();
	}
 
	/**
	 * Returns a String with "LocalProjectTPOSetItem [id,...][displayName,...]"
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer("LocalProjectTPOSetItem [id,");
		buf.append(getId()).append("][displayName,");
		buf.append(getDisplayName()).append("]");
		return(buf.toString());
	}
}
