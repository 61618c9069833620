/*
 * Resolves text processing options for indexing requests from a per-session map keyed by content
 * set. SetTextProcessingOptions commands fill the map and are consumed there. A content-level
 * command is stored under a key that joins adapter id and customization id, and any other command
 * under the null key used for project-wide options. When the content-set options type finishes,
 * each content-set entry is replaced by a clone merged with the project-wide options. A later
 * Optionable request without options gets the entry for its content set, else the project-wide
 * entry, else the defaults.
 */
package atg.searchadmin.core.pipeline.processcommand;

import atg.search.SearchAdminException;
import atg.search.adapter.content.ContentItem;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.loader.command.ContentItemCommand;
import atg.search.adapter.loader.command.FinishCustomizationType;
import atg.search.adapter.loader.command.SetTextProcessingOptions;
import atg.search.routing.command.indexing.Optionable;
import atg.search.routing.command.indexing.Options;
import atg.search.routing.utils.Language;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.ContentSourceAdapter;
import atg.searchadmin.repository.beans.ContentSourceSetCustomizationDataSelection;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.service.pipeline.PipelineResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.FinderException;

public class OptionsSettingProcessor extends AbstractProcessCommandProcessor {

    /**
     * Class version
     */
    public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/processcommand/OptionsSettingProcessor.java#2 $$Change: 768601 $"; //$NON-NLS-1$

    /**
     * Key to the session object identifying set of options for current session
     */
    private static final String SESSION_KEY_CONTENT_SET_ID_TO_OPTIONS_MAP = "atg.searchadmin.core.stage.OptionsSettingsStage.mapContentSessionIdToOptions"; //$NON-NLS-1$

    /**
     * Default options for search engine
     */
    private Options mDefaultOptions = new Options();

    /**
     * Replaces the default object. The English language set by the constructor applies only to the
     * initial instance, and a session map that already exists keeps the object it was seeded with.
     */
    public void setDefaultOptions(Options pDefaultOptions) {
        mDefaultOptions = pDefaultOptions;
    }

    public Options getDefaultOptions() {
        return mDefaultOptions;
    }

    public OptionsSettingProcessor() {
        getDefaultOptions().setLanguage(Language.ENGLISH);
    }

