package atg.searchadmin.repository.service;

import atg.core.util.StringUtils;
import atg.repository.search.indexing.XMLWriterException;
import atg.search.adapter.customization.CustomizationType;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.facets.BaseFacet;
import atg.searchadmin.repository.beans.facets.BaseFacetBaseFacetType;
import atg.searchadmin.repository.beans.facets.Facet;
import atg.searchadmin.repository.beans.facets.FacetPropertyType;
import atg.searchadmin.repository.beans.facets.FacetPropertyTypeEditor;
import atg.searchadmin.repository.beans.facets.FacetSelectionType;
import atg.searchadmin.repository.beans.facets.FacetSet;
import atg.searchadmin.repository.beans.facets.FacetSetMapping;
import atg.searchadmin.repository.beans.facets.FacetSortType;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ExportFilePathException;
import atg.searchadmin.repository.service.exception.ImportFileFormatException;
import atg.searchadmin.repository.service.exception.ImportFilePathException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.WrongXMLFormatException;
import atg.searchadmin.schedule.SynchronizationTaskSchedule;
import atg.searchadmin.utils.CopyUtil;
import atg.vfs.VirtualFile;
import atg.xml.XMLFileEntityResolver;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * <p>
 * Implementation for {@code RefinementConfigService}.
 *
 * @see atg.searchadmin.repository.service.RefinementConfigService
 */

