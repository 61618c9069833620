package atg.searchadmin.repository.service;

import atg.repository.search.indexing.XMLWriterException;
import atg.searchadmin.repository.beans.facets.BaseFacet;
import atg.searchadmin.repository.beans.facets.Facet;
import atg.searchadmin.repository.beans.facets.FacetSet;
import atg.searchadmin.repository.beans.facets.FacetSetMapping;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ImportFileFormatException;
import atg.searchadmin.repository.service.exception.ImportFilePathException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;

/**
 * This is the interface defining methods for facet set (refinement
 * configuration) customization utility methods: facet sets with their
 * mappings, the facet trees below them, and their import and export.
 * 
 * @see atg.searchadmin.repository.service.RefinementConfigServiceImpl
 */
public interface RefinementConfigService {

  /**
   * Returns all Facet Sets, or an empty collection if none can be found.
   * @return all Facet Sets
   */
  public Collection<FacetSet> getAllFacetSets();

  /**
   * Find Facet Set by id.
   * @param pFacetSetId Facet Set Id
   * @return Facet Set
   * @throws ItemNotFoundException when there is no facet set with this id
   */
  public FacetSet findFacetSetById(String pFacetSetId) throws ItemNotFoundException;

  /**
   * Creates a Facet Set.
   * @param pFacetSetName Facet Set Name
   * @param pFacetSetDescription Facet Set Description
   * @param pFacetSetMappings Facet Set Mappings, or null for none
   * @return created Facet Set
   * @throws CreateException when the facet set can't be created
   * @throws DuplicateItemNameException when a facet set with this name exists
   */
  public FacetSet createFacetSet(String pFacetSetName, String pFacetSetDescription, String[] pFacetSetMappings)
    throws CreateException, DuplicateItemNameException;

  /**
   * Updates a Facet Set.
   * @param pFacetSetId FacetSet ID
   * @param pFacetSetName Facet Set Name
   * @param pFacetSetDescription Facet Set Description
   * @param pFacetSetMappings Facet Set Mappings, or null to keep the current ones
   * @param pRenameOnly true to change the name alone
   * @return updated Facet Set
   * @throws CreateException when a mapping can't be created
   * @throws DuplicateItemNameException when another facet set has this name
   * @throws ItemNotFoundException when there is no facet set with this id
   */
  public FacetSet updateFacetSet(String pFacetSetId, String pFacetSetName, String pFacetSetDescription,
                                 String[] pFacetSetMappings, boolean pRenameOnly)
    throws CreateException, DuplicateItemNameException, ItemNotFoundException;

  /**
   * Deletes a Facet Set.
   * @param pFacetSetId Facet Set Id
   * @return name of the deleted facet set, or "ID: " and the id when there is none
   * @throws RemoveException when the facet set can't be removed
   */
  public String deleteFacetSet(String pFacetSetId) throws RemoveException;

  /**
   * Copies a Facet Set under a name made from the copy templates.
   * @param pFacetSetId copied Facet Set ID
   * @param pFirstCopyTemplate template of the name of a first copy
   * @param pCopyTemplate template of the name of a further copy
   * @return new Facet Set
   * @throws CreateException when the copy can't be created
   * @throws ItemNotFoundException when there is no facet set with this id
   */
  public FacetSet copyFacetSet(String pFacetSetId, String pFirstCopyTemplate, String pCopyTemplate)
    throws CreateException, ItemNotFoundException;

  /**
   * Creates a new Facet Set Mapping, not yet attached to a facet set.
   * @return Facet Set Mapping
   * @throws CreateException when the mapping can't be created
   */
  public FacetSetMapping createFacetSetMapping() throws CreateException;

  /**
   * Find Facet by id.
   * @param pFacetId Facet Id to find
   * @return Facet
   * @throws ItemNotFoundException when there is no facet with this id
   */
  public Facet findFacetById(String pFacetId) throws ItemNotFoundException;

  /**
   * Creates a Facet of the given facet set, not yet written nor attached to a parent.
   * @param pTopFacetSet Facet Set for this facet
   * @return new Facet
   * @throws CreateException when the facet can't be created
   */
  public Facet createFacet(FacetSet pTopFacetSet) throws CreateException;

