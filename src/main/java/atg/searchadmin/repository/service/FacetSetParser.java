/*
 * Imports facet-set XML into an existing FacetSet by overriding the BaseFacetSetParser hooks so
 * each parsed facet is created and saved through RefinementConfigService. Every facet label must
 * be unique within one document, and a repeat stops the parse. Checked repository failures are
 * rethrown as SAXException, the only checked exception these hooks may throw.
 */
package atg.searchadmin.repository.service;

import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.facets.BaseFacet;
import atg.searchadmin.repository.beans.facets.Facet;
import atg.searchadmin.repository.beans.facets.FacetSet;
import atg.searchadmin.repository.beans.facets.FacetSetMapping;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;

import java.text.DateFormat;
import java.util.HashSet;
import java.util.Set;

import javax.ejb.CreateException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This is SAX parser for Facet set XML file.
 *
 * 
 */
public class FacetSetParser extends BaseFacetSetParser {
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/repository/service/FacetSetParser.java#2 $$Change: 768601 $";
  
  private RefinementConfigService mRefinementConfigService;
  private FacetSet mFacetSet;
  /**
   * Labels seen so far by this parser instance; 100 is only the initial capacity, not a limit.
   */
  private Set<String> mFacets = new HashSet<String>(100);
  
  /**
   * Constructor.
   * @param pRefinementConfigService the service we use
   * @param pFacetSet the facet set we import into
   * @param pDateFormat the date format
   */
  public FacetSetParser (RefinementConfigService pRefinementConfigService, FacetSet pFacetSet, DateFormat pDateFormat){
    super(pDateFormat);
    mRefinementConfigService = pRefinementConfigService;
    mFacetSet = pFacetSet;
  }
  
  @Override
  protected FacetSet createFacetSet(Attributes pAttributes) throws SAXException {
    // The target set comes from the constructor, so the element's attributes are ignored.
    return mFacetSet;
  }
  @Override
  protected FacetSet getFacetSet() {
    return mFacetSet;
  }
  @Override
  protected BaseFacet createFacet(BaseFacet pParent, Attributes pAttributes) throws SAXException {
    Facet facet;
    try {
      String name = pAttributes.getValue("label");
      // The label is recorded before the create call, so it stays taken even if creation fails; a
      // second null label also counts as a duplicate.
      if(!mFacets.add(name)){
        throw new SAXException(new DuplicateItemNameException(null, name, RepositoryItemType.Facet, null));
      }
      facet = mRefinementConfigService.createFacet(mFacetSet);
      facet.setParentBaseFacet(pParent);
    } catch (CreateException e) {
      throw new SAXException(e);
    }
    fillFacet(facet, pAttributes);
    
    mRefinementConfigService.saveFacet(facet, pParent, mFacetSet, false);
    return facet;
  }
  @Override
  protected FacetSetMapping createMapping() throws SAXException {
    try {
      FacetSetMapping mapping = mRefinementConfigService.createFacetSetMapping();
      // Links the new mapping to the target set by its id.
      mapping.setFacetId(mFacetSet.getId());
      return mapping;
    } catch (CreateException e) {
      throw new SAXException(e);
    }
  }
}
