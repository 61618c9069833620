/*
 * Collects site lists from load-sites commands instead of loading content. processCommand stores
 * the sites of each multisite command under its content set id, in a map that callers read
 * afterwards through getContentSetsToSitesMap. It answers every command, of any type, as done. The
 * other session methods return null or do nothing, so callers asking for a project, index, mode or
 * status get null.
 */
package atg.searchadmin.adapter.loader;

import atg.nucleus.logging.LoggingFormatter;
import atg.search.adapter.loader.AcquireSession;
import atg.search.adapter.loader.AcquireSessionMode;
import atg.search.adapter.loader.AcquireSessionStatus;
import atg.search.adapter.loader.LoaderCommand;
import atg.search.adapter.loader.LoaderCommandResponse;
import atg.search.adapter.loader.LoaderCommandResponseCode;
import atg.search.adapter.loader.LoaderCommandResponseImpl;
import atg.search.adapter.loader.command.LoadSites;
import atg.search.core.SynchronizationCallback;
import atg.search.index.IndexInfo;

import java.util.HashMap;
import java.util.Map;

public class AcquireSitesSessionImpl
            extends LoggingFormatter
            implements AcquireSession {
    public static String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/adapter/loader/AcquireSitesSessionImpl.java#2 $$Change: 768601 $";

    /**
     * Keyed by content set id, and filled only by processCommand; a later command with the same id
     * replaces the earlier sites. The getter hands out this live map.
     */
    private Map<String, Map<String, String>> mContentSetsToSitesMap;

    public AcquireSitesSessionImpl() {
        mContentSetsToSitesMap = new HashMap<String, Map<String, String>>();
    }

    public Map<String, Map<String, String>> getContentSetsToSitesMap() {
        return mContentSetsToSitesMap;
    }

    @Override
    public void addSynchronizationCallback(SynchronizationCallback pCallback) {
    }

    /**
     * Attributes are not kept: setAttribute discards its value, so this returns null even for a
     * name just set.
     */
    @Override
    public Object getAttribute(String pName) {
        return null;
    }

    @Override
    public String getContentSourceId() {
        return null;
    }

    @Override
    public String getCustomizationItemInfoId() {
        return null;
    }

    @Override
    public IndexInfo getIndexInfo() {
        return null;
    }

    @Override
    public String getLastUpdatedIndexIdForContentSource() {
        return null;
    }

    @Override
    public AcquireSessionMode getMode() {
        return null;
    }

    @Override
    public String getNewIndexId() {
        return null;
    }

    @Override
    public String getProjectId() {
        return null;
    }

    @Override
    public String getProjectsCurrentIndexId() {
        return null;
    }

    /**
     * Null rather than a running status, since notify drops every status it is given.
     */
    @Override
    public AcquireSessionStatus getStatus() {
        return null;
    }

    @Override
    public LoaderCommandResponse processCommand(LoaderCommand pCommand) {
        if (pCommand instanceof LoadSites) {
            LoadSites sitesCommand = (LoadSites)pCommand;
            // Non-multisite commands are skipped, so their content sets get no entry.
            if (sitesCommand.isMultisite()) {
                mContentSetsToSitesMap.put(sitesCommand.getContentSetId(), sitesCommand.getSites());
            }
        }
        // EDone is set even for commands that are not LoadSites, so a caller checking for EDone
        // sees every command as succeeded.
        LoaderCommandResponse lcresponse = new LoaderCommandResponseImpl(pCommand);
        lcresponse.setResponseCode(LoaderCommandResponseCode.EDone);
        return lcresponse;
    }

    @Override
    public void notify(AcquireSessionStatus pStatus) {
    }

    @Override
    public void notifyError(Exception pException, boolean pFatal, String pDocumentUrl) {
    }

    @Override
    public void setAttribute(String pName, Object pValue) {
    }

}
