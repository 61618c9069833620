package atg.searchadmin.adapter.loader;

import atg.search.adapter.loader.AcquireSession;
import atg.searchadmin.repository.beans.ContentSource;

/**
 * A ContentSourcedAcquireSession is an AcquireSession that has an associated ContentSource objects. 
 * This allows for content loading that requires knowledge of which content source is being loaded.
 * 
 * 
 */

public interface ContentSourcedAcquireSession extends AcquireSession {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/adapter/loader/ContentSourcedAcquireSession.java#2 $$Change: 768601 $";
    /**
     * Get the ContentSource to which these command responses correspond.  
     * @return the ContentSource to which this command corresponds.
     */
    ContentSource getContentSource();
}
