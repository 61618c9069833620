/*
 * Indexes a configured array of source type components by ID so callers can look one up by ID. The
 * enumerateSourceTypes property supplies the array. doStartService copies it into a HashMap, and
 * getSourceTypesMap and getSourceTypeById read that map, so the service must be started before
 * either is used.
 */
package atg.searchadmin.adminui.navigation;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * This class is a container for a group of source types.
 * 
 */
public class SourceTypesComponent
extends GenericService {

    //-------------------------------------
    // Constants
    //-------------------------------------

    /** Class version string. */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/navigation/SourceTypesComponent.java#2 $$Change: 768601 $";


    //-------------------------------------
    // Property: enumerateSourceTypes
    //-------------------------------------

    private SourceTypeComponent[] mEnumerateSourceTypes;

    public SourceTypeComponent[] getEnumerateSourceTypes()
    { return mEnumerateSourceTypes; }

    public void setEnumerateSourceTypes(SourceTypeComponent[] pSourceTypes)
    { mEnumerateSourceTypes = pSourceTypes; }

    //-------------------------------------
    // Nonproperty: sourceTypesMap
    //-------------------------------------

    private Map<String, SourceTypeComponent> mSourceTypesMap;

    /**
     * Returns the map itself, so entries a caller adds or removes also change what
     * getSourceTypeById finds.
     */
    public Map<String, SourceTypeComponent> getSourceTypesMap()
    { return mSourceTypesMap;}

    /**
     * returns SourceType object by sourceTypeId
     */
    public SourceTypeComponent getSourceTypeById(String pNodeId)
    {
        // Returns null when no source type has the given ID.
        return mSourceTypesMap.get(pNodeId);
    }

    //-------------------------------------
    // Method: doStartService()
    //-------------------------------------

    /**
     * Fills mSourceTypesMap based on mEnumerateSourceTypes
     */
    @Override
    public void doStartService() throws ServiceException {

        // A fresh map is built on each start, so entries from an earlier start are dropped.
        mSourceTypesMap = new HashMap<String,SourceTypeComponent>();
        for (int i=0; i<getEnumerateSourceTypes().length; i++) {
            SourceTypeComponent sourceType = getEnumerateSourceTypes()[i];
            // Entries are keyed by getId, so a later component with the same ID replaces an
            // earlier one: IDs a, b, a leave two entries, with a mapped to the third component.
            mSourceTypesMap.put(sourceType.getId(), sourceType);
        }
    }

}