    @Override
    protected int processCommand(ProcessCommandState pState, PipelineResult pResult) throws Exception {
        if (pState.getCommand() instanceof SetTextProcessingOptions) {
            processSetTPOCommand(pState, (SetTextProcessingOptions) pState.getCommand());
            // Returning 0 rather than SUCCESS keeps the options command off the SUCCESS
            // transition; its only effect is the map update.
            return 0;
        } else if (pState.getCommand() instanceof FinishCustomizationType) {
            processFinishCommand(pState, (FinishCustomizationType) pState.getCommand());
        } else if (pState.getCommand().getSearchEngineRequest() instanceof Optionable) {
            processOptionableRequest(pState, (Optionable) pState.getCommand().getSearchEngineRequest());
        }
        return SUCCESS;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Options> getTPOMap(ProcessCommandState pState) {
        Map<String, Options> tpoMap = null;
        // Locking the session makes lookup and creation atomic, so concurrent commands in one
        // session share a single map.
        synchronized (pState.getSession()) {
            tpoMap = (Map<String, Options>) pState.getSession().getAttribute(SESSION_KEY_CONTENT_SET_ID_TO_OPTIONS_MAP);
            if (tpoMap == null) {
                tpoMap = Collections.synchronizedMap(new HashMap<String, Options>());

                // We always add in a null mapping (like project-wide options) - so if it's empty,
                // the default options are applied
                tpoMap.put(null, getDefaultOptions());

                pState.getSession().setAttribute(SESSION_KEY_CONTENT_SET_ID_TO_OPTIONS_MAP, tpoMap);
            }
        }

        return tpoMap;
    }

    private void processSetTPOCommand(ProcessCommandState pState, SetTextProcessingOptions pCommand) {
        vlogDebug("An SetTextProcessingOptions command {0}", pCommand); //$NON-NLS-1$ 
        Map<String, Options> tpoMap = getTPOMap(pState);
        // The key stays null for project-wide options, so such a command overwrites the seeded
        // default entry.
        String strTPOSetId = null;

        if (pCommand.isContentLevelTPO()) {
            // The key is a plain concatenation with no separator: adapter A1 and customization C7
            // give A1C7. processOptionableRequest builds its lookup key the same way.
            strTPOSetId = pCommand.getCustomizationAdapterId() + pCommand.getCustomizationId();
        }

        tpoMap.put(strTPOSetId, pCommand.getOptions());
        vlogDebug("Setting options {0} for content set {1}, map={2}", pCommand.getOptions(), strTPOSetId, //$NON-NLS-1$
                tpoMap);
    }

    private void processFinishCommand(ProcessCommandState pState, FinishCustomizationType pCommand) {
        // Only the finish of the content-set options type triggers merging; finishes of other
        // types leave the map as it is.
        if (CustomizationType.CONTENT_SET_TEXT_PROCESSING_OPTIONS.equals(pCommand.getCustomizationType())) {
            vlogDebug("An FinishCustomizationType command {0}", pCommand); //$NON-NLS-1$
            Map<String, Options> tpoMap = getTPOMap(pState);

            // Get the project-wide options from the map
            Options optionsProject = tpoMap.get(null);

            if (optionsProject == null) {
                optionsProject = getDefaultOptions();
            }

            // Iterating a plain copy means the loop never walks the live synchronized map while
            // merged entries are put back into it.
            Map<String, Options> mapCopy = new HashMap<String, Options>();
            mapCopy.putAll(tpoMap);

            for (Map.Entry<String, Options> entryCur : mapCopy.entrySet()) {
                Options optionsCur = entryCur.getValue();

                // The null entry is skipped because it is the project-wide source of the merge
                // itself; each other entry is stored back under its own key as the merged clone.
                if (entryCur.getKey() != null) {
                    Options optionsCopy = optionsCur.cloneOptions();
                    optionsCopy.mergeFrom(optionsProject);
                    tpoMap.put(entryCur.getKey(), optionsCopy);
                }
            }
        }
    }

    private void processOptionableRequest(ProcessCommandState pState, Optionable pOptionable)
            throws SearchAdminException {
        vlogDebug("An optionable command " + pState.getCommand(),new Object[0]); //$NON-NLS-1$ 

        // Options already set on the request are left as they are; only requests without options
        // are resolved here.
        if (pOptionable.getOptions() == null) {
            String contentSourceId = pState.getCommand().getContentSourceId();
            String strContentSetKey = null;
            // Without a content source id, the key stays null and the lookup yields the
            // project-wide entry.
            if (contentSourceId != null) {
                try {
                    ContentSource contentSource = ServiceFactory.getInstance().getContentService().getContent(
                            contentSourceId);

                    List<ContentSourceSetCustomizationDataSelection> listCDS = contentSource
                            .getCustomizationDataSelections();

                    for (ContentSourceSetCustomizationDataSelection cdsCur : listCDS) {
                        if (CustomizationType.CONTENT_SET_TEXT_PROCESSING_OPTIONS.toString().equals(
                                cdsCur.getCustomizationDataType())) {
                            ContentSourceAdapter csa = cdsCur.getContentSourceAdapter();
                            List<String> customizationItemIds = cdsCur.getMembers();

                            // The key is overwritten for each member. When a source selects
                            // several content sets, or has several selections of this type, the
                            // last member iterated decides the key.
                            for (String strCustomizationId : customizationItemIds) {
                                strContentSetKey = csa.getId() + strCustomizationId;
                            }
                        }
                    }
                } catch (FinderException e) {
                    vlogError("Content source {0} could not be found.", contentSourceId);
                    // A content source that cannot be found aborts the request with a
                    // SearchAdminException after its id is logged.
                    throw new SearchAdminException(e);
                }
            }

            Map<String, Options> tpoMap = getTPOMap(pState);
            Options options = tpoMap.get(strContentSetKey);
            if (options != null) {
                if (isLoggingDebug()
                        && strContentSetKey == null)
                    vlogDebug("Found project-wide options for content id {0}", strContentSetKey); //$NON-NLS-1$
                else if (isLoggingDebug()
                        && strContentSetKey != null)
                    vlogDebug("Found content-specific options for content id {0}", strContentSetKey); //$NON-NLS-1$
            }
            if (options == null) {
                options = tpoMap.get(null);
                vlogDebug("Found project-wide options for content id {0}", strContentSetKey); //$NON-NLS-1$
            }

            // If no options were found in the map, use the global, generic options

            if (options == null) {
                if (isLoggingDebug()) {
                    logDebug("Using global, generic options."); //$NON-NLS-1$
                }
                options = getDefaultOptions();
            }
            if (pState.getCommand() instanceof ContentItemCommand) {
                ContentItem ci = ((ContentItemCommand) pState.getCommand()).getContentItem();
                // A language on the content item overrides the resolved one only when it differs.
                // It is set on the object cloneOptions returns, not on the object held in the map.
                if ((ci.getLanguage() != null)
                        && !ci.getLanguage().equals(options.getLanguage())) {
                    options = options.cloneOptions();
                    options.setLanguage(ci.getLanguage());
                }
            }
            vlogDebug("Setting options for command {0} to {1}", pOptionable, options); //$NON-NLS-1$
            pOptionable.setOptions(options);
        }
    }

}
