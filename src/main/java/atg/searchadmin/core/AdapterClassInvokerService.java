/*
 * Looks up Nucleus components by path and checks their type. getAdapter takes the handling-service
 * path from a content source adapter bean, resolves it and casts it to
 * BaseCustomizationDataFileAdapter. getContentItemAdapterFromNucleus goes through a helper that
 * resolves a path and verifies the object's class before returning it.
 */
package atg.searchadmin.core;

import atg.nucleus.GenericService;
import atg.search.adapter.content.ContentItemAdapter;
import atg.search.adapter.exception.AdapterException;
import atg.searchadmin.adapter.base.BaseCustomizationDataFileAdapter;
import atg.searchadmin.repository.beans.ContentSourceAdapter;
import atg.searchadmin.repository.service.exception.ContentSourceAdapterNotFoundException;

import javax.naming.CannotProceedException;

public class AdapterClassInvokerService extends GenericService
{
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/AdapterClassInvokerService.java#2 $$Change: 768601 $";

	public BaseCustomizationDataFileAdapter getAdapter(ContentSourceAdapter pRepositoryItem)
    throws ContentSourceAdapterNotFoundException, CannotProceedException, InstantiationException, IllegalAccessException
   {
    	
    	BaseCustomizationDataFileAdapter adapter = null;

    	// A null bean or a null service path is logged and reported as CannotProceedException,
    	// which is separate from the not-found case below.
    	if ( null == pRepositoryItem )
    	{
    		logError("pRepositoryItem == null");
    		throw new CannotProceedException();
    	}

    	if ( null == pRepositoryItem.getHandlingService() )
    	{
    		logError("pRepositoryItem.getHandlingService() == null");
    		throw new CannotProceedException();
    	}
    	
		// Any throwable from resolution or from the cast, such as a ClassCastException when the
		// component has another type, is dropped. That leaves adapter null, so the case is
		// reported as not found.
		try
		{
			adapter = (BaseCustomizationDataFileAdapter)resolveName(pRepositoryItem.getHandlingService() );
		} catch (Throwable t)
		{
		}
	    	
		if ( null == adapter )
		{
			logError(pRepositoryItem.getHandlingService() + " was not found");
			throw new ContentSourceAdapterNotFoundException("Unable to resolve global BaseCustomizationDataFileAdapter Nucleus Component "
					+ pRepositoryItem.getHandlingService());
		}
		
		return adapter;
	}

    Object getObjectWithCastFromNucleus(String pNucleusPath, Class pClass)
            throws AdapterException {
            Object o = resolveName(pNucleusPath);
            if (o == null) {
                throw new AdapterException("Could not resolve name [" + pNucleusPath + "]");
            }
            // isAssignableFrom accepts the exact class or any subclass or implementation, so the
            // caller's cast cannot fail.
            if (!pClass.isAssignableFrom(o.getClass())) {
                throw new AdapterException("Could not cast ["
                                + pNucleusPath + "] to " + pClass.getName());
            }
            return o;
        }
	public ContentItemAdapter getContentItemAdapterFromNucleus(String pNucleusPath) throws AdapterException {
        ContentItemAdapter adapter= (ContentItemAdapter) getObjectWithCastFromNucleus(pNucleusPath, ContentItemAdapter.class);
        return adapter;
    }
}