  /**
   * Creates a Facet under the given facet set or facet.
   * @param pBaseFacetId parent ID
   * @param pFacetName Facet Name on presentation
   * @param pFacetProperty Name of property
   * @param pFacetSorting Sorting
   * @param pFacetDisplayMethod Display Method
   * @param pSelectionOption Selection Option
   * @param pSpecifiedFacetValue Specified Facet Value
   * @param pExcludedFacetValue Excluded Facet Value
   * @param pCaseSensitive Case Sensitive
   * @param pFacetPropertyType Facet Property Type
   * @param pMaxNumberSelections Max Number Selections
   * @param pMinFacetProperty Min Facet Property
   * @param pMinNumericalSpan Min Numerical Span
   * @param pRoundSelection Round Selection
   * @param pNumberSelections Number Selections
   * @param pNumericalSpan Numerical Span
   * @param pFacetDecimalPrecision Facet Decimal Precision
   * @param pEvaluationLevels Facet Evaluation Levels
   * @param pMappedData Facet Mapped Data
   * @param pParentSelection Facet Parent Selection
   * @param pFilterActive Facet Filter Active
   * @param pSpecifiedFacetRangesAsList Facet Specified Facet Ranges As List
   * @return new Facet
   * @throws CreateException when the facet can't be created
   * @throws DuplicateItemNameException when the facet set has a facet of this name
   * @throws ItemNotFoundException when there is no parent with this id
   */
  public Facet createFacet(String pBaseFacetId, String pFacetName, String pFacetProperty, String pFacetSorting,
                           String pFacetDisplayMethod, String pSelectionOption, String[] pSpecifiedFacetValue,
                           String[] pExcludedFacetValue, boolean pCaseSensitive, String pFacetPropertyType,
                           String pMaxNumberSelections, String pMinFacetProperty, String pMinNumericalSpan,
                           String pRoundSelection, String pNumberSelections, String pNumericalSpan,
                           String pFacetDecimalPrecision, String pEvaluationLevels, String pMappedData,
                           String pParentSelection, boolean pFilterActive, List<String> pSpecifiedFacetRangesAsList)
    throws CreateException, DuplicateItemNameException, ItemNotFoundException;

  /**
   * Updates a Facet; the parameters are those of
   * {@link #createFacet(String, String, String, String, String, String, String[], String[], boolean, String, String, String, String, String, String, String, String, String, String, String, boolean, List)}
   * with the facet's own id in place of the parent's.
   * @return updated Facet
   * @throws DuplicateItemNameException when another facet of the facet set has this name
   * @throws ItemNotFoundException when there is no facet with this id
   */
  public Facet updateFacet(String pFacetId, String pFacetName, String pFacetProperty, String pFacetSorting,
                           String pFacetDisplayMethod, String pSelectionOption, String[] pSpecifiedFacetValue,
                           String[] pExcludedFacetValue, boolean pCaseSensitive, String pFacetPropertyType,
                           String pMaxNumberSelections, String pMinFacetProperty, String pMinNumericalSpan,
                           String pRoundSelection, String pNumberSelections, String pNumericalSpan,
                           String pFacetDecimalPrecision, String pEvaluationLevels, String pMappedData,
                           String pParentSelection, boolean pFilterActive, List<String> pSpecifiedFacetRangesAsList)
    throws DuplicateItemNameException, ItemNotFoundException;

  /**
   * Renames a Facet.
   * @param pFacetId Facet ID
   * @param pFacetName new name
   * @return Facet
   * @throws DuplicateItemNameException when another facet of the facet set has this name
   * @throws ItemNotFoundException when there is no facet with this id
   */
  public Facet renameFacet(String pFacetId, String pFacetName)
    throws DuplicateItemNameException, ItemNotFoundException;

  /**
   * Saves the Facet as a child of the given parent node.
   * @param pFacet Facet to save
   * @param pBaseFacet parent to which the facet is added
   * @param pFacetSet top Facet Set to set, or null to keep the current one
   * @param pNeedSaveParent true to write the parent node
   */
  public void saveFacet(Facet pFacet, BaseFacet pBaseFacet, FacetSet pFacetSet, boolean pNeedSaveParent);

