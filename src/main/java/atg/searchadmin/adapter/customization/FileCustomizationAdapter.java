/*
 * Implements the createCommand hook of BaseCustomizationDataFileAdapter by mapping each catalog
 * entry of a customization file to the loader command for its kind. The supported kinds are fixed
 * in one unmodifiable ordered set, and any other kind makes createCommand throw. Each command
 * exposes its own AuxiliaryDataLoad request, which receives the file's XML and, when the entry
 * names one, a Language. The command is then tagged with the entry's type and path.
 */
package atg.searchadmin.adapter.customization;

import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.exception.AdapterException;
import atg.search.adapter.loader.command.AddRefinement;
import atg.search.adapter.loader.command.AddTopic;
import atg.search.adapter.loader.command.CustomizationItemCommand;
import atg.search.adapter.loader.command.LoadQueryRule;
import atg.search.adapter.loader.command.LoadStopWords;
import atg.search.adapter.loader.command.LoadTerms;
import atg.search.routing.command.indexing.AuxiliaryDataLoad;
import atg.search.routing.utils.Language;
import atg.searchadmin.adapter.base.BaseCustomizationDataFileAdapter;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;

/**
 * The customization data adapter of customization files: term dictionaries, term weight sets,
 * query rule sets, topic sets and facet sets (refinement configurations) kept as XML files in
 * virtual file systems and listed in their catalogs (see BaseCustomizationDataFileAdapter). Each
 * item is loaded by the command that loads a customization of its kind, carrying the XML of the
 * file and, when the catalog gives one, its language.
 */
public class FileCustomizationAdapter extends BaseCustomizationDataFileAdapter {

  /** The kinds of customization that files supply. */
  private static final Collection<CustomizationType> SUPPORTED_TYPES = Collections.unmodifiableSet(
      new LinkedHashSet<CustomizationType>(Arrays.asList(CustomizationType.DICTIONARY, CustomizationType.TERM_WEIGHTS,
          CustomizationType.QUERY_RULES, CustomizationType.TOPIC_SET, CustomizationType.REFINEMENT_CONFIGURATION)));

  /**
   * @return term dictionaries, term weight sets, query rule sets, topic sets and refinement
   *         configurations
   */
  public Collection<CustomizationType> getSupportedCustomizationTypes() {
    // The same unmodifiable set is returned on every call, so callers can't add kinds; the
    // LinkedHashSet keeps the declaration order when iterated.
    return SUPPORTED_TYPES;
  }

  /**
   * Makes the command that loads an item of its kind: LoadTerms, LoadStopWords, LoadQueryRule,
   * AddTopic or AddRefinement, carrying the XML of the file and its language.
   *
   * @param pEntry the catalog entry of the item
   * @param pContent the XML of the item file
   * @return the command
   * @throws AdapterException when the kind is not supported or the language is unknown
   */
  @Override
  protected CustomizationItemCommand createCommand(CatalogEntry pEntry, String pContent) throws AdapterException {
    CustomizationItemCommand command;
    AuxiliaryDataLoad request;
    // Each case stores the concrete command and its engine request in the two shared locals, so
    // the content and language steps after the switch are written once for all five kinds. Adding
    // a kind needs both a case here and an entry in SUPPORTED_TYPES.
    switch (pEntry.getCustomizationType()) {
      case DICTIONARY: {
        LoadTerms loadTerms = new LoadTerms();
        request = loadTerms.getSpecificSearchEngineRequest();
        command = loadTerms;
        break;
      }
      case TERM_WEIGHTS: {
        LoadStopWords loadStopWords = new LoadStopWords();
        request = loadStopWords.getSpecificSearchEngineRequest();
        command = loadStopWords;
        break;
      }
      case QUERY_RULES: {
        LoadQueryRule loadQueryRule = new LoadQueryRule();
        request = loadQueryRule.getSpecificSearchEngineRequest();
        command = loadQueryRule;
        break;
      }
      case TOPIC_SET: {
        AddTopic addTopic = new AddTopic();
        request = addTopic.getSpecificSearchEngineRequest();
        command = addTopic;
        break;
      }
      case REFINEMENT_CONFIGURATION: {
        AddRefinement addRefinement = new AddRefinement();
        request = addRefinement.getSpecificSearchEngineRequest();
        command = addRefinement;
        break;
      }
      default:
        throw new AdapterException("Customization files of kind " + pEntry.getCustomizationType() + " are not supported");
    }
    // The whole file text goes into the request unchanged; nothing here parses or checks the XML.
    request.setFileContent(pContent);
    // A null language leaves the request's language unset. A non-null string must be accepted by
    // Language.valueOf: an entry whose language is "xx", if Language rejects it, ends in an
    // AdapterException that names the file path.
    if (pEntry.getLanguage() != null) {
      try {
        request.setLanguage(Language.valueOf(pEntry.getLanguage()));
      } catch (IllegalArgumentException e) {
        throw new AdapterException("Unknown language '" + pEntry.getLanguage() + "' of the customization file "
            + pEntry.getPath(), e);
      }
    }
    command.setCustomizationType(pEntry.getCustomizationType());
    // The file path doubles as the customization id, so two entries with the same path give
    // commands with the same id.
    command.setCustomizationId(pEntry.getPath());
    return command;
  }

  @Override
  public String toString() {
    // Includes the component's absolute name, so instances configured at different paths print
    // differently.
    return "FileCustomizationAdapter[" + getAbsoluteName() + "]";
  }
}
