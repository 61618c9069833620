/*
 * Builds default content set names from a localized message that takes a number, and finds the
 * lowest-numbered name that no logical partition of a given parent index uses yet; the search
 * method calls the name builder once for each candidate.
 */
package atg.searchadmin.adminui.util;

import atg.repository.search.routing.beans.SearchIndex;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.adminui.validator.MessageResources;
import atg.searchadmin.utils.LocalizationHelper;

import java.util.Locale;

public class ContentSetHelper {

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/util/ContentSetHelper.java#2 $$Change: 768601 $";
    
    /**
     * Looks up the project_index.content_set message in the current user's locale, with pId as its
     * argument.
     */
    public static String getDefaultContentSetName(int pId, MessageResources pMessageresources) {
        
        Locale locale = LocalizationHelper.getInstance().getUserLocale();
        String msgLocalizedKey = "project_index.content_set";
        
        return pMessageresources.getMessageFromBundle(locale, msgLocalizedKey, pId);
    }
    
    public static String getNextContentSetName(RoutingSystemService pRoutingSystemService, SearchIndex pParentIndex, MessageResources pMessageResources) {
        // The counter starts at 0 and is incremented before each use, so the first candidate is
        // number 1; if names 1 and 2 already exist under pParentIndex, the loop stops at 3.
        int counter = 0;
        String name = null;
        // find the first numbered default name not yet used in the parent index
        do {
            counter++;
            name = getDefaultContentSetName(counter, pMessageResources);
        } while (pRoutingSystemService.getLogicalPartitionByName(pParentIndex, name) != null);
        return name;
    }

}