  /**
   * Deletes a Facet.
   * @param pFacetId Facet Id to delete
   * @param pSaveFacetSet true to save the changes of the facet set
   * @return name of the deleted facet, or "ID: " and the id when there is none
   * @throws RemoveException when the facet can't be removed
   */
  public String deleteFacet(String pFacetId, boolean pSaveFacetSet) throws RemoveException;

  /**
   * Copies a Facet under a name made from the copy templates.
   * @param pFacetId copied Facet ID
   * @param pFirstCopyTemplate template of the name of a first copy
   * @param pCopyTemplate template of the name of a further copy
   * @param pGetFacetSetId true to paste into the top Facet Set, false beside the copied facet
   * @return new Facet
   * @throws CreateException when the copy can't be created
   * @throws ItemNotFoundException when there is no facet with this id
   * @throws DuplicateItemNameException when the name is taken
   */
  public Facet copyFacetTemplateName(String pFacetId, String pFirstCopyTemplate, String pCopyTemplate,
                                     boolean pGetFacetSetId)
    throws CreateException, ItemNotFoundException, DuplicateItemNameException;

  /**
   * Copies (or moves) a Facet under another node, by drag and drop.
   * @param pFacetId copied Facet ID
   * @param pParentId parent node ID, a facet set or a facet
   * @param pFacetName new name, or null to keep the name
   * @param pCopy true to copy, false to move
   * @return new Facet
   * @throws CreateException when the copy can't be created
   * @throws DuplicateItemNameException when the target facet set has a facet of a copied name
   * @throws ItemNotFoundException when there is no facet or parent with these ids
   */
  public Facet copyFacetNotTemplateName(String pFacetId, String pParentId, String pFacetName, boolean pCopy)
    throws CreateException, DuplicateItemNameException, ItemNotFoundException;

  /**
   * Moves a Facet subtree under another node.
   * @param pFacetId moved Facet ID
   * @param pParentId parent node ID, a facet set or a facet
   * @param pFacetName new name, or null to keep the name
   * @return the moved Facet
   * @throws CreateException when the subtree can't be created under its new parent
   * @throws RemoveException when the old subtree can't be removed
   * @throws DuplicateItemNameException when the target facet set has a facet of a moved name
   * @throws ItemNotFoundException when there is no facet or parent with these ids
   */
  public Facet transferFacet(String pFacetId, String pParentId, String pFacetName)
    throws CreateException, RemoveException, DuplicateItemNameException, ItemNotFoundException;

  /**
   * Exports a Facet Set to an XML string.
   * @param pFacetSetId Facet Set Id to export
   * @return XML string
   * @throws IOException when writing fails
   * @throws XMLWriterException when the XML can't be written
   * @throws ItemNotFoundException when there is no facet set with this id
   */
  public String exportFacetSetToString(String pFacetSetId)
    throws IOException, XMLWriterException, ItemNotFoundException;

  /**
   * Imports a Facet Set from XML in the format that {@link #exportFacetSetToString} writes.
   * @param pInputStream stream to read
   * @param pFileName File Name to report errors
   * @param pFacetSetName Facet Set Name
   * @param pFacetSetDescription Facet Set Description
   * @return new Facet Set
   * @throws CreateException when the facet set can't be created
   * @throws DuplicateItemNameException when a facet set of this name exists, or the file repeats a facet
   * @throws ImportFileFormatException when the file is not a facet set
   * @throws ImportFilePathException when the file can't be read
   */
  public FacetSet importFacetSet(InputStream pInputStream, String pFileName, String pFacetSetName,
                                 String pFacetSetDescription)
    throws CreateException, DuplicateItemNameException, ImportFileFormatException, ImportFilePathException;

  /**
   * Converts a stored date value into ISO format, accepting the old date format too.
   * @param pValue the value being converted
   * @return the date in ISO format, or the value itself when it is no date
   */
  public String convertDateFromInternalFormat(String pValue);
}