public class RefinementConfigServiceImpl extends RefinementConfigRepositoryService
  implements RefinementConfigService
{
  // -------------------------------------
  // Constants
  // -------------------------------------
  
  /**
   * Class version string
   */
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/repository/service/RefinementConfigServiceImpl.java#2 $$Change: 768601 $";
  
  /**
   * Default value for property mMaxNumberSelections
   */
  public static final String DEFAULT_MAX_NUMBER_SELECTIONS = "0";
  
  /**
   * Default value for property mMinFacetProperty
   */
  public static final String DEFAULT_MIN_FACET_PROPERTY    = "0";

  /**
   * Default value for property mMinNumericalSpan
   */
  public static final String DEFAULT_MIN_NUMERICAL_SPAN    = "1";
  
  /**
   * Default value for property mRoundSelection
   */
  public static final String DEFAULT_ROUND_SELECTION       = "0";

  /**
   * Default value for property mNumberSelections
   */
  public static final String DEFAULT_NUMBER_SELECTIONS     = "0";

  /**
   * Default value for property mNumericalSpan
   */
  public static final String DEFAULT_NUMERICAL_SPAN        = "1";

  /**
   * Default value for property mEvaluationLevel
   */
  public static final String DEFAULT_EVALUATION_LEVEL      = "1";

  /**
   * Default value for property mFacetDecimalPrecision
   */
  public static final String DEFAULT_DECIMAL_PRECISION     = "2";
  
  /**
   * Property type 'numeric'
   */
  public static final String SORTING_PROPERTY_TYPE_NUMERIC  = "numeric";
  
  /**
   * Property type 'value count'
   */
  public static final String SORTING_PROPERTY_TYPE_VALUE_COUNT = "valueCount";
  
  /**
   * Property type 'range order'
   */
  public static final String SORTING_PROPERTY_TYPE_RANGE_ORDER = "rangeOrder";
  
  /**
   * Property type 'explicit order'
   */
  public static final String SORTING_PROPERTY_TYPE_EXPLICIT_ORDER = "explicitOrder";
  
  /**
   * Property type 'free dynamic range'
   */
  public static final String FACET_VALUE_SELECTION_FREE      = "free";

  /**
   * Property type 'fixed range'
   */
  public static final String FACET_VALUE_SELECTION_FIXED     = "fixed";

  /**
   * Property type 'specified range'
   */
  public static final String FACET_VALUE_SELECTION_EXPLICIT  = "explicit";

  /**
   * Any display method other than this one takes the range branch in setFacetValues.
   */
  private static final String DISPLAY_METHOD_ONE_SELECTION = "oneSelection";
  /**
   * Fallback format accepted by convertDateFromInternalFormat for values not in ISO format.
   */
  private static final String FACET_OLD_DATE_FORMAT = "MM/dd/yyyy";

  // ----------------------------------
  // Members
  // ----------------------------------

  private ContentService mContentService;
  
  /**
   * <p>
   * Returns remebers RefinementConfigContentService content, which provides access to projects
   * associated FacetSets.
   * </p>
   * 
   * @return Returns reference to {@code ContentService} used by
   *         {@code RefinementConfigService}
   */
  public ContentService getContentService() {
     return mContentService;
  }


  /**
   * <p>
   * Sets remebers RefinementConfigContentService content, which provides access to projects
   * associated FacetSets.
   * </p>
   *
   * @param pContentService
   */
  public void setContentService(ContentService pContentService) {
     mContentService = pContentService;
  }
  
  // ----------------------------------
  // Public methods
  // ----------------------------------
  
  /**
   * Returns all Facet Sets, or an empty collection if none can be found.
   * 
   * @return all Facet Sets
   */
  public Collection<FacetSet> getAllFacetSets()
  {
    // A FinderException becomes an empty collection, so callers cannot tell a failed lookup from a
    // repository with no facet sets.
    Collection<FacetSet> result;
    try {
      result = getRepositoryHomes().getFacetSetHome().findAll();
    } catch (FinderException e) {
      result = Collections.emptyList();
    }
    return result;
  }

  /**
   * Find BaseFacet by id
   *
   * @param pBaseFacetId  id of BaseFacet to find
   * 
   * @return BaseFacet found
   * 
   * @throws ItemNotFoundException   thrown if element not found
   */
  private BaseFacet findBaseFacetById(String pBaseFacetId) 
    throws ItemNotFoundException 
  {
    try {
      return getRepositoryHomes().getBaseFacetHome().findByPrimaryKey(pBaseFacetId);
    } catch (FinderException e) {
      throw new ItemNotFoundException(pBaseFacetId, RepositoryItemType.Facet, e);
    }
  }
  
  /**
   * Facet Set Creation.
   * 
   * @return Facet Set
   * 
   * @throws CreateException 
   */
  private FacetSet createFacetSet() 
    throws CreateException
  {
    return getRepositoryHomes().getFacetSetHome().create();
  }
  
  /**
   * Mapping Creation
   * 
   * @return Facet Set Mapping
   * 
   * @throws CreateException
   */
  public FacetSetMapping createFacetSetMapping() 
    throws CreateException
  {
    return getRepositoryHomes().getFacetSetMappingHome().create();
  }
  
  /**
   * Create a Facet Set Template
   * 
   * @param pFacetSetName          Facet Set Name
   * @param pFacetSetDescription   Facet Set Description
   * @param pFacetSetMappings      Facet Set Mappings
   * 
   * @return Created Facet Set
   * 
   * @throws CreateException
   * @throws DuplicateItemNameException
   */
  public FacetSet createFacetSet(String pFacetSetName,
                          String pFacetSetDescription,
                          String[] pFacetSetMappings)
    throws CreateException, DuplicateItemNameException
  {
    // The name is checked before the item is created, so a duplicate name never leaves a new facet
    // set behind.
    checkFacetSetName(null, pFacetSetName);
    // The facet set must exist before setMappings, because each mapping records the set's id.
    FacetSet facetSet = createFacetSet();
    facetSet.setName(pFacetSetName);
    facetSet.setDescription(pFacetSetDescription);
    facetSet.setLastModified(new Date());
    // With null mappings the new set gets none.
    if (pFacetSetMappings != null) {
      setMappings(facetSet, pFacetSetMappings);
    }
    updateLastModifiedAndSavefacetSet(facetSet);
    return facetSet;
  }

  /**
   * update Facet Set 
   * 
   * @param pFacetSetId            FacetSet ID
   * @param pFacetSetName          Facet Set Name
   * @param pFacetSetDescription   Facet Set Description
   * @param pFacetSetMappings      Facet Set Mappings
   * @param pRenameOnly     true if it's configured as a rename-only
   * 
   * @return Facet Set updated
   *  
   * @throws CreateException
   * @throws DuplicateItemNameException 
   * @throws ItemNotFoundException
   */
  public FacetSet updateFacetSet(String pFacetSetId,
      String pFacetSetName,
      String pFacetSetDescription,
      String[] pFacetSetMappings,
      boolean pRenameOnly)
    throws CreateException, DuplicateItemNameException, ItemNotFoundException
  {
    // Looking the set up first means an unknown id fails with ItemNotFoundException before the
    // name is checked.
    FacetSet facetSet = findFacetSetById(pFacetSetId);
    checkFacetSetName(pFacetSetId, pFacetSetName);
    facetSet.setName(pFacetSetName);
    // A rename-only update keeps the description and mappings. lastModified is still refreshed
    // when the set is saved below.
    if (!pRenameOnly) {
      facetSet.setDescription(pFacetSetDescription);
      facetSet.setLastModified(new Date());
      // Null mappings keep the current ones; an array, even an empty one, replaces them all.
      if (pFacetSetMappings != null) {
        setMappings(facetSet, pFacetSetMappings);
      }
    }
    updateLastModifiedAndSavefacetSet(facetSet);
    return facetSet;
  }
  
  /**
   * <p>Checks FacetSet name in facetSet repository</p> 
   * 
   * @param pFacetSetId        current Facet Set Id
   * @param pFacetSetName      new Facet Set Name
   * 
   * @throws DuplicateItemNameException thrown if facetSet with such name
   *                                    is already exist
   */
  private void checkFacetSetName(String pFacetSetId, String pFacetSetName)
    throws DuplicateItemNameException
  {
    // compare name with all other facet sets; when pFacetSetId is null
    // any facet set with the same name is a duplicate
    Collection<FacetSet> allFacetSets = getAllFacetSets();
    // If the facet set lookup fails, getAllFacetSets yields an empty collection and every name
    // passes.
    for (FacetSet currentFacetSet : allFacetSets) {
      // Names are compared case-sensitively. On update a set may keep its own name, since only a
      // match with a different id counts as a duplicate.
      if (currentFacetSet.getName().equals(pFacetSetName)) {
        if (pFacetSetId != null) {
          if (!currentFacetSet.getId().equals(pFacetSetId)) {
            throw new DuplicateItemNameException(pFacetSetName, RepositoryItemType.FacetSet);  
          }
        } else {
          throw new DuplicateItemNameException(pFacetSetName, RepositoryItemType.FacetSet);
        }      
      }
    }
  }
  
  /**
   * Checks that the Facet subtree can be put under the given parent
   * without a name violation
   * 
   * @param pFacetId           current Facet Id
   * @param pParentId          opening parent ID
   * @param pFacetName         new Facet Name
   * @param pCopy              Copy with changing name
   * 
   * @throws DuplicateItemNameException  Exception of facet duplication
   * @throws ItemNotFoundException       Item not found exception
   */
  private void checkFacetName(String pFacetId, String pParentId, String pFacetName, boolean pCopy)
      throws DuplicateItemNameException, ItemNotFoundException {
    Facet facet = findFacetById(pFacetId);
    String duplicatedName = findExistentFacetName(facet, pCopy, pParentId);
    if (duplicatedName != null) {
      throw new DuplicateItemNameException(duplicatedName, RepositoryItemType.Facet);
    }
  }

  /**
   * <p>Checks Item (Facet or FacetSet) name violation in facetSet repository
   * 
   * @param pFacetName         new Facet Name
   * @param pTopFacetSetId     Top Facet Set OId
   * @param pFacetId           current facet Id, null if creating new facet
   * 
   * @throws DuplicateItemNameException  thrown if facetSet with such name is exist
   * 
   */
  private void checkFacetName(String pFacetName, String pTopFacetSetId, String pFacetId)
    throws DuplicateItemNameException
  {
    Facet facetExistentName = findFacetByNameAndTopFacetId(pFacetName, pTopFacetSetId);
    if (facetExistentName != null && !facetExistentName.getId().equals(pFacetId)) {
      throw new DuplicateItemNameException(pFacetName, RepositoryItemType.Facet);
    }
  }

  /**
   * Returns name of duplicated facet if such exists
   * 
   * @param pFacet             Facet
   * @param pCopy              Copy with changing name
   * @param pParentId          opening parent ID
   * 
   * @return                   duplicated tree node name if violation exists 
   * @throws ItemNotFoundException item not found exception
   * 
   */
  private String findExistentFacetName(Facet pFacet, boolean pCopy, String pParentId)
      throws ItemNotFoundException {
    String parentCopyId = pParentId;
    String result = null;
    try {
      Facet parentFacet = findFacetById(pParentId);
      parentCopyId = parentFacet.getTopFacetSet().getId();
    } catch (ItemNotFoundException itemNotFoundException) {
      // the parent is a facet set, its id is used as is
    }
    // Names are unique per top facet set, so the lookup uses the target's top facet set id at
    // whatever level pParentId sits. For a copy any match is a clash, even the source facet
    // itself. For a move a match is a clash only if it is a different facet. Children are checked
    // against the same target only when this node's own name is free there.
    Facet facet = findFacetByNameAndTopFacetId(pFacet.getName(), parentCopyId);
    if (facet != null) {
      if (pCopy) {
        return facet.getName();
      } else if (!facet.getId().equals(pFacet.getId())) {
        return facet.getName();
      }
    } else {
      Set<Facet> childFacets = pFacet.getChildFacets();
      if (childFacets != null) {
        for (Facet facetCurrent : childFacets) {
          result = findExistentFacetName(facetCurrent, pCopy, pParentId);
          if (result != null) {
            return result;
          }
        }
      }
    }
    
    return result;
  }
  
  /**
   * Set Mapping
   * 
   * @param pFacetSet        Facet Set
   * @param pMappings        List of new mappings
   * 
   * @throws CreateException
   */
  private void setMappings(FacetSet pFacetSet, String[] pMappings)
    throws CreateException
  {
    // The new list replaces all existing mappings. Empty entries are skipped, so {"a", "", "b"}
    // yields two mappings.
    List<FacetSetMapping> mappings = new ArrayList<FacetSetMapping>();
    for(int i=0; i<pMappings.length; i++) {
        String mappingStr = pMappings[i];
        if(mappingStr == null || mappingStr.length() == 0) continue;
        FacetSetMapping mapping = createFacetSetMapping();
        mapping.setFacetId(pFacetSet.getId());
        mapping.setMapping(mappingStr);
        mappings.add(mapping);
    }
    pFacetSet.setMappings(mappings);
  }
  
  /**
   * Find Facet Set
   * 
   * @param pFacetSetId        Facet Set Id
   * @return                   Facet Set
   * @throws ItemNotFoundException
   */
  public FacetSet findFacetSetById(String pFacetSetId) 
    throws ItemNotFoundException
  {
    try {
      return getRepositoryHomes().getFacetSetHome().findByPrimaryKey(pFacetSetId);
    }
    catch(FinderException e) {
      throw new ItemNotFoundException(pFacetSetId, RepositoryItemType.FacetSet, e);
    }
  }
  
  /**
   * Find Facet Set By name
   * 
   * @param pFacetSetName        Facet Set Name
   * @return                     Facet Set
   * @throws ItemNotFoundException
   */
  private FacetSet findFacetSetByName(String pFacetSetName) 
      throws ItemNotFoundException {
    try {
      return getRepositoryHomes().getFacetSetHome().findByName(pFacetSetName);
    }
    catch (FinderException e) {
      throw new ItemNotFoundException(null, pFacetSetName,
          RepositoryItemType.FacetSet, e);
    }
  }
  
  /**
   * Delete Facet Set
   * @param pFacetSetId        Facet Set Id
   * @return                   name of deleted facet set if success or ID otherwise 
   * @throws RemoveException
   */
  public String deleteFacetSet(final String pFacetSetId)
    throws RemoveException
  {
    String name = null;
    FacetSet facetSet = null;
    try {
      facetSet = findFacetSetById(pFacetSetId);
      name = facetSet.getName();
      // Projects that select this facet set drop its id before the set is removed, so no selection
      // keeps pointing at a deleted item. The content service must be set before this runs.
      Collection<ProjectCustomizationDataSelection> projectSelections = 
          getContentService().findProjectCustomizationDataSelectionForLocalCustomization(CustomizationType.REFINEMENT_CONFIGURATION, 
            pFacetSetId);
      
      for (ProjectCustomizationDataSelection selection: projectSelections) {
        selection.getMembers().remove(pFacetSetId);
        selection.writeInstance();
      }
      facetSet.remove();
    } catch (ItemNotFoundException ex) {
      if (isLoggingTrace()) {
        logTrace("Tem Facet Set doesn't exist: " + pFacetSetId, ex);
      }
      // An unknown id is not an error; the caller gets "ID: " followed by the id instead of a
      // name.
      name = "ID: " + pFacetSetId;
    } catch (FinderException ex) {
      if (isLoggingError()) {
        logError("Error locating the project customization selections that define which projects use FacetSet '" + pFacetSetId 
            + "'.  Projects will not be diassociated from this deleted facet set ");
      }
    }
    
    return name;
  }

  /**
   * Copy Facet Set, with first copy creation of new template name from
   * parameter pNewFacetSetName
   * 
   * @param pFacetSetId              Facet Set ID
   * @param pNewFacetSetName         Facet Set New Template Name
   * 
   * @return                         New Facet Set
   * 
   * @throws CreateException         Exception on creation
   * @throws ItemNotFoundException   ItemNotFound exception
   */
  private FacetSet copyFacetSet(String pFacetSetId, String pNewFacetSetName) 
      throws CreateException, ItemNotFoundException {
    FacetSet srcFacetSet = findFacetSetById(pFacetSetId);
    // The destination is created before its mappings are cloned, because each clone takes the new
    // set's id.
    FacetSet dstFacetSet = createFacetSet();
    dstFacetSet.setName(pNewFacetSetName);
    List<FacetSetMapping> mappings = srcFacetSet.getMappings();
    dstFacetSet.setMappings(cloneMappings(mappings, dstFacetSet.getId()));
    dstFacetSet.setDescription(srcFacetSet.getDescription());
    Set<Facet> childFacets = srcFacetSet.getChildFacets();
    if (childFacets != null) {
      // Children are copied without name templates and keep their names. This is allowed because
      // names only need to be unique within a top facet set, and this one is new.
      for(Facet facet : childFacets) {
        copyFacet(facet.getId(), dstFacetSet, dstFacetSet, null, null);    
      }
    }
    return dstFacetSet;
  }
  
  /**
   * <p>
   * Copy and Paste Facet Set
   * 
   * @param pFacetSetId              Copied Facet Set ID
   * @param pFirstCopyTemplate       Template first name of copied Facet
   * @param pCopyTemplate            Template name of copied Facet
   * 
   * @return                         New Facet Set
   * 
   * @throws CreateException         Exception on creation
   * @throws ItemNotFoundException   ItemNotFound exception
   */
  public FacetSet copyFacetSet(String pFacetSetId, 
      String pFirstCopyTemplate, String pCopyTemplate) 
      throws CreateException, ItemNotFoundException {
    String newName = createFacetSetTemplateName(
        pFacetSetId, pFirstCopyTemplate, pCopyTemplate);
    FacetSet facetSet = copyFacetSet(pFacetSetId, newName);
    updateLastModifiedAndSavefacetSet(facetSet);
    return facetSet;
  }  
  
  /**
   * <p>Computes the name of Facet Set copy</p>
   * 
   * @param pFacetSetId             Copied Facet Set ID
   * @param pFirstCopyTemplate      Template of first name 
   *                                   for copied Facet Set
   * @param pCopyTemplate           Template name for copied Facet Set
   * 
   * @return                        New Facet Set template name
   * 
   * @throws ItemNotFoundException  ItemNotFound exception
   */
  private String createFacetSetTemplateName(String pFacetSetId,
      String pFirstCopyTemplate, String pCopyTemplate)
          throws ItemNotFoundException {
    FacetSet facetSet = findFacetSetById(pFacetSetId);
    // Candidate names are tried in turn until findFacetSetByName fails; the loop ends only through
    // that exception.
    String newName = CopyUtil.getNextCopyItemName(facetSet.getName(), pFirstCopyTemplate, pCopyTemplate);
    try {
      while (true) {
        findFacetSetByName(newName);
        newName = CopyUtil.getNextCopyItemName(newName, pFirstCopyTemplate, pCopyTemplate);
      }
    } catch (ItemNotFoundException ex) {
      // no facet set has this name yet, so it is free to use
    }
    return newName;
  }
  
  /**
   * <p>Computes the name of Facet copy</p>
   * 
   * @param pFacetId                Copied Facet ID
   * @param pFirstCopyTemplate      Template of first name 
   *                                   for copied Facet
   * @param pCopyTemplate           Template name for copied Facet
   * 
   * @return                        New Facet template name
   * 
   * @throws ItemNotFoundException  ItemNotFound exception
   */
  private String createFacetTemplateName(String pFacetId,
      String pFirstCopyTemplate, String pCopyTemplate)
          throws ItemNotFoundException {
    Facet facet = findFacetById(pFacetId);
    String newName = CopyUtil.getNextCopyItemName(facet.getName(), pFirstCopyTemplate, pCopyTemplate);
    // Same search for facets, but a name only has to be free within the source facet's top facet
    // set.
    while (true) {
      Facet newFacet = findFacetByNameAndTopFacetId(newName, facet.getTopFacetSet().getId());
      if (newFacet == null) {
        return newName;
      }
      newName = CopyUtil.getNextCopyItemName(newName, pFirstCopyTemplate, pCopyTemplate);
    }
  }
    
  /**
   * <p>
   * Copy and Paste Facet with a name computed from the copy templates
   * 
   * @param pFacetId                Copied Facet ID
   * @param pFirstCopyTemplate      Template of first name for copied Facet
   * @param pCopyTemplate           Template of name for copied Facet
   * @param pGetFacetSetId          true to paste into the top Facet Set,
   *                                false to paste into the parent node
   * 
   * @return                        New Facet
   * 
   * @throws CreateException        Exception on creation
   * @throws ItemNotFoundException  ItemNotFound exception
   * @throws DuplicateItemNameException Duplication exception
   * 
   */
  public Facet copyFacetTemplateName(String pFacetId, String pFirstCopyTemplate, 
      String pCopyTemplate, boolean pGetFacetSetId)
      throws CreateException, ItemNotFoundException,
      DuplicateItemNameException {
    Facet facet = findFacetById(pFacetId);
    String parentId = null;
    // True pastes the copy at the root of the source's top facet set; false places it beside the
    // source under the same parent. Either way the copy stays within one top facet set.
    if (pGetFacetSetId) {
      parentId = facet.getTopFacetSet().getId();
    } else {
      parentId = facet.getParentBaseFacet().getId();
    }
    // No separate name check is done here, because the template names are searched until free in
    // the top facet set.
    Facet copiedFacet = copyFacetChecked(pFacetId, parentId, null, pFirstCopyTemplate, pCopyTemplate);
    updateLastModifiedAndSavefacetSet(copiedFacet.getTopFacetSet());
    return copiedFacet;
  }

  
  /**
   * <p>
   * Copy and Paste Facet by Drag and Drop if we know 
   * is there the same name in this node for new Facet
   * 
   * @param pFacetId                Copied Facet ID
   * @param pParentId               Parent Node ID, can be Facet Set or Facet  
   * @param pFacetName              New Name on presentation
   * @param pCopy                   flag of copying (true-copy, false-transfer)
   * 
   * @return                        New Facet
   * 
   * @throws CreateException        Exception on creation
   * @throws DuplicateItemNameException Duplication exception
   * @throws ItemNotFoundException  ItemNotFound exception
   * 
   */
  public Facet copyFacetNotTemplateName(String pFacetId, String pParentId, String pFacetName, boolean pCopy)
      throws CreateException, DuplicateItemNameException, ItemNotFoundException {
    // The whole subtree is checked for name clashes before anything is created, so a clash leaves
    // the repository unchanged.
    checkFacetName(pFacetId, pParentId, pFacetName, pCopy);
    Facet facet = copyFacetChecked(pFacetId, pParentId, pFacetName, null, null);
    updateLastModifiedAndSavefacetSet(facet.getTopFacetSet());
    return facet;
  } 

  
  /**
   * <p>
   * Transfer facet subtree for Drag and Drop with changing of Facet Set 
   * 
   * @param pFacetId                transferred Facet ID
   * @param pParentId               Parent Node ID, can be Facet Set or Facet  
   * @param pFacetName              New Name on presentation
   * 
   * @return                        New Facet
   * 
   * @throws CreateException        Exception on creation
   * @throws RemoveException        Exception on removal
   * @throws DuplicateItemNameException Duplication exception
   * @throws ItemNotFoundException  ItemNotFound exception
   * 
   */
  public Facet transferFacet(String pFacetId, String pParentId, String pFacetName)
          throws CreateException, RemoveException, DuplicateItemNameException, ItemNotFoundException {
    // Nothing is written when the target is the current parent. Otherwise the top facet set is
    // saved during the move.
    checkFacetName(pFacetId, pParentId, pFacetName, false);
    Facet facet = transferFacetChecked(pFacetId, pParentId, pFacetName);
    return facet;
  } 
    
    
  /**
   * clone list of Mappings
   * @param pMapping          the list of mappings
   * @param pDstFacetId       New Facet Id
   * @return List which is clone for input list of mappings 
   * @throws CreateException
   */
  private List<FacetSetMapping> cloneMappings(List<FacetSetMapping> pMapping, String pDstFacetId)
    throws CreateException
  {
    // Each mapping is recreated as a new item bound to pDstFacetId; only the mapping text is
    // carried over.
    List<FacetSetMapping> clonedMapping = new ArrayList<FacetSetMapping>(pMapping.size());  
    for (FacetSetMapping facetSetMapping : pMapping) {
      FacetSetMapping dstFacetSetMapping = createFacetSetMapping();
      dstFacetSetMapping.setFacetId(pDstFacetId);
      dstFacetSetMapping.setMapping(facetSetMapping.getMapping());
      clonedMapping.add(dstFacetSetMapping);
    }
    return clonedMapping;
  }
  
  /**
   * Create Facet without creation date, to fill it later
   * 
   * @param pTopFacetSet       Facet Set for this facet
   * @return                   New Facet
   * @throws CreateException
   */
  public Facet createFacet(FacetSet pTopFacetSet)
    throws CreateException
  {
    // The facet is not written here and has no parent yet; it becomes part of the tree only
    // through saveFacet.
    Facet facet = getRepositoryHomes().getFacetHome().create();
    facet.setTopFacetSet(pTopFacetSet);
    return facet;
  }

  /**
   * Create a Facet
   * 
   * @param pBaseFacetId                    parent ID
   * @param pFacetName                      Facet Name on presentation
   * @param pFacetProperty                  Name of property
   * @param pFacetSorting                   Sorting
   * @param pFacetDisplayMethod             Display Method
   * @param pSelectionOption                Selection Option
   * @param pSpecifiedFacetValue            Specified Facet Value
   * @param pExcludedFacetValue             Excluded Facet Value
   * @param pCaseSensitive                  Case Sensitive
   * @param pFacetPropertyType              Facet Property Type
   * @param pMaxNumberSelections            Max Number Selections
   * @param pMinFacetProperty               Min Facet Property
   * @param pMinNumericalSpan               Min Numerical Span
   * @param pRoundSelection                 Round Selection
   * @param pNumberSelections               Number Selections
   * @param pNumericalSpan                  Numerical Span
   * @param pFacetDecimalPrecision          Facet Decimal Precision
   * @param pEvaluationLevels               Facet Evaluation Levels
   * @param pMappedData                     Facet Mapped Data
   * @param pParentSelection                Facet Parent Selection
   * @param pFilterActive                   Facet Filter Active
   * @param pSpecifiedFacetRangesAsList     Facet Specified Facet Ranges As List
   * @return                                New Facet
   * @throws CreateException
   * @throws DuplicateItemNameException
   * @throws ItemNotFoundException
   */
  public Facet createFacet(String pBaseFacetId,
                           String pFacetName,
                           String pFacetProperty,
                           String pFacetSorting,
                           String pFacetDisplayMethod,
                           String pSelectionOption,
                           String[] pSpecifiedFacetValue,
                           String[] pExcludedFacetValue,
                           boolean pCaseSensitive,
                           String pFacetPropertyType,
                           String pMaxNumberSelections,
                           String pMinFacetProperty,
                           String pMinNumericalSpan,
                           String pRoundSelection,
                           String pNumberSelections,
                           String pNumericalSpan,
                           String pFacetDecimalPrecision,
                           String pEvaluationLevels,
                           String pMappedData,
                           String pParentSelection,
                           boolean pFilterActive,
                           List<String> pSpecifiedFacetRangesAsList)
    throws CreateException, DuplicateItemNameException, ItemNotFoundException
  {
      BaseFacet baseFacet = findBaseFacetById(pBaseFacetId);
      // The parent may be a facet set or a facet. Either way the name is checked against the whole
      // top facet set, not only the siblings.
      FacetSet facetSet = 
          baseFacet instanceof FacetSet ? (FacetSet) baseFacet 
                                        : ((Facet) baseFacet).getTopFacetSet();
      checkFacetName(pFacetName, facetSet.getId(), null);
      // createFacet does not write the facet; it is persisted by saveFacet, which attaches it to
      // the parent and writes the parent.
      Facet facet = createFacet(facetSet);
      facet = setFacetValues(
          facet,
          pFacetName,
          pFacetProperty,
          pFacetSorting,
          pFacetDisplayMethod,
          pSelectionOption,
          pSpecifiedFacetValue,
          pExcludedFacetValue,
          pCaseSensitive,
          pFacetPropertyType,
          pMaxNumberSelections,
          pMinFacetProperty,
          pMinNumericalSpan,
          pRoundSelection,
          pNumberSelections,
          pNumericalSpan,
          pFacetDecimalPrecision,
          pEvaluationLevels,
          pMappedData,
          pParentSelection,
          pFilterActive,
          pSpecifiedFacetRangesAsList);
      saveFacet(facet, baseFacet, facetSet, true);
      updateLastModifiedAndSavefacetSet(facetSet);
    return facet;
  }

  /**
   * Update facet
   * 
   * @param pFacetId                        Facet ID
   * @param pFacetName                      Facet Name on presentation
   * @param pFacetProperty                  Name of property
   * @param pFacetSorting                   Sorting
   * @param pFacetDisplayMethod             Display Method
   * @param pSelectionOption                Selection Option
   * @param pSpecifiedFacetValue            Specified Facet Value
   * @param pExcludedFacetValue             Excluded Facet Value
   * @param pCaseSensitive                  Case Sensitive
   * @param pFacetPropertyType              Facet Property Type
   * @param pMaxNumberSelections            Max Number Selections
   * @param pMinFacetProperty               Min Facet Property
   * @param pMinNumericalSpan               Min Numerical Span
   * @param pRoundSelection                 Round Selection
   * @param pNumberSelections               Number Selections
   * @param pNumericalSpan                  Numerical Span
   * @param pFacetDecimalPrecision          Facet Decimal Precision
   * @param pEvaluationLevels               Facet Evaluation Levels
   * @param pMappedData                     Facet Mapped Data
   * @param pParentSelection                Facet Parent Selection
   * @param pFilterActive                   Facet Filter Active
   * @param pSpecifiedFacetRangesAsList     Facet Specified Facet Ranges As List
   * @return Facet
   * @throws DuplicateItemNameException
   * @throws ItemNotFoundException
   */
  public Facet updateFacet(String pFacetId,
                           String pFacetName,
                           String pFacetProperty,
                           String pFacetSorting,
                           String pFacetDisplayMethod,
                           String pSelectionOption,
                           String[] pSpecifiedFacetValue,
                           String[] pExcludedFacetValue,
                           boolean pCaseSensitive,
                           String pFacetPropertyType,
                           String pMaxNumberSelections,
                           String pMinFacetProperty,
                           String pMinNumericalSpan,
                           String pRoundSelection,
                           String pNumberSelections,
                           String pNumericalSpan,
                           String pFacetDecimalPrecision,
                           String pEvaluationLevels,
                           String pMappedData,
                           String pParentSelection,
                           boolean pFilterActive,
                           List<String> pSpecifiedFacetRangesAsList)
    throws DuplicateItemNameException, ItemNotFoundException
  {
    Facet facet = findFacetById(pFacetId);
    // Passing pFacetId lets the facet keep its own name.
    checkFacetName(pFacetName, facet.getTopFacetSet().getId(), pFacetId);
    facet = setFacetValues(
        facet,
        pFacetName,
        pFacetProperty,
        pFacetSorting,
        pFacetDisplayMethod,
        pSelectionOption,
        pSpecifiedFacetValue,
        pExcludedFacetValue,
        pCaseSensitive,
        pFacetPropertyType,
        pMaxNumberSelections,
        pMinFacetProperty,
        pMinNumericalSpan,
        pRoundSelection,
        pNumberSelections,
        pNumericalSpan,
        pFacetDecimalPrecision,
        pEvaluationLevels,
        pMappedData,
        pParentSelection,
        pFilterActive,
        pSpecifiedFacetRangesAsList);
    // A null facet set keeps the current top facet set.
    saveFacet(facet, facet.getParentBaseFacet(), null, true);
    updateLastModifiedAndSavefacetSet(facet.getTopFacetSet());
    return facet;
  }

  /**
   * Rename facet
   * 
   * @param pFacetId                        Facet ID
   * @param pFacetName                      Facet Name on presentation
   * @return Facet
   * @throws DuplicateItemNameException
   * @throws ItemNotFoundException
   */
  public Facet renameFacet(String pFacetId,
      String pFacetName)
    throws DuplicateItemNameException, ItemNotFoundException {
    Facet facet = findFacetById(pFacetId);
    checkFacetName(pFacetName, facet.getTopFacetSet().getId(), pFacetId);
    facet.setName(pFacetName);
    // A rename does not write the parent node, since its child set is unchanged; only the facet
    // set is saved.
    saveFacet(facet, facet.getParentBaseFacet(), null, false);
    updateLastModifiedAndSavefacetSet(facet.getTopFacetSet());
    return facet;
  }
  
  /**
   * Set Facet Value, it is private helper method for Create and Update
   * 
   * @param pFacet                          Facet to fill
   * @param pFacetName                      Facet Name on presentation
   * @param pFacetProperty                  Name of property
   * @param pFacetSorting                   Sorting
   * @param pFacetDisplayMethod             Display Method
   * @param pSelectionOption                Selection Option
   * @param pSpecifiedFacetValue            Specified Facet Value
   * @param pExcludedFacetValue             Excluded Facet Value
   * @param pCaseSensitive                  Case Sensitive
   * @param pFacetPropertyType              Facet Property Type
   * @param pMaxNumberSelections            Max Number Selections
   * @param pMinFacetProperty               Min Facet Property
   * @param pMinNumericalSpan               Min Numerical Span
   * @param pRoundSelection                 Round Selection
   * @param pNumberSelections               Number Selections
   * @param pNumericalSpan                  Numerical Span
   * @param pFacetDecimalPrecision          Facet Decimal Precision
   * @param pEvaluationLevels               Facet Evaluation Levels
   * @param pMappedData                     Facet Mapped Data
   * @param pParentSelection                Facet Parent Selection
   * @param pFilterActive                   Facet Filter Active
   * @param pSpecifiedFacetRangesAsList     Facet Specified Facet Ranges As List
   * 
   * @return Facet
   */
  private Facet setFacetValues(Facet pFacet,
                               String pFacetName,
                               String pFacetProperty,
                               String pFacetSorting,
                               String pFacetDisplayMethod,
                               String pSelectionOption,
                               String[] pSpecifiedFacetValue,
                               String[] pExcludedFacetValue,
                               boolean pCaseSensitive,
                               String pFacetPropertyType,
                               String pMaxNumberSelections,
                               String pMinFacetProperty,
                               String pMinNumericalSpan,
                               String pRoundSelection,
                               String pNumberSelections,
                               String pNumericalSpan,
                               String pFacetDecimalPrecision,
                               String pEvaluationLevels,
                               String pMappedData,
                               String pParentSelection,
                               boolean pFilterActive,
                               List<String> pSpecifiedFacetRangesAsList)
  {
    pFacet.setName(pFacetName);
    pFacet.setProperty(pFacetProperty);
    // pFacetSorting and pFacetDisplayMethod must be non-null. A sorting value other than the ones
    // listed leaves the sort type as it was. The explicit-order sort is applied only with the
    // one-selection display method below.
    if (pFacetSorting.equals(SORTING_PROPERTY_TYPE_NUMERIC))
      pFacet.setSortType(FacetSortType.getNumeric());
    if (pFacetSorting.equals(SORTING_PROPERTY_TYPE_VALUE_COUNT))
      pFacet.setSortType(FacetSortType.getValueCount());
    if (pFacetSorting.equals(SORTING_PROPERTY_TYPE_RANGE_ORDER))
      pFacet.setSortType(FacetSortType.getRangeOrder());

    // For one selection the range settings are reset to their defaults and the specified ranges
    // emptied, since those apply only to range display.
    if (pFacetDisplayMethod.equals(DISPLAY_METHOD_ONE_SELECTION)) {
      pFacet.setSelectionType(FacetSelectionType.getOneSelection());
      pFacet.setNumberOfRanges(Integer.parseInt(DEFAULT_MAX_NUMBER_SELECTIONS));
      pFacet.setMinFacetValuesPerRange(Integer.parseInt(DEFAULT_MIN_FACET_PROPERTY));
      pFacet.setNumberOfRanges(Integer.parseInt(DEFAULT_NUMBER_SELECTIONS));
      pFacet.setRoundSelectionValues(Integer.parseInt(DEFAULT_ROUND_SELECTION));
      pFacet.setNumberOfRanges(Integer.parseInt(DEFAULT_NUMBER_SELECTIONS));
      pFacet.setNumSizeOfRange(Integer.parseInt(DEFAULT_NUMERICAL_SPAN));
      pFacet.setFacetSpecifiedRanges(new ArrayList<String>());

      if (pFacetSorting.equals(SORTING_PROPERTY_TYPE_EXPLICIT_ORDER)) {
        pFacet.setSortType(FacetSortType.getExplicitOrder());
        // Both arrays must be non-null here. Arrays.asList gives fixed-size lists backed by these
        // arrays.
        pFacet.setSpecifiedFacetValues(Arrays.asList(pSpecifiedFacetValue));
        pFacet.setExcludedFacetValues(Arrays.asList(pExcludedFacetValue));
        pFacet.setCase(pCaseSensitive);
      }
    } else {
      // Range display requires a selection option. The explicit value lists and case sensitivity
      // are cleared because they belong to explicit-order sorting. An option other than free,
      // fixed or explicit leaves the selection type and range settings untouched.
      if (pSelectionOption == null) throw new RuntimeException();
      pFacet.setSpecifiedFacetValues(Arrays.asList(new String[0])); 
      pFacet.setExcludedFacetValues(Arrays.asList(new String[0]));
      pFacet.setCase(false);
      
      if (pSelectionOption.equals(FACET_VALUE_SELECTION_FREE)) {
        pFacet.setSelectionType(FacetSelectionType.getDynamicRangeSelection());
     
        // Blank inputs take the defaults. Non-numeric text makes Integer.parseInt throw
        // NumberFormatException, and this applies to every numeric field below.
        if (!StringUtils.isBlank(pMaxNumberSelections))
          pFacet.setNumberOfRanges(Integer.parseInt(pMaxNumberSelections));
        else
          pFacet.setNumberOfRanges(Integer.parseInt(DEFAULT_MAX_NUMBER_SELECTIONS));
           
        if (!StringUtils.isBlank(pMinFacetProperty))
          pFacet.setMinFacetValuesPerRange(Integer.parseInt(pMinFacetProperty));
        else
          pFacet.setMinFacetValuesPerRange(Integer.parseInt(DEFAULT_MIN_FACET_PROPERTY));

        if (!StringUtils.isBlank(pMinNumericalSpan))
          pFacet.setNumSizeOfRange(Integer.parseInt(pMinNumericalSpan));
        else
          pFacet.setNumSizeOfRange(Integer.parseInt(DEFAULT_MIN_NUMERICAL_SPAN));

        if (!StringUtils.isBlank(pRoundSelection))
          pFacet.setRoundSelectionValues(Integer.parseInt(pRoundSelection));
        else
          pFacet.setRoundSelectionValues(Integer.parseInt(DEFAULT_ROUND_SELECTION));
      } else if (pSelectionOption.equals(FACET_VALUE_SELECTION_FIXED)) {
        pFacet.setSelectionType(FacetSelectionType.getFixedRangeSelection());
        
        if (!StringUtils.isBlank(pNumberSelections))
          pFacet.setNumberOfRanges(Integer.parseInt(pNumberSelections));
        else
          pFacet.setNumberOfRanges(Integer.parseInt(DEFAULT_NUMBER_SELECTIONS));

        if (!StringUtils.isBlank(pNumericalSpan))
          pFacet.setNumSizeOfRange(Integer.parseInt(pNumericalSpan));
        else
          pFacet.setNumSizeOfRange(Integer.parseInt(DEFAULT_NUMERICAL_SPAN));
      } else if (pSelectionOption.equals(FACET_VALUE_SELECTION_EXPLICIT)) {
        pFacet.setSelectionType(FacetSelectionType.getSpecifiedRangeSelection());
        pFacet.setFacetSpecifiedRanges(pSpecifiedFacetRangesAsList);
      }
    }
    // A null property type keeps the current one; otherwise FacetPropertyTypeEditor converts the
    // text.
    if (pFacetPropertyType != null) {
      FacetPropertyTypeEditor fpte = new FacetPropertyTypeEditor();
      fpte.setAsText(pFacetPropertyType);
      pFacet.setPropertyType((FacetPropertyType) fpte.getValue());
    }
    pFacet.setFilter(pFilterActive);
    // Precision changes only for non-blank text. Both this argument and pEvaluationLevels must be
    // non-null.
    if (!pFacetDecimalPrecision.trim().equals("")) {
      pFacet.setPrecision(Integer.parseInt(pFacetDecimalPrecision));
    }
    // Levels text is not trimmed, so only an exactly empty string keeps the current value.
    if (!pEvaluationLevels.equals("")) {
      pFacet.setLevels(Integer.parseInt(pEvaluationLevels));
    }
    pFacet.setValuedata(pMappedData);
    pFacet.setSelect(pParentSelection);

    return pFacet;
  }
  
  /**
   * Saves the Facet as a child of the given parent node
   * @param pFacet             Facet to save
   * @param pBaseFacet         BaseFacet to which this facet in added
   * @param pFacetSet          top Facet Set to set, or null to keep the current one
   * @param pNeedSaveParent    true to write the parent node
   */
  public void saveFacet(Facet pFacet, BaseFacet pBaseFacet, FacetSet pFacetSet, boolean pNeedSaveParent) {
    // Defaults are filled before the facet is attached, so fields with a non-zero default never
    // reach the repository as 0. A precision of 0 is saved as 2 and a level count of 0 as 1.
    // Fields whose default is 0 stay 0. The facet's selection type must be set.
    fillEmptyFacetFields(pFacet);
    try {
      if (pFacetSet != null) {
        pFacet.setTopFacetSet(pFacetSet);
      }

      Set<Facet> children = pBaseFacet.getChildFacets();
      // The child set holds each facet once. When the facet is already a child, the parent's child
      // list is not reset.
      if (children.add(pFacet)) {
        pBaseFacet.setChildFacets(children);
      }      
      // Only the parent node is written here; callers write the facet set afterwards.
      if (pNeedSaveParent) {
        pBaseFacet.writeInstance();
      }
    } catch (EJBException e) {
      logError(e);
    }
  }
  
  /**
   * Update last modified date and save Facet Set Changes.
   * 
   * @param pFacetSet          FacetSet 
   */
  private void updateLastModifiedAndSavefacetSet(FacetSet pFacetSet) {
    // Every change to a set or to its facets ends here, so lastModified reflects the latest edit.
    pFacetSet.setLastModified(new Date());
    pFacetSet.writeInstance();
  }
  
  /**
   * put default values in untouched fields
   * 
   * @param pFacet             the saved Facet
   */
  private void fillEmptyFacetFields(Facet pFacet) {
    // fill default values if no change
    if(pFacet.getSelectionType().equals(FacetSelectionType.getDynamicRangeSelection())){
      if(pFacet.getNumberOfRanges() == 0)
        pFacet.setNumberOfRanges(Integer.parseInt(DEFAULT_MAX_NUMBER_SELECTIONS));
      if(pFacet.getMinFacetValuesPerRange() == 0)
        pFacet.setMinFacetValuesPerRange(Integer.parseInt(DEFAULT_MIN_FACET_PROPERTY));
      if(pFacet.getNumSizeOfRange() == 0)
        pFacet.setNumSizeOfRange(Integer.parseInt(DEFAULT_MIN_NUMERICAL_SPAN));
      if(pFacet.getRoundSelectionValues() == 0)
        pFacet.setRoundSelectionValues(Integer.parseInt(DEFAULT_ROUND_SELECTION));
    } else if(pFacet.getSelectionType().equals(FacetSelectionType.getFixedRangeSelection())){
      if(pFacet.getNumberOfRanges() == 0)
        pFacet.setNumberOfRanges(Integer.parseInt(DEFAULT_NUMBER_SELECTIONS));
      if(pFacet.getNumSizeOfRange() == 0)
        pFacet.setNumSizeOfRange(Integer.parseInt(DEFAULT_NUMERICAL_SPAN));
    }
    if(pFacet.getPrecision() == 0)
        pFacet.setPrecision(Integer.parseInt(DEFAULT_DECIMAL_PRECISION));
    if(pFacet.getLevels() == 0)
        pFacet.setLevels(Integer.parseInt(DEFAULT_EVALUATION_LEVEL));
  }
    
  /**
   * Find Facet
   * @param pFacetId                  Facet Id to find
   * @return Facet
   * @throws ItemNotFoundException
   */
  public Facet findFacetById(String pFacetId) 
    throws ItemNotFoundException
  {
    try {
      return getRepositoryHomes().getFacetHome().findByPrimaryKey(pFacetId);
    }
    catch(FinderException e) {
      throw new ItemNotFoundException(pFacetId, RepositoryItemType.Facet, e);
    }
  }
  
  /**
   * Find Facet by  name and ID of parent
   * @param pFacetName       Facet name to find
   * @param pParentId        ID of parent
   * @return Facet
   */
  public Facet findFacetByNameAndParentId(String pFacetName,
      String pParentId) {
    // Returns null rather than throwing when no facet matches.
    try {
      return getRepositoryHomes().getFacetHome().findByNameAndParentId(pFacetName, pParentId);
    }
    catch(FinderException e) {
      return null;
    }
  }
  
  /**
   * Find Facet by  name and ID of top facet set parent
   * @param pFacetName       Facet name to find
   * @param pTopFacetId        ID of top parent
   * @return Facet
   */
  private Facet findFacetByNameAndTopFacetId(String pFacetName, String pTopFacetId) {
    // Returns null when the name is free within the given top facet set.
    try {
      return getRepositoryHomes().getFacetHome().findByNameAndTopFacetSetId(pFacetName, pTopFacetId);
    }
    catch(FinderException e) {
      return null;
    }
  }
  
  /**
   * Delete Facet
   * @param pFacetId              Facet Id to delete
   * @param pSaveFacetSet         Save Facet Set Changes
   * @return                      Name of delete facet or specification, if facet does not exists
   * @throws RemoveException
   */
  public String deleteFacet(String pFacetId, boolean pSaveFacetSet)
    throws RemoveException
  {
    String name = null;
    try {
      Facet facet = findFacetById(pFacetId);
      name = facet.getName();
      FacetSet facetSet = facet.getTopFacetSet();
      BaseFacet baseFacet = facet.getParentBaseFacet();
      // The facet is detached from its parent, and the parent written, even if it was not listed
      // as a child.
      Set<Facet> children = baseFacet.getChildFacets();
      if (children.remove(facet)) {
        baseFacet.setChildFacets(children);
      }      
      baseFacet.writeInstance();
      // Callers moving a subtree pass false and save the facet set once themselves.
      if (pSaveFacetSet) {
        updateLastModifiedAndSavefacetSet(facetSet);  
      }
    } catch (ItemNotFoundException ex) {
      if (isLoggingTrace()) {
        logTrace("Tem Facet doesn't exist: " + pFacetId, ex);
      }
      // As with facet sets, an unknown id yields "ID: " followed by the id rather than an
      // exception.
      name = "ID: " + pFacetId;
    }

    return name;
  }
  
  /**
   * Export Facet Set to XML sting
   * @param pFacetSetId                Facet Set Id to export
   * @return                           XML string
   * @throws IOException
   * @throws ItemNotFoundException  
   * @throws XMLWriterException 
   */
  public String exportFacetSetToString(String pFacetSetId) 
    throws IOException, XMLWriterException, ItemNotFoundException
  {
    FacetSet facetSet = findFacetSetById(pFacetSetId);
    // 400 is only the initial buffer size; the writer grows as needed.
    Writer writer = new StringWriter(400);
    try
    {
      XMLWriter xw = new XMLWriter();
      xw.setWriter(writer);
      xw.setPrettyPrint(true);
      xw.writeXMLDeclaration();
      new FacetSetXMLWriter(xw, facetSet).process();
    }
    finally
    {
      writer.close();
    }
    // StringWriter.close has no effect, so the text can still be read after the finally block.
    return writer.toString();   
  }
  
  
  /**
   * Export Facet Set to XML file
   * @param pFileName                  File Name
   * @param pFacetSetId                Facet Set Id to export
   * @throws IOException
   * @throws XMLWriterException 
   * @throws ItemNotFoundException  
   * @throws ExportFilePathException 
   */
  public void exportFacetSetToFile(String pFileName, String pFacetSetId) 
    throws XMLWriterException, ItemNotFoundException, 
           ExportFilePathException, IOException
  {
    FacetSet facetSet = findFacetSetById(pFacetSetId);
    Writer writer = null;
    try
    {
      File file = new File(pFileName);
      if (!file.exists()) {
        file.createNewFile();
      }
      // The file is written as UTF-8 and, unlike the string export, without pretty-printing.
      writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),"UTF-8"));
      XMLWriter xw = new XMLWriter();
      xw.setWriter(writer);
      xw.setPrettyPrint(false);
      xw.writeXMLDeclaration();
      new FacetSetXMLWriter(xw, facetSet).process();
    }
    catch (IOException e) {
      // Write errors become ExportFilePathException naming the set and the path. An error while
      // closing in the finally block is thrown as a plain IOException.
      throw new ExportFilePathException(null, facetSet.getName(), pFileName, RepositoryItemType.FacetSet, e);
    }
    finally
    {
      if (writer != null) writer.close();
    }
  }

  /**
   * Imports XML file with Facet Set
   * 
   * @param pFile                      file contains FacetSet
   * @param pFacetSetName              Facet Set Name
   * @param pFacetSetDescription       Facet Set Description
   * 
   * @return                           new Facet Set
   * 
   * @throws CreateException               thrown if cannot create the facetSet
   * @throws DuplicateItemNameException    thrown if found facetSet with same name
   * @throws ImportFileFormatException
   * @throws ImportFilePathException
   */
  public FacetSet importFacetSet(VirtualFile pFile,
                                 String pFacetSetName,
                                 String pFacetSetDescription)
    throws CreateException, DuplicateItemNameException, 
           ImportFileFormatException, ImportFilePathException
  {
    try {
      return importFacetSet(pFile.getInputStream(), pFile.getName(), 
                      pFacetSetName, pFacetSetDescription);
    } catch (IOException e) {
      throw new ImportFilePathException(
          null, RepositoryItemType.FacetSet, e, pFile.getName());
    }
  }

  /**
   * Imports XML file with Facet Set
   * 
   * @param pFileName                  File Name
   * @param pFacetSetName              Facet Set Name
   * @param pFacetSetDescription       Facet Set Description
   * 
   * @return                           new Facet Set
   * 
   * @throws CreateException               thrown if cannot create the facetSet
   * @throws DuplicateItemNameException    thrown if found facetSet with same name
   * @throws ImportFileFormatException
   * @throws ImportFilePathException
   */
  public FacetSet importFacetSet(String pFileName, 
                          String pFacetSetName,
                          String pFacetSetDescription)
    throws CreateException, DuplicateItemNameException,
           ImportFileFormatException, ImportFilePathException
  {
    try {
      return importFacetSet(new FileInputStream(pFileName),
                      pFileName, pFacetSetName, pFacetSetDescription);
    } catch (IOException e) {
      throw new ImportFilePathException(
          null, RepositoryItemType.FacetSet, e, pFileName);
    }
  }

  /**
   * Imports XML file with Facet Set
   * @param pInputStream               stream to read
   * @param pFileName                  File Name to report errors
   * @param pFacetSetName              Facet Set Name
   * @param pFacetSetDescription       Facet Set Description
   * 
   * @return                           new Facet Set
   * 
   * @throws CreateException               thrown if cannot create the facetSet
   * @throws DuplicateItemNameException    thrown if found facetSet with same name
   * @throws ImportFileFormatException
   * @throws ImportFilePathException
   */
  public FacetSet importFacetSet(InputStream pInputStream,         
                          String pFileName,
                          String pFacetSetName,
                          String pFacetSetDescription)
    throws CreateException, DuplicateItemNameException, ImportFileFormatException, ImportFilePathException
  {
    try {
      // A facet set with the requested name ends the import before anything is created. Only
      // ItemNotFoundException leads on to the import.
      FacetSet facetSet = findFacetSetByName(pFacetSetName);
      throw new DuplicateItemNameException(facetSet.getId(), pFacetSetName, RepositoryItemType.FacetSet, null);
    } catch (ItemNotFoundException ex) {
      try {
        FacetSet facetSet = createFacetSet();
        facetSet.setName(pFacetSetName);
        facetSet.setDescription(pFacetSetDescription);
        // Dates in the file are read with the same ISO format the exporter writes.
        FacetSetParser facetSetParser = 
          new FacetSetParser(this, facetSet, SynchronizationTaskSchedule.getISODateTimeFormat(false, false));
        XMLReader xr = XMLReaderFactory.createXMLReader();
        try {
          // external entities and an external DTD are never needed by facet set files
          xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
          xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          xr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException featureException) {
          // the parser does not support this feature
        }
        xr.setContentHandler(facetSetParser);
        xr.setErrorHandler(facetSetParser);
        xr.setEntityResolver(new XMLFileEntityResolver());
        xr.parse(new InputSource(pInputStream));
        // The set is saved only after the whole file has been parsed.
        updateLastModifiedAndSavefacetSet(facetSet);
        return facetSet;
      } catch (SAXException e) {
        // The parser reports its own failures wrapped in a SAXException. Unwrapping lets a
        // duplicate name or a creation failure reach the caller under its own type, and a format
        // error becomes ImportFileFormatException. Any other cause, or no cause, becomes a
        // RuntimeException.
        if (e.getException() != null) {
          if (e.getException() instanceof DuplicateItemNameException) {
            throw (DuplicateItemNameException)e.getException();
          } else if (e.getException() instanceof WrongXMLFormatException) {
            throw new ImportFileFormatException(null, RepositoryItemType.FacetSet, e, pFileName);
          } else if (e.getException() instanceof CreateException) {
            throw (CreateException)e.getException();
          } else {
            throw new RuntimeException(e.getException());
          }
        } else {
          throw new RuntimeException(e);
        }
      } catch (IOException e) {
        // A read error while parsing is reported against pFileName as a path problem, not a format
        // problem.
        throw new ImportFilePathException(null, RepositoryItemType.FacetSet, e, pFileName);
      }
    }    
  }
  
  /**
   * Find BaseFacet node
   * @param pId                  node Id to find
   * @return BaseFacet
   * @throws ItemNotFoundException
   */
  public BaseFacet findBaseFacetNodeById(String pId) 
    throws ItemNotFoundException
  {
    try {
      return getRepositoryHomes().getBaseFacetHome().findByPrimaryKey(pId);
    }
    catch(FinderException ex) {
      throw new ItemNotFoundException(pId, RepositoryItemType.BaseFacetNode, ex);
    }
  }
  

  /**
   * <p>Converts date into ISO format, accepting the old date format too.</p>
   *
   * @param pValue    The value being converted.
   *
   * @return Date in string representation.
   */
  public String convertDateFromInternalFormat(String pValue)
  {
    // A value already in ISO format is returned unchanged, and one in MM/dd/yyyy is reformatted to
    // ISO. Anything else is returned as given, with a debug message.
    DateFormat format = SynchronizationTaskSchedule.getISODateTimeFormat(false, false);
    try {
      //check date format
      format.parse(pValue);
      return pValue;
    } catch (ParseException e) {
      DateFormat oldFormat = new SimpleDateFormat(FACET_OLD_DATE_FORMAT);
      try {
        return format.format(oldFormat.parse(pValue));
      } catch (ParseException e1) {
        vlogDebug(e1, "Can't parse date {0} value using either ISO format or old date format {1}", 
          pValue, FACET_OLD_DATE_FORMAT);
        return pValue;  
      }
    }
  }
  
  // ----------------------------------
  // Private methods
  // ----------------------------------
  
  /**
   * <p>Creates a new Facet with the attributes of src and puts it under the given parent</p>
   * 
   * @param pSrcFacet         source Facet
   * @param pParentBaseFacet  parent node of the new Facet
   * @param pTopFacetSet      top Facet Set of the new Facet
   * @param pNewName          if not null, it will set as new name of dstFacet,
   *                              otherwise the source name is used
   * @param pCopy             Copy true or Transfer false
   * @param pFirstCopyTemplate Template of first name copied Facet
   * @param pCopyTemplate      Template of name copied Facet
   * @return                  New Facet
   * 
   * @throws CreateException  
   * @throws ItemNotFoundException 
   */
  private Facet copyFacetValues(
      Facet pSrcFacet, BaseFacet pParentBaseFacet, 
      FacetSet pTopFacetSet, String pNewName, 
      boolean pCopy, String pFirstCopyTemplate,
      String pCopyTemplate)
      throws CreateException, ItemNotFoundException {
    Facet dstFacet = createFacet(pTopFacetSet);
    // With copy templates every copied node, children included, gets a newly computed name. The
    // copy lands in the same top facet set as the source, where facet names must be unique.
    // Without templates the given name is used, or the source name when none is given.
    if (pFirstCopyTemplate != null) {
      pNewName = createFacetTemplateName(pSrcFacet.getId(), pFirstCopyTemplate,
          pCopyTemplate);
    }
    if (pNewName == null) {
      pNewName = pSrcFacet.getName();
    }
    dstFacet.setName(pNewName);
    dstFacet.setExcludedFacetValues(pSrcFacet.getExcludedFacetValues());
    dstFacet.setMinFacetValuesPerRange(pSrcFacet.getMinFacetValuesPerRange());
    dstFacet.setHasMinFacetValuesPerRange(pSrcFacet.getHasMinFacetValuesPerRange());
    dstFacet.setNumberOfRanges(pSrcFacet.getNumberOfRanges());
    dstFacet.setHasNumberOfRanges(pSrcFacet.getHasNumberOfRanges());
    dstFacet.setNumSizeOfRange(pSrcFacet.getNumSizeOfRange());
    dstFacet.setHasNumSizeOfRange(pSrcFacet.getHasNumSizeOfRange());
    dstFacet.setPresentationName(pSrcFacet.getPresentationName());
    dstFacet.setProperty(pSrcFacet.getProperty());
    dstFacet.setPropertyType(pSrcFacet.getPropertyType());
    dstFacet.setRoundSelectionValues(pSrcFacet.getRoundSelectionValues());
    dstFacet.setHasRoundSelectionValues(pSrcFacet.getHasRoundSelectionValues());
    dstFacet.setSelectionType(pSrcFacet.getSelectionType());
    dstFacet.setSortType(pSrcFacet.getSortType());
    dstFacet.setSpecifiedFacetValues(pSrcFacet.getSpecifiedFacetValues());
    dstFacet.setFacetSpecifiedRanges(pSrcFacet.getFacetSpecifiedRanges());
    dstFacet.setFilter(pSrcFacet.isFilter());
    dstFacet.setHasFilter(pSrcFacet.getHasFilter());
    dstFacet.setPrecision(pSrcFacet.getPrecision());
    dstFacet.setHasPrecision(pSrcFacet.getHasPrecision());
    dstFacet.setLevels(pSrcFacet.getLevels());
    dstFacet.setHasLevels(pSrcFacet.getHasLevels());
    dstFacet.setValuedata(pSrcFacet.getValuedata());
    dstFacet.setSelect(pSrcFacet.getSelect());
    dstFacet.setCase(pSrcFacet.isCase());
    dstFacet.setHasCase(pSrcFacet.getHasCase());

    Set<Facet> childFacets = pSrcFacet.getChildFacets();
    if (childFacets != null) {
      for (Facet facet: childFacets) {
        // A copy passes the name templates on to each child. A transfer recreates each child under
        // its own name and deletes the child's source afterwards.
        if (pCopy) {
          copyFacet(facet.getId(), dstFacet, pTopFacetSet, pFirstCopyTemplate,
              pCopyTemplate);
        } else {
          copyFacetTransfer(facet.getId(), dstFacet, pTopFacetSet);
        }
      }
    }
    // A transfer deletes the source only after its children have been recreated under dstFacet.
    // deleteFacet is told not to save the facet set, because the moving caller writes the top
    // facet set once at the end. A RemoveException is logged, not thrown, so the new subtree is
    // still saved.
    if (!pCopy) {
      try {
        deleteFacet(pSrcFacet.getId(), false);
      } catch (RemoveException ex) {
        logError(ex);
      }
    }
    // The new facet is attached to its parent, and the parent written, only after the whole
    // subtree below it has been built.
    saveFacet(dstFacet, pParentBaseFacet, pTopFacetSet, true);
    return dstFacet;
  }
  
  /**
   * Copy Facet
   * 
   * @param pFacetId          Copied Facet ID
   * @param pParentNodeId     Parent Node ID
   * @param pNewName          if not null, it will set as new name of dstFacet,
   *                              otherwise the source name is used
   * @param pFirstCopyTemplate         Template of first name for copied Facet
   * @param pCopyTemplate              Template of name for copied Facet
   * @return                  New Facet
   * 
   * @throws CreateException  Exception on creation
   * @throws ItemNotFoundException ItemNotFound exception
   * 
   */
  private Facet copyFacetChecked(String pFacetId, String pParentNodeId, String pNewName, 
      String pFirstCopyTemplate, String pCopyTemplate)
    throws CreateException, ItemNotFoundException
  {
    Facet srcFacet = findFacetById(pFacetId);
    BaseFacet parentNode = findBaseFacetById(pParentNodeId);
    FacetSet topFacetSet;
    // The parent may be a facet or a facet set. A facet parent yields its own top facet set. Any
    // other parent id is looked up as a facet set itself, and ItemNotFoundException follows if it
    // is neither.
    if (BaseFacetBaseFacetType.getFacet().equals(parentNode.getBaseFacetType())) {
      Facet facet = (Facet)parentNode;
      topFacetSet = findFacetSetById(facet.getTopFacetSet().getId());      
    } else {
      topFacetSet = findFacetSetById(pParentNodeId);
    }
    Facet copiedFacet = copyFacetValues(srcFacet, parentNode, topFacetSet, pNewName, true, 
        pFirstCopyTemplate, pCopyTemplate);
    return copiedFacet;
  }
  
  /**
   * Moves Facet subtree under another node
   * 
   * @param pSrcFacet         Source Facet
   * @param pParentNodeId     Parent Node ID
   * @param pNewName          if not null, it will set as new name of dstFacet,
   *                              otherwise the source name is used
   * @return                  New Facet
   * 
   * @throws CreateException  Exception on creation
   * @throws ItemNotFoundException ItemNotFound exception
   * 
   */
  private Facet copyFacet(Facet pSrcFacet, String pParentNodeId, String pNewName)
    throws CreateException, ItemNotFoundException
  {
    BaseFacet parentNode = findBaseFacetById(pParentNodeId);
    FacetSet topFacetSet;
    // Same parent resolution as for a copy, so the moved subtree takes the top facet set of its
    // new parent.
    if (BaseFacetBaseFacetType.getFacet().equals(parentNode.getBaseFacetType())) {
      Facet facet = (Facet)parentNode;
      topFacetSet = findFacetSetById(facet.getTopFacetSet().getId());      
    } else {
      topFacetSet = findFacetSetById(pParentNodeId);
    }
    // A move writes the top facet set once, after the whole subtree has been moved.
    Facet copiedFacet = copyFacetValues(pSrcFacet, parentNode, topFacetSet, pNewName, false, null, null);
    updateLastModifiedAndSavefacetSet(topFacetSet);
    return copiedFacet;
  }
    
  
  /**
   * Copy Facet
   * @param pFacetId         Facet ID
   * @param pParentBaseFacet parent object 
   * @param pTopFacetSet     top facet parent
   * @param pFirstCopyTemplate Template of first name for copied Facet
   * @param pCopyTemplate      Template of name for copied Facet
   * @return                 new created Facet
   * @throws CreateException
   * @throws ItemNotFoundException 
   */
  private Facet copyFacet(String pFacetId, BaseFacet pParentBaseFacet, FacetSet pTopFacetSet,
      String pFirstCopyTemplate, String pCopyTemplate)
    throws CreateException, ItemNotFoundException
  {
    Facet srcFacet = findFacetById(pFacetId);
    Facet copiedFacet = copyFacetValues(srcFacet, pParentBaseFacet, pTopFacetSet, null, true,
        pFirstCopyTemplate, pCopyTemplate);
    return copiedFacet;
  }
  

  /**
   * <p>
   * Transfer of Facet subtree to another node and facet set with exclusion
   * 
   * @param pFacetId                  Tranfer Facet ID
   * @param pParentBaseFacet          parent object 
   * @param pTopFacetSet              top facet parent
   * @return                          new created Facet
   * @throws CreateException          Exception on creation
   * @throws ItemNotFoundException    ItemNotFound exception
   * 
   */
  private Facet copyFacetTransfer(String pFacetId, BaseFacet pParentBaseFacet, FacetSet pTopFacetSet)
    throws CreateException, ItemNotFoundException
  {
    Facet srcFacet = findFacetById(pFacetId);
    Facet copiedFacet = copyFacetValues(srcFacet, pParentBaseFacet, pTopFacetSet, null, false, null, null);
    return copiedFacet;
  }
  
  /**
   * <p>
   * Transfer facet subtree to another root node
   * 
   * @param pFacetId             Transfered Facet ID
   * @param pParentNodeId        Parent Node ID
   * @param pNewName             if not null, it will set as new name of dstFacet,
   *                                 otherwise the source name is used
   * @return                     new Facet
   * @throws CreateException
   * @throws RemoveException
   * @throws ItemNotFoundException 
   */
  private Facet transferFacetChecked(String pFacetId, String pParentNodeId, String pNewName)
    throws CreateException, RemoveException, ItemNotFoundException
  {
    Facet facet = findFacetById(pFacetId);
    Facet result;
    // Moving a facet under its current parent changes nothing: the same facet is returned and
    // pNewName is ignored. Any other target recreates the whole subtree with new ids and deletes
    // the source, so callers must use the id of the returned facet afterwards.
    if (facet.getParentBaseFacet().getId().equals(pParentNodeId)) {
      result = facet;
    } else {
      Facet facetCopy = facet;//copy all subtree
      result = copyFacet(facetCopy, pParentNodeId, pNewName);
    }
    return result;
  }

    
  // INNER CLASSES

  /**
   * Facet Set XML writer
   */
  private static class FacetSetXMLWriter
  {
    private XMLWriter mWriter;
    private FacetSet  mFacetSet;
    DateFormat mDateFormat;

    /**
     * Constructor
     * @param pWriter
     * @param pFacetSet
     */
    public FacetSetXMLWriter(XMLWriter pWriter, FacetSet pFacetSet)
    {
      // Each writer has its own date format, used for every date list of one export.
      mDateFormat = SynchronizationTaskSchedule.getISODateTimeFormat(false, false);
      mWriter = pWriter;
      mFacetSet = pFacetSet;
    }
    
    public void process()
      throws IOException, XMLWriterException
    {
      // The root element carries the set's name and is followed by the mappings, then the facets
      // depth-first.
      mWriter.writeOpenTagOpen("refineConfig");
      mWriter.writeTagAttribute("name", mFacetSet.getName());
      mWriter.writeOpenTagClose();

      List<FacetSetMapping> mappings = mFacetSet.getMappings();
      for (FacetSetMapping mapping : mappings) {
        mWriter.writeOpenTagOpen("mapping");
        mWriter.writeOpenTagCloseWithoutIdentation();
        mWriter.writeEscapedXML(mapping.getMapping());
        mWriter.writeCloseTagWithoutIdentation();
      }

      Collection<Facet> children = mFacetSet.getChildFacets();
      if (children != null) {
        for (Facet facet: children)
        {
          writeFacet(facet);
        }
      }
      mWriter.writeCloseTag();
    }
    
    /**
     * Write value in XML tag
     * @param pFacet     Facet
     * @throws IOException
     * @throws XMLWriterException
     */
    private void writeFacet(Facet pFacet) 
      throws IOException, XMLWriterException
    {
      mWriter.writeOpenTagOpen("refineElement");
      mWriter.writeTagAttribute("id", pFacet.getId());
      mWriter.writeTagAttribute("label", pFacet.getName());
      // A property type outside the six listed writes no type attribute.
      if (pFacet.getPropertyType().equals(FacetPropertyType.getBoolean())) {
        mWriter.writeTagAttribute("type", "boolean");
      }
      else if (pFacet.getPropertyType().equals(FacetPropertyType.getDate())) {
        mWriter.writeTagAttribute("type", "date");
      }
      else if (pFacet.getPropertyType().equals(FacetPropertyType.getEnum())) {
        mWriter.writeTagAttribute("type", "enum");
      }
      else if (pFacet.getPropertyType().equals(FacetPropertyType.getFloat())) {
        mWriter.writeTagAttribute("type", "float");
      }
      else if (pFacet.getPropertyType().equals(FacetPropertyType.getInteger())) {
        mWriter.writeTagAttribute("type", "integer");
      }
      else if (pFacet.getPropertyType().equals(FacetPropertyType.getString())) {
        mWriter.writeTagAttribute("type", "string");
      }
      mWriter.writeTagAttribute("property", pFacet.getProperty());
      if (pFacet.getHasLevels()) {
        mWriter.writeTagAttribute("levels", String.valueOf(pFacet.getLevels()));
      }
      if (!StringUtils.isEmpty(pFacet.getSelect())) {
        mWriter.writeTagAttribute("select", pFacet.getSelect());
      }
      // Range order and explicit order both export as sort="order". An explicit order is marked by
      // the "order" attribute that lists the values.
      if (pFacet.getSortType().equals(FacetSortType.getNumeric())) {
        mWriter.writeTagAttribute("sort", "value");
      }
      else if (pFacet.getSortType().equals(FacetSortType.getRangeOrder())) {
        mWriter.writeTagAttribute("sort", "order");
      }
      else if (pFacet.getSortType().equals(FacetSortType.getValueCount())) {
        mWriter.writeTagAttribute("sort", "count");
      }
      else if (pFacet.getSortType().equals(FacetSortType.getExplicitOrder())) {
        mWriter.writeTagAttribute("sort", "order");
      }
      else {
        mWriter.writeTagAttribute("sort", "none");
      }
      if ((pFacet.getSpecifiedFacetValues() != null) && (pFacet.getSpecifiedFacetValues().size() != 0) && pFacet.getSortType().equals(FacetSortType.getExplicitOrder())) {
        String attributes = concatAttributes(pFacet.getSpecifiedFacetValues(), 
                                            FacetPropertyType.getDate().equals(pFacet.getPropertyType()));
        mWriter.writeTagAttribute("order", attributes);
      }

      // One selection is exported as range="false".
      if (pFacet.getSelectionType().equals(FacetSelectionType.getDynamicRangeSelection()))
        mWriter.writeTagAttribute("range", "free");
      else if (pFacet.getSelectionType().equals(FacetSelectionType.getFixedRangeSelection()))
        mWriter.writeTagAttribute("range", "fixed");
      else if (pFacet.getSelectionType().equals(FacetSelectionType.getOneSelection()))
        mWriter.writeTagAttribute("range", "false");
      else if (pFacet.getSelectionType().equals(FacetSelectionType.getSpecifiedRangeSelection()))
        mWriter.writeTagAttribute("range", "explicit");

      // "desired" and "inc" are written only for fixed or free ranges, and "min" and "round" only
      // for free ranges. Each is written only when its has-flag is set.
      if (pFacet.getHasNumberOfRanges() && (pFacet.getSelectionType().equals(FacetSelectionType.getFixedRangeSelection()) || pFacet.getSelectionType().equals(FacetSelectionType.getDynamicRangeSelection())))
        mWriter.writeTagAttribute("desired", String.valueOf(pFacet.getNumberOfRanges()));
      if (pFacet.getHasNumSizeOfRange()&& (pFacet.getSelectionType().equals(FacetSelectionType.getFixedRangeSelection()) || pFacet.getSelectionType().equals(FacetSelectionType.getDynamicRangeSelection())))
        mWriter.writeTagAttribute("inc", String.valueOf(pFacet.getNumSizeOfRange()));
      if (pFacet.getHasMinFacetValuesPerRange() && pFacet.getSelectionType().equals(FacetSelectionType.getDynamicRangeSelection()))
        mWriter.writeTagAttribute("min", String.valueOf(pFacet.getMinFacetValuesPerRange()));
      if ((pFacet.getFacetSpecifiedRanges() != null) && (pFacet.getFacetSpecifiedRanges().size() != 0) && pFacet.getSelectionType().equals(FacetSelectionType.getSpecifiedRangeSelection())) {
        String attributes = concatAttributes(pFacet.getFacetSpecifiedRanges(),
                                             FacetPropertyType.getDate().equals(pFacet.getPropertyType()));
        mWriter.writeTagAttribute("ranges", attributes);
      }      

      if ((pFacet.getExcludedFacetValues() != null) && (pFacet.getExcludedFacetValues().size() != 0) && pFacet.getSortType().equals(FacetSortType.getExplicitOrder())) {
        String attributes = concatAttributes(pFacet.getExcludedFacetValues(), 
                                             FacetPropertyType.getDate().equals(pFacet.getPropertyType()));
        mWriter.writeTagAttribute("exclude", attributes);
      }      
      if (!StringUtils.isEmpty(pFacet.getValuedata())) {
        mWriter.writeTagAttribute("valuedata", pFacet.getValuedata());
      }
      // "case" is written only for explicit order on string or enum properties.
      if (pFacet.getSortType().equals(FacetSortType.getExplicitOrder()) &&
          (pFacet.getPropertyType().equals(FacetPropertyType.getString()) || pFacet.getPropertyType().equals(FacetPropertyType.getEnum()))) {
        mWriter.writeTagAttribute("case", pFacet.isCase()? "1" : "0");
      }
      // "filter" is always written, as 1 or 0.
      mWriter.writeTagAttribute("filter", pFacet.isFilter()? "1":"0");
      if (pFacet.getHasPrecision()) {
        mWriter.writeTagAttribute("precision", String.valueOf(pFacet.getPrecision()));
      }      
      if (pFacet.getHasRoundSelectionValues() && pFacet.getSelectionType().equals(FacetSelectionType.getDynamicRangeSelection()))
        mWriter.writeTagAttribute("round", String.valueOf(pFacet.getRoundSelectionValues()));
      
      mWriter.writeOpenTagClose();
      Collection<Facet> childs = pFacet.getChildFacets();
      if (childs != null) {
        for (Facet childFacet : childs) {
          writeFacet(childFacet);
        }
      }
      mWriter.writeCloseTag();
    }
  
    /**
     * @param pAttributes attribute values collection
     * @param pNeedParseDates true if values are dates to export as seconds
     * @return list of values separated by "|"
     */
    private String concatAttributes(Collection<String> pAttributes, boolean pNeedParseDates) {
      // Dates are written as whole seconds since the epoch, so a value that parses to 86400000
      // milliseconds is exported as "86400". The converted list replaces the input only after
      // every value has parsed. A single unparsable value therefore leaves the whole list in its
      // stored form.
      if (pNeedParseDates) {
        //facet dates are stored in ISO format and exported as seconds since the epoch
        List<String> attributes = new ArrayList<String>(pAttributes.size());
        try {
          for (String range : pAttributes) {
            Date date = mDateFormat.parse(range);
            //convert milliseconds to seconds and put it to attributes
            attributes.add(Long.toString(date.getTime() / 1000));
          }
          pAttributes = attributes;
        } catch (ParseException e) {
          //unparsable dates are exported as they are
        }
      } 
      // Values are joined with "|", so ["a", "b"] becomes "a|b" and an empty collection becomes an
      // empty string.
      return StringUtils.makeList(Collections.enumeration(pAttributes), "|");
    }
  }
}
