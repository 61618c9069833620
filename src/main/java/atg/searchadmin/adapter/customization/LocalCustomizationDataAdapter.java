/*
 * Serves the Search Admin customizations stored on this server to the customization framework,
 * covering eight customization types. A static map, filled once at class load, links each
 * CustomizationType to a stateless LocalType strategy that lists the ids for that type and builds
 * one item by id. The public methods pick the strategy by type and pass this adapter in. Each
 * strategy then pulls the service it needs (topics, dictionaries, query rules, facets, term
 * weights, text processing options or languages) from the adapter's injected properties at call
 * time. Those services must be set before a type that uses them is enumerated or looked up.
 */
package atg.searchadmin.adapter.customization;

import atg.search.adapter.customization.CustomizationDataAdapterImpl;
import atg.search.adapter.customization.CustomizationItem;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.exception.CustomizationItemNotFoundException;
import atg.searchadmin.atgsearchengine.LanguageConfigurationService;
import atg.searchadmin.repository.beans.TopicSet;
import atg.searchadmin.repository.beans.dictionary.TermDictionary;
import atg.searchadmin.repository.beans.facets.FacetSet;
import atg.searchadmin.repository.beans.queryrule.QueryRuleSet;
import atg.searchadmin.repository.beans.termweights.TermWeightSet;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSetLevel;
import atg.searchadmin.repository.service.QueryRuleService;
import atg.searchadmin.repository.service.RefinementConfigService;
import atg.searchadmin.repository.service.TermDictionaryService;
import atg.searchadmin.repository.service.TermWeightsService;
import atg.searchadmin.repository.service.TextProcessingOptionsService;
import atg.searchadmin.repository.service.TopicService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.TopicSetIdNotFoundException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements customization data adapter (local) for collecting Search Admin customizations
 * Uses Customization Framework (atg.search.adapter.customization.*) API. 
 */
public class LocalCustomizationDataAdapter extends CustomizationDataAdapterImpl {
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/adapter/customization/LocalCustomizationDataAdapter.java#2 $$Change: 768601 $";
    

    public TopicService getTopicService() {
        return mTopicService;
    }

