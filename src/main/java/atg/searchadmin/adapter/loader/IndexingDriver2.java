package atg.searchadmin.adapter.loader;

import atg.search.SearchAdminException;
import atg.search.adapter.loader.LoaderCommand;
import atg.search.routing.command.SearchEngineCommandResponse;

/**
 * An interface serving the same purpose as the IndexingDriver interface.
 * This interface differs from IndexingDriver in it accepts LoaderCommands directly
 * instead of the LoaderCommandResponse container.
 * 
 */

public interface IndexingDriver2 {
    /**
     * version number inserted by the checkin process
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/adapter/loader/IndexingDriver2.java#2 $$Change: 768601 $";

    /**
     * Unlike process, these declare no checked exception, so implementations can only report
     * failure through unchecked exceptions.
     */
    public void initializeEngine();
    public void prepareIndex();
    
    /**
     * Process the LoadCommand against the target engine.
     * The purpose of the EngineCommandResponse is to give the original engine command
     * a hook to be acted upon after the successful/unsuccessful submission of the 
     * engine-specific command.  Normally, there will not be a need to use or act
     * on this and thus the returned value will be null.
     * 
     * It is the implementing class's responsibility to map the search engine response 
     * code then into an appropriate LoaderCommandResponseCode and set it into the
     * original LoaderCommand instance passed in.
     * 
     * @param pLoaderCommand engine-independent command to act upon.
     */
    public SearchEngineCommandResponse process(LoaderCommand pLoaderCommand) throws SearchAdminException;
    
    public void finishIndex();
}
