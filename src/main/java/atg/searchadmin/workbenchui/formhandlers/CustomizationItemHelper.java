package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.sort.FacetSetsComparator;
import atg.searchadmin.adminui.sort.QueryRuleSetComparator;
import atg.searchadmin.adminui.sort.TermDictionaryComparator;
import atg.searchadmin.adminui.sort.TermWeightSetComparator;
import atg.searchadmin.adminui.sort.TopicSetComparator;
import atg.searchadmin.adminui.sort.TpoSetComparator;
import atg.searchadmin.repository.beans.TopicSet;
import atg.searchadmin.repository.beans.dictionary.TermDictionary;
import atg.searchadmin.repository.beans.facets.FacetSet;
import atg.searchadmin.repository.beans.queryrule.QueryRuleGroup;
import atg.searchadmin.repository.beans.queryrule.QueryRuleSet;
import atg.searchadmin.repository.beans.termweights.TermWeightSet;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.service.QueryRuleService;
import atg.searchadmin.repository.service.RefinementConfigService;
import atg.searchadmin.repository.service.SearchAnalysisOptionsService;
import atg.searchadmin.repository.service.TermDictionaryService;
import atg.searchadmin.repository.service.TermWeightsService;
import atg.searchadmin.repository.service.TopicService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Gets the index of an object within its sorted collection of customization items.
 */
public class CustomizationItemHelper {

  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/CustomizationItemHelper.java#2 $$Change: 768601 $";

  /**
   * Gets the index of the facet set.
   * 
   * @param pRefinementConfigService the refinement service
   * @param pName the name
   * @return the index of the facet set
   */
  public static int getFacetSetIndex(RefinementConfigService pRefinementConfigService, String pName) {
    // Copied into a new list because Collections.sort needs a List, and this keeps the service's
    // collection unsorted. An empty collection gives 0.
    Collection facetSets = pRefinementConfigService.getAllFacetSets();
    List resultList = new ArrayList(facetSets.size());
    resultList.addAll(facetSets);
    FacetSetsComparator facetSetsComparator = new FacetSetsComparator();
    // Uses the comparator's default sort mode, while the other lookups here set "asc" explicitly.
    Collections.sort(resultList, facetSetsComparator);
    FacetSet facetSet;
    int result = 0;
    for (; result < resultList.size(); result++) {
      facetSet = (FacetSet) resultList.get(result);
      // The match is on name with case-sensitive equals, so the first of any duplicate names wins.
      // If nothing matches, the loop ends at the list size, one past the last index. For example,
      // 4 sets with no match give 4.
      if (facetSet.getName().equals(pName)) {
        break;
      }
    }
    return result;
  }

  /**
   * Gets the index of the topic set.
   * 
   * @param pTopicService the topic service
   * @param pName the name
   * @return the index of the topic set
   */
  public static int getTopicSetIndex(TopicService pTopicService, String pName) {
    // Same contract as getFacetSetIndex: a zero-based position in ascending name order, or the
    // list size when the name is absent.
    Collection facetSets = pTopicService.getAllTopicSets();
    List resultList = new ArrayList(facetSets.size());
    resultList.addAll(facetSets);
    TopicSetComparator topicSetComparator = new TopicSetComparator();
    topicSetComparator.setSortMode("asc");
    Collections.sort(resultList, topicSetComparator);
    TopicSet topicSet;
    int result = 0;
    for (; result < resultList.size(); result++) {
      topicSet = (TopicSet) resultList.get(result);
      if (topicSet.getName().equals(pName)) {
        break;
      }
    }
    return result;
  }

  /**
   * Gets the index of the term dictionary.
   * 
   * @param pTermDictionaryService the term dictionary service
   * @param pName the name
   * @return the index of the term dictionary
   */
  public static int getTermDictionaryIndex(TermDictionaryService pTermDictionaryService, String pName) {
    // Same contract: a zero-based position, or the list size when no dictionary has that name.
    Collection dicts = pTermDictionaryService.getAllTermDictionaries();
    List resultList = new ArrayList(dicts.size());
    resultList.addAll(dicts);
    TermDictionaryComparator termDictionaryComparator = new TermDictionaryComparator();
    termDictionaryComparator.setSortMode("asc");
    Collections.sort(resultList, termDictionaryComparator);
    TermDictionary dictionary;
    int result = 0;
    for (; result < resultList.size(); result++) {
      dictionary = (TermDictionary) resultList.get(result);
      if (dictionary.getName().equals(pName)) {
        break;
      }
    }
    return result;
  }