    public void setTopicService(TopicService pTopicService) {
        mTopicService = pTopicService;
    }


    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String pDisplayName) {
        mDisplayName = pDisplayName;
    }

    public TextProcessingOptionsService getTextProcessingOptionsService() {
        return mTextProcessingOptionsService;
    }

    public void setTextProcessingOptionsService(TextProcessingOptionsService pTextProcessingOptionsService) {
        mTextProcessingOptionsService = pTextProcessingOptionsService;
    }

    public TermWeightsService getTermWeightsService() {
        return mTermWeightsService;
    }

    public void setTermWeightsService(TermWeightsService pTermWeightsService) {
        mTermWeightsService = pTermWeightsService;
    }

    public TermDictionaryService getTermDictionaryService() {
        return mTermDictionaryService;
    }

    public void setTermDictionaryService(TermDictionaryService pTermDictionaryService) {
        mTermDictionaryService = pTermDictionaryService;
    }

    public QueryRuleService getQueryRuleService() {
        return mQueryRuleService;
    }

    public void setQueryRuleService(QueryRuleService pQueryRuleService) {
        mQueryRuleService = pQueryRuleService;
    }

    public RefinementConfigService getRefinementConfigService() {
        return mRefinementConfigService;
    }

    public void setRefinementConfigService(RefinementConfigService pRefinementConfigService) {
        mRefinementConfigService = pRefinementConfigService;
    }

    public LanguageConfigurationService getLanguageService() {
        return mLanguageService;
    }

    public void setLanguageService(LanguageConfigurationService pLanguageService) {
        mLanguageService = pLanguageService;
    }

    /**
     * These properties are injected through the setters above and read only by the LocalType
     * strategies at call time; a missing service shows up as a NullPointerException only when a
     * type that needs it is enumerated or looked up.
     */
    private String mDisplayName;
    private TopicService mTopicService;
    private QueryRuleService mQueryRuleService;
    private TermDictionaryService mTermDictionaryService;
    private TermWeightsService mTermWeightsService;
    private TextProcessingOptionsService mTextProcessingOptionsService;
    private RefinementConfigService mRefinementConfigService;
    private LanguageConfigurationService mLanguageService;

    /**
     * Static, so every adapter instance shares one registry; keyed by CustomizationType, so
     * registering a second strategy for the same type replaces the first.
     */
    private static Map<CustomizationType, LocalType> localTypes;

    static {
    	// HashMap iteration order, not the registration order below, decides the order in which
    	// types contribute ids to enumerateCustomizationItems.
    	localTypes = new HashMap<CustomizationType, LocalType>();
    	
    	// Eight registrations, one per supported type; a new type must implement LocalType and be
    	// registered here before any public method of this adapter will recognise it.
    	registerLocalType(new LanguageType());
    	registerLocalType(new DictionaryType());
    	registerLocalType(new QueryRulesType());
    	registerLocalType(new FacetsType());
    	registerLocalType(new TermWeightsType());
    	registerLocalType(new ProjectTPOType());
    	registerLocalType(new ContentTPOType());
    	registerLocalType(new TopicsType());
    }

    /**
     *  Enumerates the ids of all customization items
     */
    public List enumerateCustomizationItems() {
        // 100 is only the initial capacity; the list grows as needed.
        List<String> itemIds = new ArrayList<String>(100);

        // Walks every registered strategy, so every supported type contributes, even if its
        // service returns nothing.
        Iterator<LocalType> iter = localTypes.values().iterator();
        while (iter.hasNext()) {
            LocalType localType = iter.next();
            // Each strategy appends to the same flat list, so the ids carry no type tag: with two
            // enabled languages and three dictionaries the result holds five strings, and an id
            // shared by two types appears twice.
            localType.addIds(this, itemIds);
        }

        return itemIds;
    }

    /**
     *  Enumerates the ids of customization items of the given type
     */
    public List enumerateCustomizationItemsByType(
            CustomizationType pCustomizationType) {
        
        List<String> ids = new ArrayList<String>();
        
        // An unsupported type yields an empty list rather than an error, unlike
        // getCustomizationItem, which throws for the same case.
        if (localTypes.containsKey(pCustomizationType)) {
            LocalType localType = localTypes.get(pCustomizationType);
            localType.addIds(this, ids);
        }
        
        return ids;
    }

    /**
     * Returns a local customization item by type and id.
     */
    public CustomizationItem getCustomizationItem(
            CustomizationType pCustomizationType, String pCustomizationItemId)
            throws CustomizationItemNotFoundException {

        // Two-step dispatch: the type selects the strategy, then the strategy resolves the id
        // through its own service and wraps the result in a Local...Item.
        if (localTypes.containsKey(pCustomizationType)) {
            LocalType localType = localTypes.get(pCustomizationType);
            return localType.getItemById(this, pCustomizationItemId);
        } else {
            // The message names the unsupported type; the requested id travels with the exception
            // and the second argument is null.
            throw new CustomizationItemNotFoundException(
                    "The customization type '" + pCustomizationType + "' is not supported by the LocalCustomizationDataAdapter currently",
                    null, pCustomizationItemId);
        }
    }

    /**
     * Gets the collection of supported customization types.
     */
    public Collection getSupportedCustomizationTypes() {
        // Returns the live key set of the shared static map, not a copy, so removing from it would
        // remove that type for every adapter instance.
        return localTypes.keySet();
    }

    /* utility methods */

    private static void registerLocalType(LocalType type) {
        // Called only from the static initializer while the registry is being built; the key comes
        // from the strategy itself.
        localTypes.put(type.getType(), type);
    }
    
    /* private interface for getting local types by type */
    private interface LocalType {
        /**
         * Strategies receive the adapter as a parameter because they are static singletons shared
         * by all adapter instances; getType supplies the registry key and must differ between
         * strategies.
         */
        public CustomizationType getType();
        public void addIds(LocalCustomizationDataAdapter adapter, List<String> idsList);
        public CustomizationItem getItemById(LocalCustomizationDataAdapter adapter, String id) 
            throws CustomizationItemNotFoundException;
    }

    /* private classes to get local types */

    private static class LanguageType implements LocalType {
      
        public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/adapter/customization/LocalCustomizationDataAdapter.java#2 $$Change: 768601 $";

        public CustomizationType getType() { 
            return CustomizationType.LANGUAGE_CONFIGURATION; 
        }

        public void addIds(LocalCustomizationDataAdapter adapter, List<String> idsList) {
            // return a list of language ids that are registered on this server instance
            String[] languages = adapter.getLanguageService().getEnabledLanguages();
            // Ids are the language strings themselves, one per enabled language, in the order the
            // language service returns them.
            for (String language : languages) {
                idsList.add(language);
            }
        }
        
        public CustomizationItem getItemById(LocalCustomizationDataAdapter adapter, String id) {
            // No lookup is made, so any id, even one that is not enabled, yields an item and this
            // strategy never throws CustomizationItemNotFoundException.
            return new LocalLanguageItem(id);
        }
    }
    
    private static class DictionaryType implements LocalType {
        
        public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/adapter/customization/LocalCustomizationDataAdapter.java#2 $$Change: 768601 $";
        
        public CustomizationType getType() { 
            return CustomizationType.DICTIONARY; 
        }

        public void addIds(LocalCustomizationDataAdapter adapter, List<String> idsList) {
            // return a list of dictionary ids that are registered on this server instance
            Collection<TermDictionary> termDicSets = adapter.getTermDictionaryService().getAllTermDictionaries();
            // Every dictionary the service returns contributes its id; an empty collection adds
            // nothing.
            Iterator<TermDictionary> iter = termDicSets.iterator();
            while (iter.hasNext()) {
                TermDictionary termDictionary = iter.next();
                idsList.add(termDictionary.getId());
            }
        }

        public CustomizationItem getItemById(LocalCustomizationDataAdapter adapter, String id) 
            throws CustomizationItemNotFoundException {
            try {
                // return a dictionary from the local term dictionary service by its id
                TermDictionary termDic = adapter.getTermDictionaryService().findTermDictionaryById(id);
                return new LocalTermDictionaryItem(termDic, adapter.getTermDictionaryService());
            } catch(ItemNotFoundException ex) {
                // The service's ItemNotFoundException is translated into the framework's
                // CustomizationItemNotFoundException carrying the requested id; ex itself is not
                // passed on.
                throw new CustomizationItemNotFoundException("No term dictionary found by the LocalCustomizationDataAdapter", null, id);
            }
        }
    }

    private static class QueryRulesType implements LocalType {
        
        public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/adapter/customization/LocalCustomizationDataAdapter.java#2 $$Change: 768601 $";
        
        public CustomizationType getType() { 
            return CustomizationType.QUERY_RULES; 
        }

        public void addIds(LocalCustomizationDataAdapter adapter, List<String> idsList) {
            // return a list of query rule set ids that are registered on this server instance
            Collection<QueryRuleSet> queryRuleSets = adapter.getQueryRuleService().getAllQueryRuleSets();
            Iterator<QueryRuleSet> iter = queryRuleSets.iterator();
            while (iter.hasNext()) {
                QueryRuleSet queryRuleSet = iter.next();
                idsList.add(queryRuleSet.getId());
            }
        }

        public CustomizationItem getItemById(LocalCustomizationDataAdapter adapter, String id) 
        	throws CustomizationItemNotFoundException {
            try {
                // return a query rule set from the local query rule service by its id
                QueryRuleSet queryRuleSet = adapter.getQueryRuleService().findQueryRuleSetById(id);
				return new LocalQueryRuleSetItem(queryRuleSet, adapter.getQueryRuleService());
            } catch(ItemNotFoundException ex) {
                // Same translation as for dictionaries: a missing query rule set id becomes
                // CustomizationItemNotFoundException with that id.
                throw new CustomizationItemNotFoundException("No query rule set found by the LocalCustomizationDataAdapter", null, id);
            }
        }
    }

    private static class FacetsType implements LocalType {
        
        public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/adapter/customization/LocalCustomizationDataAdapter.java#2 $$Change: 768601 $";
        
        public CustomizationType getType() { 
            // Facet sets are registered under the refinement configuration type, the same type
            // LocalFacetSetItem reports.
            return CustomizationType.REFINEMENT_CONFIGURATION; 
        }

        public void addIds(LocalCustomizationDataAdapter adapter, List<String> idsList) {
            // return a list of facet set ids that are registered on this server instance
            Collection<FacetSet> facetSets = adapter.getRefinementConfigService().getAllFacetSets();
            Iterator<FacetSet> iter = facetSets.iterator();
            while (iter.hasNext()) {
                FacetSet facetSet = iter.next();
                idsList.add(facetSet.getId());
            }
        }

        public CustomizationItem getItemById(LocalCustomizationDataAdapter adapter, String id) 
        	throws CustomizationItemNotFoundException {
            try {
                // return a facet set from the local refinement config service by its id
                FacetSet facetSet = adapter.getRefinementConfigService().findFacetSetById(id);
                return new LocalFacetSetItem(facetSet, adapter.getRefinementConfigService());
            } catch(ItemNotFoundException ex) {
                // A missing facet set id is translated the same way, and the service's exception
                // is not passed on.
                throw new CustomizationItemNotFoundException("No facet set found by the LocalCustomizationDataAdapter", null, id);
            }
        }
    }

    private static class TermWeightsType implements LocalType {
        
        public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/adapter/customization/LocalCustomizationDataAdapter.java#2 $$Change: 768601 $";
        
        public CustomizationType getType() { 
            return CustomizationType.TERM_WEIGHTS;
        }

        public void addIds(LocalCustomizationDataAdapter adapter, List<String> idsList) {
            // return a list of term weight set ids that are registered on this server instance
            Collection<TermWeightSet> termWeightSets = adapter.getTermWeightsService().findAllTermWeightSets();
            Iterator<TermWeightSet> iter = termWeightSets.iterator();
            while (iter.hasNext()) {
                TermWeightSet termWeightSet = iter.next();
                idsList.add(termWeightSet.getId());
            }
        }

        public CustomizationItem getItemById(LocalCustomizationDataAdapter adapter, String id) 
            throws CustomizationItemNotFoundException {
            try {
                // return a term weight set from the local term weights service by its id
                TermWeightSet termWeightSet = adapter.getTermWeightsService().findTermWeightSetById(id);
                return new LocalTermWeightSetItem(termWeightSet, adapter.getTermWeightsService());
            } catch(ItemNotFoundException ex) {
                // Term weight lookups follow the same not-found translation as the other
                // repository-backed types.
                throw new CustomizationItemNotFoundException("No term weight set found by the LocalCustomizationDataAdapter", null, id);
            }
        }
        
    }
    private static class ProjectTPOType implements LocalType {
        
        public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/adapter/customization/LocalCustomizationDataAdapter.java#2 $$Change: 768601 $";
        
        public CustomizationType getType() { 
            return CustomizationType.PROJECT_TEXT_PROCESSING_OPTIONS; 
        }

        public void addIds(LocalCustomizationDataAdapter adapter, List<String> idsList) {
            // return a list of project TPO set ids that are registered on this server instance
            Collection<TextProcessingOptionsSet> tpoSets = 
                adapter.getTextProcessingOptionsService().findTPOSetsByLevel(TextProcessingOptionsSetLevel.getIndex().toString());
            // Only sets whose level matches the index level string are listed here; ContentTPOType
            // lists the content level, and that filter is the only difference between the two
            // enumerations.
            Iterator<TextProcessingOptionsSet> iter = tpoSets.iterator();
            while (iter.hasNext()) {
                TextProcessingOptionsSet tpoSet = iter.next();
                idsList.add(tpoSet.getId());
            }
        }

        public CustomizationItem getItemById(LocalCustomizationDataAdapter adapter, String id) 
            throws CustomizationItemNotFoundException {
            try {
                // return a TPO set from the local text processing options service by its id
                TextProcessingOptionsSet tpoSet = adapter.getTextProcessingOptionsService().findTPOById(id);
                // Lookup goes by id alone through findTPOById; the level filter used in addIds is
                // not applied, so whichever set owns the id is wrapped as a project-level item.
                return new LocalProjectTPOSetItem(tpoSet, adapter.getTextProcessingOptionsService());
            } catch(ItemNotFoundException ex) {
                throw new CustomizationItemNotFoundException("No TPO set found by the LocalCustomizationDataAdapter", null, id);
            }
        }
    }

    private static class ContentTPOType implements LocalType {
        
        public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/adapter/customization/LocalCustomizationDataAdapter.java#2 $$Change: 768601 $";
        
        public CustomizationType getType() { 
            return CustomizationType.CONTENT_SET_TEXT_PROCESSING_OPTIONS; 
        }

        public void addIds(LocalCustomizationDataAdapter adapter, List<String> idsList) {
            // return a list of content TPO set ids that are registered on this server instance
            Collection<TextProcessingOptionsSet> tpoSets = 
                adapter.getTextProcessingOptionsService().findTPOSetsByLevel(TextProcessingOptionsSetLevel.getContent().toString());
            Iterator<TextProcessingOptionsSet> iter = tpoSets.iterator();
            while (iter.hasNext()) {
                TextProcessingOptionsSet tpoSet = iter.next();
                idsList.add(tpoSet.getId());
            }
        }

        public CustomizationItem getItemById(LocalCustomizationDataAdapter adapter, String id) 
            throws CustomizationItemNotFoundException {
            try {
                TextProcessingOptionsSet tpoSet = adapter.getTextProcessingOptionsService().findTPOById(id);
                // Same id-only lookup as ProjectTPOType, but the set is wrapped as a content-level
                // item, whose acquisition sends a command flagged as content-level.
                return new LocalContentSetTPOSetItem(tpoSet, adapter.getTextProcessingOptionsService());
            } catch(ItemNotFoundException ex) {
                throw new CustomizationItemNotFoundException("No TPO set found by the LocalCustomizationDataAdapter", null, id);
            }
        }
    }
    
    private static class TopicsType implements LocalType {
        
        public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/adapter/customization/LocalCustomizationDataAdapter.java#2 $$Change: 768601 $";
        
        public CustomizationType getType() { 
            return CustomizationType.TOPIC_SET; 
        }

        public void addIds(LocalCustomizationDataAdapter adapter, List<String> idsList) {
        	// return a list of topic set ids that are registered on this server instance
        	Collection<TopicSet> topicSets = adapter.getTopicService().getAllTopicSets();
        	Iterator<TopicSet> iter = topicSets.iterator();
        	while (iter.hasNext()) {
        		TopicSet topicSet = iter.next();
        		idsList.add(topicSet.getId());
        	}
        }

        public CustomizationItem getItemById(LocalCustomizationDataAdapter adapter, String id)
            throws CustomizationItemNotFoundException 
        {
        	// The topic service reports a missing id with TopicSetIdNotFoundException rather than
        	// ItemNotFoundException, and its result is cast to TopicSet before being wrapped.
        	try {
        		// return a topic set from the local topic service by its id
        		TopicSet topicSet = (TopicSet) adapter.getTopicService().findTopicSetById(id);
        		return new LocalTopicSetItem(topicSet, adapter.getTopicService());
        	} catch (TopicSetIdNotFoundException ex) {
        		throw new CustomizationItemNotFoundException("No topic set found by the LocalCustomizationDataAdapter", null, id);
        	}
        }
    }
}
