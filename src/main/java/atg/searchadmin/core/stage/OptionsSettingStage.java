package atg.searchadmin.core.stage;

import atg.search.SearchAdminException;
import atg.search.adapter.content.ContentItem;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.loader.LoaderCommand;
import atg.search.adapter.loader.LoaderCommandResponse;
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

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.FinderException;

/**
 * <p>The OptionsSettingStage is responsible for setting
 * {@link atg.search.routing.command.indexing.Options Options} values on instances of
 * {@link atg.search.routing.command.indexing.Optionable Optionable} commands.
 * </p>
 *
 * <p>
 * How the stage handles text processing options is as follows:</p>
 * <ul><li>If a SetTextProcessingOptions command is encountered, its options are stored in
 * a session map. Content-level SetTextProcessingOptions commands are stored under a key built
 * from the customization adapter id and the customization id; project-wide options are stored
 * under the null key. The command is not passed on to the next stage.</li>
 * <li>If a FinishCustomizationType command is encountered for content set text processing
 * options, the project-wide options are merged into a copy of each content-set level options
 * object.</li>
 * <li>For any option-able commands encountered that do not have options set, the options of
 * the command's content set are used; if there are none, the project-wide options, and
 * otherwise the default options. A language set on the content item overrides the language
 * of those options.</li>
 * </ul>
 */
public class OptionsSettingStage extends IndexingPipelineStage2Impl
{
    public static String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/stage/OptionsSettingStage.java#2 $$Change: 768601 $";


    /**
     * The session attribute name of the synchronized map from content set id to
     * the {@link atg.search.routing.command.indexing.Options Options} of that content set.
     */
    public static final String SESSION_KEY_CONTENT_SET_ID_TO_OPTIONS_MAP
        = "atg.searchadmin.core.stage.OptionsSettingsStage.mapContentSessionIdToOptions";

    /**
     * The options used when no other options have been set.
     */
    Options mDefaultOptions = new Options();

    public void setDefaultOptions(Options pDefaultOptions) {
        // The given object is stored as is under the null key of each new session map and may be
        // set on commands, so changes to it reach every session. Replacing it drops the English
        // language set in the constructor unless the new object sets one.
        mDefaultOptions = pDefaultOptions;
    }

    public Options getDefaultOptions() {
        return mDefaultOptions;
    }


    /**
     * Constructor.
     */
    public OptionsSettingStage()
    {
        getDefaultOptions().setLanguage(Language.ENGLISH);
    }



    // ---------------------------------------------------------------------------------------------------------------
    //  doProcessCommand()
    // ---------------------------------------------------------------------------------------------------------------

