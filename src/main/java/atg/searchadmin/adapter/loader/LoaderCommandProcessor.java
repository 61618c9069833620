package atg.searchadmin.adapter.loader;

import atg.search.adapter.loader.AcquireSession;
import atg.search.adapter.loader.LoaderCommand;
import atg.search.adapter.loader.LoaderCommandResponse;

/**
 * Processes loader commands submitted for an acquire session.
 * 
 * 
 */
public interface LoaderCommandProcessor {
    /**
     * version number inserted by the checkin process
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/adapter/loader/LoaderCommandProcessor.java#2 $$Change: 768601 $";

    public LoaderCommandResponse submitCommand(AcquireSession pAcquireSession, LoaderCommand pLoaderCommand);
}
