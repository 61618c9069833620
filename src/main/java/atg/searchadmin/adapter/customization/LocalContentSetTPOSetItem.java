/*
 * Wraps one content-level text processing options set as a customization item, so the
 * customization framework can list it by id, name and timestamp and push it into a loader session.
 * acquireCustomizations combines the set with the service's required options through
 * TPOSetsHelper. It then sends the result as a single SetTextProcessingOptions command flagged as
 * content-level. The set and the service are both supplied at construction and read back through
 * the getters.
 */
package atg.searchadmin.adapter.customization;

import atg.search.adapter.customization.CustomizationItem;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.exception.AdapterException;
import atg.search.adapter.loader.AcquireSession;
import atg.search.adapter.loader.AcquireSessionStatus;
import atg.search.adapter.loader.command.SetTextProcessingOptions;
import atg.search.routing.command.indexing.Options;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.service.TextProcessingOptionsService;

/**
 * This is a helper class for getting content-level TPOSet
 */
public class LocalContentSetTPOSetItem implements CustomizationItem {
  
  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/adapter/customization/LocalContentSetTPOSetItem.java#2 $$Change: 768601 $";
          
    public TextProcessingOptionsSet getTPOSet() {
        return mTPOSet;
    }

    public void setTPOSet(TextProcessingOptionsSet pTPOSet) {
        mTPOSet = pTPOSet;
    }

    public TextProcessingOptionsService getTPOService() {
        return mTPOService;
    }

    public void setTPOService(TextProcessingOptionsService pTPOService) {
        mTPOService = pTPOService;
    }


    private TextProcessingOptionsSet mTPOSet;
    private TextProcessingOptionsService mTPOService;

    /**
     * Neither argument is checked: a null set makes getId, getDisplayName, getTimestamp and
     * toString throw NullPointerException, and a null service makes acquireCustomizations throw
     * one.
     */
    public LocalContentSetTPOSetItem(TextProcessingOptionsSet pTPOSet, TextProcessingOptionsService pTPOService) {
        setTPOSet( pTPOSet );
        setTPOService( pTPOService );
    }

    public AcquireSessionStatus acquireCustomizations(AcquireSession pSession)
          throws AdapterException 
    {
        SetTextProcessingOptions command     = new SetTextProcessingOptions();
        // Flags the command as carrying content-level options, matching the
        // CONTENT_SET_TEXT_PROCESSING_OPTIONS type this item reports.
        command.setContentLevelTPO( true );
        TPOSetsHelper            tpoSetsHelper = 
            new TPOSetsHelper( getTPOSet(), null, mTPOService.getRequiredOptions() );
        Options                  options     = new Options();

                // fillOptions must run before setOptions and processCommand, so the command
                // carries the set's values merged with the service's required options; the
                // helper's second argument and the last fill argument are passed as null here.
                tpoSetsHelper.fillOptions( options, pSession, null  );
        command.setOptions       ( options         );
        pSession.processCommand  ( command         );
        // The response returned by processCommand is not examined, so EDone is returned whenever
        // no exception propagates; LocalFacetSetItem, by contrast, checks the response code.
        return AcquireSessionStatus.EDone;
    }

    /**
     *  Gets the display name.
     */
    public String getDisplayName() {
        return getTPOSet().getName();
    }

    /**
     *  Gets the item id.
     */
    public String getId() {
        return getTPOSet().getId();
    }

    /**
     *  Gets the customization type.
     */
    public CustomizationType getCustomizationType() {
        return CustomizationType.CONTENT_SET_TEXT_PROCESSING_OPTIONS;
    }

    /**
     *  Gets the timestamp of last set modification. 
     */
    public long getTimestamp() {
        // The timestamp comes from getTime() on the set's last-modified value.
        return getTPOSet().getLastModified().getTime();
    }

    /**
     * String view
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("LocalContentSetTPOSetItem [id,").append(getId());
        buf.append("][displayName,").append(getDisplayName()).append("]");
        
        return buf.toString();
    }
}
