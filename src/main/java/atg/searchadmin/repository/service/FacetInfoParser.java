/*
 * Builds an unsaved, in-memory facet tree from facet-set XML by overriding the BaseFacetSetParser
 * hooks, keeping either a whole new set or one facet with its nearby descendants. When mRootId is
 * null, createFacetSet makes a fresh FacetSet the root; otherwise the facet whose XML id equals
 * mRootId becomes the root. Facets kept under the root get mPrefix put before their XML id, and
 * the result is read back through getRootFacet.
 */
package atg.searchadmin.repository.service;

import atg.core.i18n.LocaleTools;
import atg.searchadmin.repository.beans.facets.BaseFacet;
import atg.searchadmin.repository.beans.facets.Facet;
import atg.searchadmin.repository.beans.facets.FacetSet;
import atg.searchadmin.repository.beans.facets.FacetSetMapping;
import atg.searchadmin.repository.beans.facets._FacetSetMapping_BeanImpl;
import atg.searchadmin.repository.beans.facets._FacetSet_BeanImpl;
import atg.searchadmin.repository.beans.facets._Facet_BeanImpl;
import atg.searchadmin.utils.LocalizationHelper;

import java.text.SimpleDateFormat;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This is SAX parser for specific case when we need for missed facets to save them in XML body
 *
 */
public class FacetInfoParser extends BaseFacetSetParser{
  /** CLASS VERSION */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/repository/service/FacetInfoParser.java#2 $$Change: 768601 $";
  private String mRootId;
  private String mPrefix;
    
  /**
   * Either the FacetSet built by createFacetSet or the Facet whose id matched mRootId; null until
   * one of them is seen.
   */
  private BaseFacet mRootFacet;
    
  /**
   * Return root facet
   * @return the mRootFacet
   */
  public BaseFacet getRootFacet() {
    return mRootFacet;
  }
  /**
   * Constructor
   * @param pRootId - id of the facet what should be a root
   * @param pPrefix - prefix of creates facets
   */
  public FacetInfoParser(String pRootId, String pPrefix){
    super(new SimpleDateFormat(LocalizationHelper.getInstance().getDateTimeWithSecondsPattern(),
                               LocaleTools.getInstance().getUserFormattingLocaleHelper().getLocale()));
    mRootId = pRootId;
    mPrefix = pPrefix;
  }
    
  @Override
  protected FacetSet createFacetSet(Attributes pAttributes) throws SAXException {
    FacetSet facetSet = null;
    if(mRootId == null){
      facetSet = new _FacetSet_BeanImpl();
      facetSet.setName(pAttributes.getValue("name"));
      mRootFacet = facetSet;
    }
    return facetSet;
  }
  @Override
  protected FacetSet getFacetSet() {
    // Yields null while no root exists or when the root is not a FacetSet.
    return (mRootFacet != null && mRootFacet instanceof FacetSet) ? (FacetSet) mRootFacet : null;
  }
  @Override
  protected BaseFacet createFacet(BaseFacet pParent, Attributes pAttributes) throws SAXException {
    Facet f = new _Facet_BeanImpl();
    String id = pAttributes.getValue("id");
    // If the root id appears more than once, the later match replaces mRootFacet.
    if(mRootId != null && mRootId.equals(id)){
      f.setId(mPrefix + id);
      fillFacet(f, pAttributes);
      mRootFacet = f;
    }else if(mRootFacet != null && mRootFacet == pParent){
      f.setId(mPrefix + id);
      fillFacet(f, pAttributes);
      pParent.getChildFacets().add(f);
      f.setParentBaseFacet(pParent);
    }else if(mRootFacet != null && mRootFacet.getChildFacets().contains(pParent)){
      f.setId(mPrefix + id);
      pParent.getChildFacets().add(f);
      f.setParentBaseFacet(pParent);
    }else{
      f.setParentBaseFacet(pParent);
    }
    return f;
  }
  @Override
  protected FacetSetMapping createMapping() throws SAXException {
    // A bare bean with no facet id, not saved anywhere.
    FacetSetMapping m = new _FacetSetMapping_BeanImpl();
    return m;
  }
}
