/*
 * Wraps one stored facet set as a refinement-configuration customization item. On acquisition, the
 * facet set is exported by id through RefinementConfigService to an XML string. That string
 * becomes the file content of an AddRefinement command sent through the session, and any response
 * other than EDone becomes an AdapterException. The name, id and description are read straight
 * from the wrapped bean, and the timestamp is the constant 0.
 */
package atg.searchadmin.adapter.customization;

import atg.core.exception.ContainerRuntimeException;
import atg.repository.search.indexing.XMLWriterException;
import atg.search.adapter.customization.CustomizationItem;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.exception.AdapterException;
import atg.search.adapter.loader.AcquireSession;
import atg.search.adapter.loader.AcquireSessionStatus;
import atg.search.adapter.loader.LoaderCommandResponse;
import atg.search.adapter.loader.LoaderCommandResponseCode;
import atg.search.adapter.loader.command.AddRefinement;
import atg.searchadmin.repository.beans.facets.FacetSet;
import atg.searchadmin.repository.service.RefinementConfigService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;

import java.io.IOException;

/**
 * This is helper class for getting and applying individual facet sets.
 */
public class LocalFacetSetItem implements
                   CustomizationItem 
{
    private FacetSet mFacetSet;
    private RefinementConfigService mService; 
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/adapter/customization/LocalFacetSetItem.java#2 $$Change: 768601 $";
   
    /**
     * No null checks: getId, getDisplayName, getDescription and toString dereference mFacetSet
     * directly, while getXmlAsString tolerates a null set.
     */
    public LocalFacetSetItem(FacetSet pFacetSet,RefinementConfigService service){
      mFacetSet=pFacetSet;
      mService=service;
    }

			/**
     *  Gets the customization type.
     */
    public CustomizationType getCustomizationType(){
      return CustomizationType.REFINEMENT_CONFIGURATION;
    }

		/**
     *  Gets the display name.
     */
    public String getDisplayName(){
      return mFacetSet.getName();
    }

		/**
     *  Gets the item id.
     */
    public String getId(){
      return mFacetSet.getId();
    }


    /**
     *  Gets the timestamp; facet sets always report 0.
     */
    public long getTimestamp(){
      // Constant regardless of when the facet set last changed.
      return 0;
    }

    /**
     * @see atg.search.adapter.customization.CustomizationItem#acquireCustomizations(atg.search.adapter.loader.AcquireSession)
     */
    public AcquireSessionStatus acquireCustomizations( AcquireSession pSession )
       throws AdapterException
    {
        AddRefinement command = new AddRefinement();
        
        // Get the  FacetSet as XML document in a string
        command.getSpecificSearchEngineRequest().setFileContent(getXmlAsString());
   
        LoaderCommandResponse response = pSession.processCommand( command );
        // Any response code other than EDone fails the acquisition; the message embeds the
        // command's string form.
        if(response.getResponseCode()!=LoaderCommandResponseCode.EDone){
          throw new AdapterException("Command "+command+" failed");
        }
          return AcquireSessionStatus.EDone;

    }


    /**
     * Convenience method returning the FacetSet as an XML string.
     * 
     * @throws AdapterException
     */
    protected String getXmlAsString()
       throws AdapterException
    {
        String xml = null;
        if( mFacetSet != null)
            try {
                // The export is by id, so the XML reflects the set as the service currently stores
                // it, not necessarily the fields of this in-memory bean.
                xml = mService.exportFacetSetToString( mFacetSet.getId() );
            } catch (ItemNotFoundException e) {
                // A missing id is rethrown as ContainerRuntimeException, not AdapterException, so
                // it bypasses callers that catch only AdapterException.
                throw new ContainerRuntimeException(e);
            } catch (XMLWriterException e) {
                // Writer and I/O failures keep both their message and their cause inside
                // AdapterException.
                throw new AdapterException(e.getMessage(), e);
            } catch (IOException e) {
                throw new AdapterException(e.getMessage(), e);
            }

        // Null when mFacetSet is null, and that null then becomes the command's file content.
        return xml;
    }


    /**
     * String view
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("LocalFacetSetItem [id,").append(getId());
        buf.append("][displayName,").append(getDisplayName()).append("]");
        
        return buf.toString();
    }
    
    public String getDescription(){
      return mFacetSet.getDescription();
    }
}