    /**
     * Records text processing options and sets options on option-able commands.
     */
    public boolean doProcessCommand(IndexingPipelineSession pSession,
                                    LoaderCommand pCommand,
                                    LoaderCommandResponse pResponse)
        throws SearchAdminException
    {
        if (isLoggingDebug()) logDebug("Options Setting Stage getting command " + pCommand);
        Map mapContentSetIdToOptionsMap
            = (Map)pSession.getAttribute(SESSION_KEY_CONTENT_SET_ID_TO_OPTIONS_MAP);

        // The map is created on a session's first command and kept as a session attribute, so
        // options recorded by earlier commands apply to later ones.
        if (mapContentSetIdToOptionsMap == null) {
            mapContentSetIdToOptionsMap = Collections.synchronizedMap(new HashMap());
            // Seeding the null key means project-wide lookups return the defaults until a
            // project-level SetTextProcessingOptions replaces them. HashMap accepts the null key.
            mapContentSetIdToOptionsMap.put(null, getDefaultOptions());
            pSession.setAttribute(SESSION_KEY_CONTENT_SET_ID_TO_OPTIONS_MAP,mapContentSetIdToOptionsMap);
        }

        if (pCommand instanceof SetTextProcessingOptions) {
            if (isLoggingDebug()) logDebug("An SetTextProcessingOptions command " + pCommand);
            SetTextProcessingOptions stpo = (SetTextProcessingOptions)pCommand;

            String strTPOSetId = null;
            // The key is the adapter id followed directly by the customization id, with no
            // separator, and the lookup for option-able commands must build it the same way.
            // Project-wide options keep the null key and replace the seeded defaults.
            if (stpo.isContentLevelTPO()) {
                // Construct an ID for this CSA & Customization item combination.
                strTPOSetId = stpo.getCustomizationAdapterId() + stpo.getCustomizationId();
            }

            // Record the association between the content set and the options setting
            mapContentSetIdToOptionsMap.put(strTPOSetId, stpo.getOptions());

            if (isLoggingDebug()) {
                logDebug("Setting options " + stpo.getOptions() + " for content set "
                        + strTPOSetId + ", map=" + mapContentSetIdToOptionsMap);
            }

            // Returning false stops the chain here: the options command is only recorded and never
            // reaches later stages.
            return false;


        } else if (pCommand.getSearchEngineRequest() instanceof Optionable) {
            if (isLoggingDebug()) logDebug("An optionable command " + pCommand);

            Optionable optionable = (Optionable)pCommand.getSearchEngineRequest();

            // Options already set on the request are left untouched.
            if (optionable.getOptions() == null) {
                String contentSourceId = pCommand.getContentSourceId();
                String strContentSetKey = null;

                // Without a content source id the key stays null and the project-wide options
                // apply.
                if (contentSourceId != null) {
                    try {
                        ContentSource contentSource = ServiceFactory.getInstance().getContentService().getContent(contentSourceId);

                        List listCDS = contentSource.getCustomizationDataSelections();
                        Iterator iterCDS = listCDS.iterator();
                        while (iterCDS.hasNext()) {
                            ContentSourceSetCustomizationDataSelection cdsCur =
                                (ContentSourceSetCustomizationDataSelection)iterCDS.next();

                            // Only selections of the content set text processing options type
                            // contribute a key, compared by the enum's string form.
                            if (CustomizationType.CONTENT_SET_TEXT_PROCESSING_OPTIONS.toString().equals(cdsCur.getCustomizationDataType())) {
                                ContentSourceAdapter csa = cdsCur.getContentSourceAdapter();
                                List customizationItemIds = cdsCur.getMembers();

                                Iterator itrCustomizationItem = customizationItemIds.iterator();
                                while (itrCustomizationItem.hasNext()) {
                                    String strCustomizationId = (String)itrCustomizationItem.next();
                                    // Built as in the SetTextProcessingOptions branch so the two
                                    // keys match.
                                    strContentSetKey = csa.getId() + strCustomizationId;
                                }
                            }
                        }

                    }
                    catch (FinderException e) {
                        if (isLoggingError()) logError("Content source " + contentSourceId + " could not be found.");
                        // A missing content source aborts the command as a SearchAdminException
                        // instead of falling back to the project-wide options.
                        throw new SearchAdminException (e);
                    }
                }

                // Attempt to fetch the options
                Options options = (Options)mapContentSetIdToOptionsMap.get(strContentSetKey);
                if (options != null) {
                    if (isLoggingDebug()) {
                        if (strContentSetKey == null) logDebug("Found project-wide options for content id " + strContentSetKey);
                        else logDebug("Found content-specific options for content id " + strContentSetKey);
                    }
                }

                // If none were found, then see if we have project-level options.
                if (options == null) {
                    options = (Options)mapContentSetIdToOptionsMap.get(null);
                    if (isLoggingDebug()) logDebug("Found project-wide options for content id " + strContentSetKey);
                }

                // If we still don't have options, use generic options.
                if (options == null) {
                    if (isLoggingDebug()) logDebug("Using global, generic options.");
                    options = getDefaultOptions();
                }

                // Let's see if the content set has an override on the language.
                if (pCommand instanceof ContentItemCommand) {
                    ContentItem ci = ((ContentItemCommand)pCommand).getContentItem();
                    if ((ci.getLanguage() != null) && (!ci.getLanguage().equals(options.getLanguage()))) {
                        // Cloning keeps the shared options in the session map, or the defaults,
                        // unchanged for other commands, and only this command gets the item's
                        // language. For example, project options in English and an item in French
                        // give a French copy for that item alone.
                        options = options.cloneOptions();
                        options.setLanguage(ci.getLanguage());
                    }
                }

                if (isLoggingDebug()) logDebug("Setting options for command " + optionable + " to " + options);
                optionable.setOptions(options);
            }

        } else if (pCommand instanceof FinishCustomizationType
            && CustomizationType.CONTENT_SET_TEXT_PROCESSING_OPTIONS.equals(((FinishCustomizationType)pCommand).getCustomizationType()))
        {
            // Get the project-wide options, falling back to the default options.
            Options optionsProject = (Options)mapContentSetIdToOptionsMap.get(null);
            if (optionsProject == null) optionsProject = getDefaultOptions();

            // Iterating a snapshot lets the loop write merged entries back into the session map.
            // Iterating a synchronized map directly would need a lock held on it.
            Map mapCopy = new HashMap();
            mapCopy.putAll(mapContentSetIdToOptionsMap);

            Iterator iterEntries = mapCopy.entrySet().iterator();
            while (iterEntries.hasNext()) {
                Map.Entry entryCur = (Map.Entry)iterEntries.next();
                Options optionsCur = (Options)entryCur.getValue();

                // The null entry holds the project options themselves and is not merged into
                // itself.
                if (entryCur.getKey() != null) {
                    // Merge the project options into the content set level options.
                    Options optionsCopy = optionsCur.cloneOptions();
                    optionsCopy.mergeFrom(optionsProject);
                    mapContentSetIdToOptionsMap.put(entryCur.getKey(),optionsCopy);
                }
            }

        } else {
            if (isLoggingDebug()) logDebug("Neither Optionable or SetOptions command " + pCommand);
        }

        return true;
    }


    // ---------------------------------------------------------------------------------------------------------------
    //  doInitializeSession()
    // ---------------------------------------------------------------------------------------------------------------

    protected void doInitializeSession(IndexingPipelineSession pSession) throws SearchAdminException
    {
        // Nothing to do here. The options map is created on first use in doProcessCommand().
    }
}
