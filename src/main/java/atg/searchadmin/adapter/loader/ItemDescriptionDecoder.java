package atg.searchadmin.adapter.loader;

import atg.nucleus.GenericService;
import atg.search.adapter.exception.AdapterException;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.service.ContentService;
import atg.searchadmin.repository.service.CustomizationItemInfo;
import atg.searchadmin.repository.service.SearchProjectService;

import javax.ejb.FinderException;

/**
 * This class can decode an item description such as finding the customization item info id
 * 
 * 
 */

public class ItemDescriptionDecoder extends GenericService {
    /**
     * the following embedded cvs keyword expands to the cvs version and cvs module when checked in
     */
    public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/adapter/loader/ItemDescriptionDecoder.java#2 $$Change: 768601 $";

    /**
     * Splits a content item description into its adapter part and an optional website URL. The
     * last occurrence is used, so the adapter part may contain this character but the URL part may
     * not.
     */
    public static final String WEBSITE_URL_SEPARATOR ="^";

    /**
     * Prefixes written by AcquireSessionImpl.processCommand into indexing request descriptions.
     * The is...Description checks depend on neither prefix starting with the other.
     */
    public static final String CUSTOMIZATION_ADAPTER_PREFIX = "cust-";
    public static final String CONTENT_ADAPTER_PREFIX = "cont-";

    public ItemDescriptionDecoder() {
    }

    public void setContentService(ContentService pContentService) {
        mContentService = pContentService;
    }

    public ContentService getContentService() {
        return mContentService;
    }

    public void setSearchProjectService(SearchProjectService pSearchProjectService) {
        mSearchProjectService = pSearchProjectService;
    }

    public SearchProjectService getSearchProjectService() {
        return mSearchProjectService;
    }

    /**
     * A null description throws NullPointerException, as does the content check below.
     */
    public static boolean isCustomizationItemDescription(String pDescription) {
		if (pDescription.startsWith(CUSTOMIZATION_ADAPTER_PREFIX)) {
			return true;
		}
		return false;
    }

    public static boolean isContentItemDescription(String pDescription) {
		if (pDescription.startsWith(CONTENT_ADAPTER_PREFIX)) {
			return true;
		}
		return false;
    }

    /**
     * A cont adapter id may be of the form "cont-staticWebsite" or "cont-staticWebsite^&lt;url&gt;".
     * Extract the content source id ("staticWebsite" in this case).
     * @param pDescription
     * @return the content source id, or null if this is not a content item description
     */
    public static String getContentSourceIdFromContentItemDescription(String pDescription) {
    	if (!isContentItemDescription(pDescription))
    		return null;

    	String strAdapter = getAdapterPortionOfContentItemDescription(pDescription);

    	// Example: "cont-staticWebsite^page1" is cut to "cont-staticWebsite", then the 5-character
    	// prefix is dropped to give "staticWebsite".
    	String strContentSourceId = strAdapter.substring(CONTENT_ADAPTER_PREFIX.length());

    	return strContentSourceId;
    }

    /**
     * Extract adapter portion of itemDescription.
     * @param pDescription
     * @return Just the adapter portion without the url.  Returns input if no url.
     */
    private static String getAdapterPortionOfContentItemDescription(String pDescription) {
    	// With no separator the whole description is the adapter part.
    	int idxHat = pDescription.lastIndexOf(WEBSITE_URL_SEPARATOR);
        if (idxHat != -1) {
        	return pDescription.substring(0, idxHat);
        } else {
        	return pDescription;
        }
    }

    /** Get website url from content item description.
     *
     * @param pDescription  Content item description
     * @return Website URL
     */
    public static String getWebsiteUrlFromContentItemDescription(String pDescription) {
    	// The prefix is not checked, so this works on any description. Example: "cont-site^a^b"
    	// gives "b", and a description ending in the separator gives an empty string.
    	int idxHat = pDescription.lastIndexOf(WEBSITE_URL_SEPARATOR);
        if (idxHat == -1) {
        	return null;
        }

        return pDescription.substring(idxHat+1);
    }

    /**
     * From the item description provided by the SearchAdmin to the customization adapters such
     * as "cust-store-customization1-1" we want "store-customization1-1"
     */
    public static CustomizationItemInfo getCustomizationItemInfoFromContentItemDescription(ContentService pContentService, String pDescription) throws AdapterException {
	if (!isCustomizationItemDescription(pDescription))
	    return null;
	String strAdapter = getAdapterPortionOfContentItemDescription(pDescription);

	CustomizationItemInfo info = CustomizationItemInfo.getCustomizationItemInfoFromIdString(pContentService, strAdapter);
	return info;
    }

    /**
     * From the item description provided by the SearchAdmin to the customization adapters such
     * as "cust-store-customization1-1", the result would be an array with three elements:
     * <ol>
     *  <li><code>"store"</code></li>
     *  <li><code>"customization1"</code></li>
     *  <li><code>"1"</code></li>
     * </ol>
     */
    public static String[] getCustomizationIdPartsFromContentItemDescription(String pDescription) {
	if (!isCustomizationItemDescription(pDescription))
	    return null;
	String strAdapter = getAdapterPortionOfContentItemDescription(pDescription);
	return CustomizationItemInfo.getCustomizationIdPartsFromIdString(strAdapter);
    }

    /**
     * From the item description provided by the SearchAdmin to the customization adapters such
     * as "cust-store-customization1-1" we want "store-customization1-1"
     */
    public CustomizationItemInfo getCustomizationItemInfoFromContentItemDescription(String pDescription) throws AdapterException{
	// Same lookup as the static form, using the configured content service.
	return getCustomizationItemInfoFromContentItemDescription(getContentService(), pDescription);
    }


    /**
     * From the item description passed through by all command processing for the index1 driver,
     * e.g. "cust-store1-1" or "cont-sc-store-site"
     * We want to find the appropriate ContentSource
     *
     * @param pDescription item name passed through by index1
     * @return The content source looked up by the item description, or null if the description is not a content item description
     */
    public ContentSource getContentSourceFromItemDescription(String pDescription) throws FinderException{

        // A description without the content prefix returns null before any lookup.
        String strContentSourceId = getContentSourceIdFromContentItemDescription(pDescription);
        if (strContentSourceId == null) return null;

        //TODO We need to add new methods in ContentService that take a shared id.
        return getSearchProjectService().getContentById(strContentSourceId);
    }

	// Data
    private ContentService mContentService;
    private SearchProjectService mSearchProjectService;
}

// EOF
