/*
 * Exposes the properties of one facet repository item as typed Java accessors. Every getter reads
 * the named property from mItem and converts it. Primitives go through RJSupport.toBoolean or
 * toInt, enumerations through the sInstanceByValue map of their class, item references through a
 * bean factory, and lists and strings through a cast. Every setter first calls
 * prepareInstanceForWrite and then writes the raw value to mMutableItem, so reads and writes use
 * two different item fields that come from the base class. Optional primitives also get a
 * getHasX/setHasX pair that works on the raw null value directly.
 */
package atg.searchadmin.repository.beans.facets;

import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJSupport;
import atg.searchadmin.repository.beans.SearchAdminRepositoryHomes;

import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;

/**
 * The repository implementation of Facet: its properties are those of a facet item of
 * the repository.
 */
public class _Facet_ReposImpl extends _BaseFacet_ReposImpl implements Facet {

  private static final long serialVersionUID = 1L;

  /**
   * Package-private, so only code in this package can wrap a repository item in this class; both
   * arguments go to the base class unchanged.
   */
  _Facet_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    super(pItem, pNewlyCreated);
  }

  /**
   * Converts whatever is stored, including nothing at all, to a boolean, so a caller that must
   * tell an unset flag from a stored false asks getHasCase instead.
   */
  public boolean isCase() throws EJBException {
    return RJSupport.toBoolean(RJSupport.getPropertyValue(mItem, "case"));
  }

  public boolean getHasCase() throws EJBException {
    // Tests the raw property for null without any conversion; among these accessors, this is the
    // only way to learn whether case holds a value.
    return RJSupport.getPropertyValue(mItem, "case") != null;
  }

  public void setCase(boolean pValue) throws EJBException {
    // Must come before the write, because the value goes to mMutableItem rather than mItem; every
    // setter in this class keeps this order, and a new one should too.
    prepareInstanceForWrite();
    // The primitive is boxed by RJSupport.toObject before it is written, since the item holds
    // objects.
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "case", "atg.searchadmin.repository.beans.facets.Facet");
  }

  /**
   * Clearing the flag clears the value; setting it leaves the value as it is.
   */
  public void setHasCase(boolean pHas) throws EJBException {
    // Example: setHasCase(true) on an unset property writes nothing, so getHasCase stays false
    // until setCase stores a value; setHasCase(false) writes null even when nothing was set.
    if (!pHas) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue(mMutableItem, null, "case", "atg.searchadmin.repository.beans.facets.Facet");
    }
  }

  public List<String> getExcludedFacetValues() throws EJBException {
    // Unchecked cast: the elements are not checked here, so a non-String element only fails later,
    // when a caller reads it as a String.
    return (List<String>) RJSupport.getPropertyValue(mItem, "excludedFacetValues");
  }

  public void setExcludedFacetValues(List pValue) throws EJBException {
    prepareInstanceForWrite();
    // Takes a raw List, so the String element type that the getter promises is not enforced on
    // write.
    RJSupport.setPropertyValue(mMutableItem, pValue, "excludedFacetValues", "atg.searchadmin.repository.beans.facets.Facet");
  }

  /**
   * Same pattern as excludedFacetValues: a raw List goes in and a List<String> cast comes out.
   */
  public List<String> getFacetSpecifiedRanges() throws EJBException {
    return (List<String>) RJSupport.getPropertyValue(mItem, "facetSpecifiedRanges");
  }

  public void setFacetSpecifiedRanges(List pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "facetSpecifiedRanges", "atg.searchadmin.repository.beans.facets.Facet");
  }

  /**
   * filter follows the same converting getter, null-testing getHasFilter and clear-only
   * setHasFilter pattern as case.
   */
  public boolean isFilter() throws EJBException {
    return RJSupport.toBoolean(RJSupport.getPropertyValue(mItem, "filter"));
  }

  public boolean getHasFilter() throws EJBException {
    return RJSupport.getPropertyValue(mItem, "filter") != null;
  }

  public void setFilter(boolean pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "filter", "atg.searchadmin.repository.beans.facets.Facet");
  }

  /**
   * Clearing the flag clears the value; setting it leaves the value as it is.
   */
  public void setHasFilter(boolean pHas) throws EJBException {
    if (!pHas) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue(mMutableItem, null, "filter", "atg.searchadmin.repository.beans.facets.Facet");
    }
  }

  /**
   * The int properties levels, minFacetValuesPerRange, numSizeOfRange, numberOfRanges, precision
   * and roundSelectionValues all follow the case pattern: RJSupport.toInt on read,
   * RJSupport.toObject on write, and a getHasX that looks at the raw value.
   */
  public int getLevels() throws EJBException {
    return RJSupport.toInt(RJSupport.getPropertyValue(mItem, "levels"));
  }

  public boolean getHasLevels() throws EJBException {
    return RJSupport.getPropertyValue(mItem, "levels") != null;
  }

  public void setLevels(int pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "levels", "atg.searchadmin.repository.beans.facets.Facet");
  }

  /**
   * Clearing the flag clears the value; setting it leaves the value as it is.
   */
  public void setHasLevels(boolean pHas) throws EJBException {
    if (!pHas) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue(mMutableItem, null, "levels", "atg.searchadmin.repository.beans.facets.Facet");
    }
  }

  public int getMinFacetValuesPerRange() throws EJBException {
    return RJSupport.toInt(RJSupport.getPropertyValue(mItem, "minFacetValuesPerRange"));
  }

  public boolean getHasMinFacetValuesPerRange() throws EJBException {
    return RJSupport.getPropertyValue(mItem, "minFacetValuesPerRange") != null;
  }

  public void setMinFacetValuesPerRange(int pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "minFacetValuesPerRange", "atg.searchadmin.repository.beans.facets.Facet");
  }

  /**
   * Clearing the flag clears the value; setting it leaves the value as it is.
   */
  public void setHasMinFacetValuesPerRange(boolean pHas) throws EJBException {
    if (!pHas) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue(mMutableItem, null, "minFacetValuesPerRange", "atg.searchadmin.repository.beans.facets.Facet");
    }
  }

  public int getNumSizeOfRange() throws EJBException {
    return RJSupport.toInt(RJSupport.getPropertyValue(mItem, "numSizeOfRange"));
  }

  public boolean getHasNumSizeOfRange() throws EJBException {
    return RJSupport.getPropertyValue(mItem, "numSizeOfRange") != null;
  }

  public void setNumSizeOfRange(int pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "numSizeOfRange", "atg.searchadmin.repository.beans.facets.Facet");
  }

  /**
   * Clearing the flag clears the value; setting it leaves the value as it is.
   */
  public void setHasNumSizeOfRange(boolean pHas) throws EJBException {
    if (!pHas) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue(mMutableItem, null, "numSizeOfRange", "atg.searchadmin.repository.beans.facets.Facet");
    }
  }

  public int getNumberOfRanges() throws EJBException {
    return RJSupport.toInt(RJSupport.getPropertyValue(mItem, "numberOfRanges"));
  }

  public boolean getHasNumberOfRanges() throws EJBException {
    return RJSupport.getPropertyValue(mItem, "numberOfRanges") != null;
  }

  public void setNumberOfRanges(int pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "numberOfRanges", "atg.searchadmin.repository.beans.facets.Facet");
  }

  /**
   * Clearing the flag clears the value; setting it leaves the value as it is.
   */
  public void setHasNumberOfRanges(boolean pHas) throws EJBException {
    if (!pHas) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue(mMutableItem, null, "numberOfRanges", "atg.searchadmin.repository.beans.facets.Facet");
    }
  }

  public BaseFacet getParentBaseFacet() throws EJBException {
    // The stored value is wrapped into a bean by RJSupport.wrapItem with
    // _BaseFacetHome_ReposImpl.sFactory; the cast to BaseFacet holds only if that factory builds a
    // BaseFacet for the item.
    return (BaseFacet) RJSupport.wrapItem(RJSupport.getPropertyValue(mItem, "parentBaseFacet"), _BaseFacetHome_ReposImpl.sFactory);
  }

  public void setParentBaseFacet(BaseFacet pValue) throws EJBException {
    prepareInstanceForWrite();
    // The bean is passed to setPropertyValue as given, while getParentBaseFacet wraps the stored
    // value on the way back, so a new reference property needs both halves.
    RJSupport.setPropertyValue(mMutableItem, pValue, "parentBaseFacet", "atg.searchadmin.repository.beans.facets.Facet");
  }

  public int getPrecision() throws EJBException {
    return RJSupport.toInt(RJSupport.getPropertyValue(mItem, "precision"));
  }

  public boolean getHasPrecision() throws EJBException {
    return RJSupport.getPropertyValue(mItem, "precision") != null;
  }

  public void setPrecision(int pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "precision", "atg.searchadmin.repository.beans.facets.Facet");
  }

  /**
   * Clearing the flag clears the value; setting it leaves the value as it is.
   */
  public void setHasPrecision(boolean pHas) throws EJBException {
    if (!pHas) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue(mMutableItem, null, "precision", "atg.searchadmin.repository.beans.facets.Facet");
    }
  }

  public String getPresentationName() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "presentationName");
  }

  public void setPresentationName(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "presentationName", "atg.searchadmin.repository.beans.facets.Facet");
  }

  public String getProperty() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "property");
  }

  public void setProperty(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "property", "atg.searchadmin.repository.beans.facets.Facet");
  }

  public FacetPropertyType getPropertyType() throws EJBException {
    // Maps the stored raw value back to its FacetPropertyType instance through
    // FacetPropertyType.sInstanceByValue. The names of the enumeration class, the property and the
    // Facet interface are passed along with it.
    return (FacetPropertyType) RJSupport.getEnumerationByValue(RJSupport.getPropertyValue(mItem, "propertyType"), FacetPropertyType.sInstanceByValue, "atg.searchadmin.repository.beans.facets.FacetPropertyType", "propertyType", "atg.searchadmin.repository.beans.facets.Facet");
  }

  public void setPropertyType(FacetPropertyType pValue) throws EJBException {
    prepareInstanceForWrite();
    // Stores the instance's mValue rather than the instance itself, and null for a null argument,
    // so the value written here is the very key that sInstanceByValue maps back in
    // getPropertyType.
    RJSupport.setPropertyValue(mMutableItem, pValue == null ? null : pValue.mValue, "propertyType", "atg.searchadmin.repository.beans.facets.Facet");
  }

  public int getRoundSelectionValues() throws EJBException {
    return RJSupport.toInt(RJSupport.getPropertyValue(mItem, "roundSelectionValues"));
  }

  public boolean getHasRoundSelectionValues() throws EJBException {
    return RJSupport.getPropertyValue(mItem, "roundSelectionValues") != null;
  }

  public void setRoundSelectionValues(int pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "roundSelectionValues", "atg.searchadmin.repository.beans.facets.Facet");
  }

  /**
   * Clearing the flag clears the value; setting it leaves the value as it is.
   */
  public void setHasRoundSelectionValues(boolean pHas) throws EJBException {
    if (!pHas) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue(mMutableItem, null, "roundSelectionValues", "atg.searchadmin.repository.beans.facets.Facet");
    }
  }

  public String getSelect() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "select");
  }

  public void setSelect(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "select", "atg.searchadmin.repository.beans.facets.Facet");
  }

  /**
   * selectionType and sortType use the same round trip as propertyType: mValue is written, and it
   * is looked up again in the sInstanceByValue map of their own class.
   */
  public FacetSelectionType getSelectionType() throws EJBException {
    return (FacetSelectionType) RJSupport.getEnumerationByValue(RJSupport.getPropertyValue(mItem, "selectionType"), FacetSelectionType.sInstanceByValue, "atg.searchadmin.repository.beans.facets.FacetSelectionType", "selectionType", "atg.searchadmin.repository.beans.facets.Facet");
  }

  public void setSelectionType(FacetSelectionType pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue == null ? null : pValue.mValue, "selectionType", "atg.searchadmin.repository.beans.facets.Facet");
  }

  public FacetSortType getSortType() throws EJBException {
    return (FacetSortType) RJSupport.getEnumerationByValue(RJSupport.getPropertyValue(mItem, "sortType"), FacetSortType.sInstanceByValue, "atg.searchadmin.repository.beans.facets.FacetSortType", "sortType", "atg.searchadmin.repository.beans.facets.Facet");
  }

  public void setSortType(FacetSortType pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue == null ? null : pValue.mValue, "sortType", "atg.searchadmin.repository.beans.facets.Facet");
  }

  public List<String> getSpecifiedFacetValues() throws EJBException {
    return (List<String>) RJSupport.getPropertyValue(mItem, "specifiedFacetValues");
  }

  public void setSpecifiedFacetValues(List pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "specifiedFacetValues", "atg.searchadmin.repository.beans.facets.Facet");
  }

  public FacetSet getTopFacetSet() throws EJBException {
    // Wraps with the same _BaseFacetHome_ReposImpl.sFactory as the parent and then casts to
    // FacetSet, so the stored item must wrap as a FacetSet.
    return (FacetSet) RJSupport.wrapItem(RJSupport.getPropertyValue(mItem, "topFacetSet"), _BaseFacetHome_ReposImpl.sFactory);
  }

  public void setTopFacetSet(FacetSet pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "topFacetSet", "atg.searchadmin.repository.beans.facets.Facet");
  }

  public String getValuedata() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "valuedata");
  }

  public void setValuedata(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "valuedata", "atg.searchadmin.repository.beans.facets.Facet");
  }

  @Override
  public EJBLocalHome _getBeanHome() {
    // Answers with the facet home held by SearchAdminRepositoryHomes.beanImpl, while
    // getEJBLocalHome answers with the one held by reposImpl. The two methods read different
    // fields, so the pairing matters when either is changed.
    return SearchAdminRepositoryHomes.beanImpl.mFacetHome;
  }

  @Override
  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.reposImpl.mFacetHome;
  }

  @Override
  public String _getItemDescriptorName() {return "facet";}

  @Override
  public Class _getObjectInterfaceClass() {return Facet.class;}

  /**
   * Copies by calling the destination's own setters with this bean's getters, so every write takes
   * the destination's usual setter path. The has-flags are not copied; each primitive goes across
   * as the value its getter converts to. Enumerations, references and lists are passed on exactly
   * as the getters return them.
   */
  public void copyTo(Facet destination) throws EJBException {
    // The first two properties come from the inherited base facet accessors; the rest follow the
    // order in which this class declares its accessors.
    destination.setBaseFacetType(getBaseFacetType());
    destination.setName(getName());
    destination.setCase(isCase());
    destination.setExcludedFacetValues(getExcludedFacetValues());
    destination.setFacetSpecifiedRanges(getFacetSpecifiedRanges());
    destination.setFilter(isFilter());
    destination.setLevels(getLevels());
    destination.setMinFacetValuesPerRange(getMinFacetValuesPerRange());
    destination.setNumSizeOfRange(getNumSizeOfRange());
    destination.setNumberOfRanges(getNumberOfRanges());
    destination.setParentBaseFacet(getParentBaseFacet());
    destination.setPrecision(getPrecision());
    destination.setPresentationName(getPresentationName());
    destination.setProperty(getProperty());
    destination.setPropertyType(getPropertyType());
    destination.setRoundSelectionValues(getRoundSelectionValues());
    destination.setSelect(getSelect());
    destination.setSelectionType(getSelectionType());
    destination.setSortType(getSortType());
    destination.setSpecifiedFacetValues(getSpecifiedFacetValues());
    destination.setTopFacetSet(getTopFacetSet());
    destination.setValuedata(getValuedata());
  }
}
