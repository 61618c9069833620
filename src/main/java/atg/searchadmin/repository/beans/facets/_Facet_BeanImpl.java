/*
 * Holds a facet in plain fields for beans-only mode. Each optional scalar is a boxed field where
 * null means unset. A getter turns null into false or 0, getHas* reports whether a value is set, a
 * setter sets it, and setHas*(false) clears it. List fields start empty and are shared by
 * reference. copyTo pushes every property through the Facet setters to another facet.
 */
package atg.searchadmin.repository.beans.facets;

import atg.searchadmin.repository.beans.SearchAdminRepositoryHomes;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;

/**
 * The bean implementation of Facet for the BeansOnly mode.
 */
public class _Facet_BeanImpl extends _BaseFacet_BeanImpl
  implements Facet {

  private static final long serialVersionUID = 1L;

  /** case property value */
  Boolean mCase;

  /** excludedFacetValues property value */
  List<String> mExcludedFacetValues = new ArrayList();

  /** facetSpecifiedRanges property value */
  List<String> mFacetSpecifiedRanges = new ArrayList();

  /** filter property value */
  Boolean mFilter;

  /** levels property value */
  Integer mLevels;

  /** minFacetValuesPerRange property value */
  Integer mMinFacetValuesPerRange;

  /** numSizeOfRange property value */
  Integer mNumSizeOfRange;

  /** numberOfRanges property value */
  Integer mNumberOfRanges;

  /** parentBaseFacet property value */
  BaseFacet mParentBaseFacet;

  /** precision property value */
  Integer mPrecision;

  /** presentationName property value */
  String mPresentationName;

  /** property property value */
  String mProperty;

  /** propertyType property value */
  FacetPropertyType mPropertyType;

  /** roundSelectionValues property value */
  Integer mRoundSelectionValues;

  /** select property value */
  String mSelect;

  /** selectionType property value */
  FacetSelectionType mSelectionType;

  /** sortType property value */
  FacetSortType mSortType;

  /** specifiedFacetValues property value */
  List<String> mSpecifiedFacetValues = new ArrayList();

  /** topFacetSet property value */
  FacetSet mTopFacetSet;

  /** valuedata property value */
  String mValuedata;

  public boolean isCase() {
    // An unset value reads as false, so a getter alone cannot tell unset from false; getHasCase
    // can.
    return mCase == null ? false : mCase;
  }

  public boolean getHasCase() {
    return mCase != null;
  }

  public void setCase(boolean value) {
    // Autoboxing stores a non-null value, so getHasCase becomes true even for false.
    mCase = value;
  }

  public void setHasCase(boolean value) {
    // Only clearing is possible: setHasCase(true) leaves an unset value unset, and a set value
    // keeps it.
    if (!value)
      mCase = null;
  }

  public List<String> getExcludedFacetValues() {
    return mExcludedFacetValues;
  }

  public void setExcludedFacetValues(List value) {
    // Stores the caller's list itself, so changes made to that list later show here.
    mExcludedFacetValues = value;
  }

  public List<String> getFacetSpecifiedRanges() {
    return mFacetSpecifiedRanges;
  }

  public void setFacetSpecifiedRanges(List value) {
    mFacetSpecifiedRanges = value;
  }

  public boolean isFilter() {
    return mFilter == null ? false : mFilter;
  }

  public boolean getHasFilter() {
    return mFilter != null;
  }

  public void setFilter(boolean value) {
    mFilter = value;
  }

  public void setHasFilter(boolean value) {
    if (!value)
      mFilter = null;
  }

  public int getLevels() {
    // An unset level reads as 0; for example setLevels(3) then setHasLevels(false) gives
    // getLevels() 0 and getHasLevels() false.
    return mLevels == null ? 0 : mLevels;
  }

  public boolean getHasLevels() {
    return mLevels != null;
  }

  public void setLevels(int value) {
    mLevels = value;
  }

  public void setHasLevels(boolean value) {
    // As with the other has-setters, true does nothing; only a setLevels call marks the value as
    // set.
    if (!value)
      mLevels = null;
  }

  public int getMinFacetValuesPerRange() {
    return mMinFacetValuesPerRange == null ? 0 : mMinFacetValuesPerRange;
  }

  public boolean getHasMinFacetValuesPerRange() {
    return mMinFacetValuesPerRange != null;
  }

  public void setMinFacetValuesPerRange(int value) {
    mMinFacetValuesPerRange = value;
  }

  public void setHasMinFacetValuesPerRange(boolean value) {
    if (!value)
      mMinFacetValuesPerRange = null;
  }

  public int getNumSizeOfRange() {
    return mNumSizeOfRange == null ? 0 : mNumSizeOfRange;
  }

  public boolean getHasNumSizeOfRange() {
    return mNumSizeOfRange != null;
  }

  public void setNumSizeOfRange(int value) {
    mNumSizeOfRange = value;
  }

  public void setHasNumSizeOfRange(boolean value) {
    if (!value)
      mNumSizeOfRange = null;
  }

  public int getNumberOfRanges() {
    return mNumberOfRanges == null ? 0 : mNumberOfRanges;
  }

  public boolean getHasNumberOfRanges() {
    return mNumberOfRanges != null;
  }

  public void setNumberOfRanges(int value) {
    mNumberOfRanges = value;
  }

  public void setHasNumberOfRanges(boolean value) {
    if (!value)
      mNumberOfRanges = null;
  }

  public BaseFacet getParentBaseFacet() {
    // A plain reference held only in this bean, unlike the RQL query the repository home runs
    // against parentBaseFacet.
    return mParentBaseFacet;
  }

  public void setParentBaseFacet(BaseFacet value) {
    mParentBaseFacet = value;
  }

  public int getPrecision() {
    return mPrecision == null ? 0 : mPrecision;
  }

  public boolean getHasPrecision() {
    return mPrecision != null;
  }

  public void setPrecision(int value) {
    mPrecision = value;
  }

  public void setHasPrecision(boolean value) {
    if (!value)
      mPrecision = null;
  }

  public String getPresentationName() {
    return mPresentationName;
  }

  public void setPresentationName(String value) {
    mPresentationName = value;
  }

  public String getProperty() {
    return mProperty;
  }

  public void setProperty(String value) {
    mProperty = value;
  }

  public FacetPropertyType getPropertyType() {
    return mPropertyType;
  }

  public void setPropertyType(FacetPropertyType value) {
    mPropertyType = value;
  }

  public int getRoundSelectionValues() {
    return mRoundSelectionValues == null ? 0 : mRoundSelectionValues;
  }

  public boolean getHasRoundSelectionValues() {
    return mRoundSelectionValues != null;
  }

  public void setRoundSelectionValues(int value) {
    mRoundSelectionValues = value;
  }

  public void setHasRoundSelectionValues(boolean value) {
    if (!value)
      mRoundSelectionValues = null;
  }

  public String getSelect() {
    return mSelect;
  }

  public void setSelect(String value) {
    mSelect = value;
  }

  public FacetSelectionType getSelectionType() {
    return mSelectionType;
  }

  public void setSelectionType(FacetSelectionType value) {
    mSelectionType = value;
  }

  public FacetSortType getSortType() {
    return mSortType;
  }

  public void setSortType(FacetSortType value) {
    mSortType = value;
  }

  public List<String> getSpecifiedFacetValues() {
    return mSpecifiedFacetValues;
  }

  public void setSpecifiedFacetValues(List value) {
    mSpecifiedFacetValues = value;
  }

  public FacetSet getTopFacetSet() {
    return mTopFacetSet;
  }

  public void setTopFacetSet(FacetSet value) {
    mTopFacetSet = value;
  }

  public String getValuedata() {
    return mValuedata;
  }

  public void setValuedata(String value) {
    mValuedata = value;
  }

  @Override
  public String _getItemDescriptorName() {return "facet";}

  public void copyTo(Facet destination) throws EJBException {
    destination.setBaseFacetType(getBaseFacetType());
    destination.setName(getName());
    // The primitive getters turn unset into false or 0, so unset values arrive as explicit ones.
    // With a beans-only destination, an unset case becomes false with getHasCase true, and an
    // unset levels becomes 0 with getHasLevels true.
    destination.setCase(isCase());
    // List properties are passed by reference, so a beans-only destination shares these lists with
    // this bean.
    destination.setExcludedFacetValues(getExcludedFacetValues());
    destination.setFacetSpecifiedRanges(getFacetSpecifiedRanges());
    destination.setFilter(isFilter());
    destination.setLevels(getLevels());
    destination.setMinFacetValuesPerRange(getMinFacetValuesPerRange());
    destination.setNumSizeOfRange(getNumSizeOfRange());
    destination.setNumberOfRanges(getNumberOfRanges());
    // Parent and top facet set are copied as references, not as copies.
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

  public EJBLocalHome getEJBLocalHome() {
    // The bean home from SearchAdminRepositoryHomes.beanImpl.
    return SearchAdminRepositoryHomes.beanImpl.mFacetHome;
  }

  public EJBLocalHome _getRepositoryHome() {
    // The repository home for the same facet type, from SearchAdminRepositoryHomes.reposImpl.
    return SearchAdminRepositoryHomes.reposImpl.mFacetHome;
  }
}