  /**
   * Gets the index of the query set.
   * 
   * @param pQueryRuleService the query rule service
   * @param pName the name
   * @return the index of the query set
   */
  public static int getQuerySetIndex(QueryRuleService pQueryRuleService, String pName) {
    // Same contract: a zero-based position, or the list size when no query rule set has that name.
    Collection querySets = pQueryRuleService.getAllQueryRuleSets();
    List resultList = new ArrayList(querySets.size());
    resultList.addAll(querySets);
    QueryRuleSetComparator queryRuleSetComparator = new QueryRuleSetComparator();
    queryRuleSetComparator.setSortMode("asc");
    Collections.sort(resultList, queryRuleSetComparator);
    QueryRuleSet queryRuleSet;
    int result = 0;
    for (; result < resultList.size(); result++) {
      queryRuleSet = (QueryRuleSet) resultList.get(result);
      if (queryRuleSet.getName().equals(pName)) {
        break;
      }
    }
    return result;
  }

  /**
   * Gets the next query rule group.
   * 
   * @param pQueryRuleService the query rule service
   * @param pQueryGroupId the query group id
   * @return the next query rule group
   */
  public static QueryRuleGroup getNextQueryRuleGroup(QueryRuleService pQueryRuleService, String pQueryGroupId) {
    QueryRuleGroup result = null;
    try {
      // An unknown group id is swallowed by the catch below, and the method returns null instead
      // of throwing.
      QueryRuleGroup queryRuleGroup = pQueryRuleService.findQueryRuleGroupById(pQueryGroupId);
      List queryRuleGroups = queryRuleGroup.getParentNode().getChildQueryRuleGroups();
      int queryRuleIndex = queryRuleGroups.indexOf(queryRuleGroup);
      // Moves to the following sibling. For example, position 2 of 3 children gives 3, which is
      // not below 3, so the last group yields null.
      queryRuleIndex++;
      if (queryRuleIndex < queryRuleGroups.size()) {
        result = (QueryRuleGroup) queryRuleGroups.get(queryRuleIndex);
      }
    } catch (ItemNotFoundException nfex) {
    }
    return result;
  }

  /**
   * Gets the index of the term weight set.
   * 
   * @param pTermWeightsService the term weights service
   * @param pName the name
   * @return the index of the term weight set
   */
  public static int getTermWeightSetIndex(TermWeightsService pTermWeightsService, String pName) {
    // Same contract: a zero-based position, or the list size when no term weight set has that
    // name.
    Collection termWeightSets = pTermWeightsService.findAllTermWeightSets();
    List resultList = new ArrayList(termWeightSets.size());
    resultList.addAll(termWeightSets);
    TermWeightSetComparator termWeightSetComparator = new TermWeightSetComparator();
    termWeightSetComparator.setSortMode("asc");
    Collections.sort(resultList, termWeightSetComparator);
    TermWeightSet termWeightSet;
    int result = 0;
    for (; result < resultList.size(); result++) {
      termWeightSet = (TermWeightSet) resultList.get(result);
      if (termWeightSet.getName().equals(pName)) {
        break;
      }
    }
    return result;
  }

  /**
   * Gets the one-based index of the analysis options set.
   * 
   * @param pSAOService the sao service
   * @param pProjectId the project id
   * @param pSaoId the sao id
   * @return the sao set index
   * @throws ItemNotFoundException the item not found exception
   */
  public static int getSaoSetIndex(SearchAnalysisOptionsService pSAOService, String pProjectId, String pSaoId)
      throws ItemNotFoundException {
    // Unlike the lookups above, this one matches on id, not name, and the result is one-based. A
    // match at position 0 returns 1, and no match among 3 sets returns 4.
    int result = 0;
    Collection saoSets = pSAOService.findSAOSetsByProject(pProjectId);
    List resultList = sortSaoSets(saoSets);
    TextProcessingOptionsSet saoSet;
    for (; result < resultList.size(); result++) {
      saoSet = (TextProcessingOptionsSet) resultList.get(result);
      if (saoSet.getId().equals(pSaoId)) {
        break;
      }
    }
    return result + 1;
  }

  /**
   * List filled and sorted of tpo objects.
   * 
   * @param pSaoSets collection of TPO objects to sort
   * @return List sorted TPO objects
   */
  public static List sortSaoSets(Collection pSaoSets) {
    // Sorts a new list, so the caller's collection is left in its original order.
    List resultList = new ArrayList(pSaoSets.size());
    resultList.addAll(pSaoSets);
    TpoSetComparator tpoComparator = new TpoSetComparator();
    tpoComparator.setSortMode("asc");
    Collections.sort(resultList, tpoComparator);
    return resultList;
  }
}
