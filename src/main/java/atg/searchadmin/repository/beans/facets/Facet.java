/*
 * Local EJB view of a single facet: a BaseFacet that adds the settings for how its values are
 * selected, ranged, sorted and presented. Enumerated settings use FacetPropertyType,
 * FacetSelectionType and FacetSortType. Each primitive setting comes with a has-flag pair, and the
 * facet links upward both to a parent node and to a FacetSet.
 */
package atg.searchadmin.repository.beans.facets;

import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface Facet extends EJBLocalObject, BaseFacet {
  /**
   * The boolean settings, case and filter, expose isX for the value and getHasX/setHasX as a
   * separate flag, because a primitive boolean has no null state to mark it unset.
   */
  boolean isCase() throws EJBException;

  boolean getHasCase() throws EJBException;

  void setCase(boolean pCase) throws EJBException;

  void setHasCase(boolean pHasCase) throws EJBException;

  List<String> getExcludedFacetValues() throws EJBException;

  void setExcludedFacetValues(List pExcludedFacetValues) throws EJBException;

  List<String> getFacetSpecifiedRanges() throws EJBException;

  void setFacetSpecifiedRanges(List pFacetSpecifiedRanges) throws EJBException;

  boolean isFilter() throws EJBException;

  boolean getHasFilter() throws EJBException;

  void setFilter(boolean pFilter) throws EJBException;

  void setHasFilter(boolean pHasFilter) throws EJBException;

  /**
   * Each int setting, from levels through roundSelectionValues, follows the same
   * value-plus-has-flag pairing, since an int has no null either.
   */
  int getLevels() throws EJBException;

  boolean getHasLevels() throws EJBException;

  void setLevels(int pLevels) throws EJBException;

  void setHasLevels(boolean pHasLevels) throws EJBException;

  int getMinFacetValuesPerRange() throws EJBException;

  boolean getHasMinFacetValuesPerRange() throws EJBException;

  void setMinFacetValuesPerRange(int pMinFacetValuesPerRange) throws EJBException;

  void setHasMinFacetValuesPerRange(boolean pHasMinFacetValuesPerRange) throws EJBException;

  int getNumSizeOfRange() throws EJBException;

  boolean getHasNumSizeOfRange() throws EJBException;

  void setNumSizeOfRange(int pNumSizeOfRange) throws EJBException;

  void setHasNumSizeOfRange(boolean pHasNumSizeOfRange) throws EJBException;

  int getNumberOfRanges() throws EJBException;

  boolean getHasNumberOfRanges() throws EJBException;

  void setNumberOfRanges(int pNumberOfRanges) throws EJBException;

  void setHasNumberOfRanges(boolean pHasNumberOfRanges) throws EJBException;

  /**
   * Typed as BaseFacet, so either a FacetSet or another Facet fits here, while getTopFacetSet
   * accepts only a FacetSet.
   */
  BaseFacet getParentBaseFacet() throws EJBException;

  void setParentBaseFacet(BaseFacet pParentBaseFacet) throws EJBException;

  int getPrecision() throws EJBException;

  boolean getHasPrecision() throws EJBException;

  void setPrecision(int pPrecision) throws EJBException;

  void setHasPrecision(boolean pHasPrecision) throws EJBException;

  String getPresentationName() throws EJBException;

  void setPresentationName(String pPresentationName) throws EJBException;

  String getProperty() throws EJBException;

  void setProperty(String pProperty) throws EJBException;

  /**
   * Holds one of the six FacetPropertyType instances, which exist only after
   * FacetPropertyType.initialize has run.
   */
  FacetPropertyType getPropertyType() throws EJBException;

  void setPropertyType(FacetPropertyType pPropertyType) throws EJBException;

  int getRoundSelectionValues() throws EJBException;

  boolean getHasRoundSelectionValues() throws EJBException;

  void setRoundSelectionValues(int pRoundSelectionValues) throws EJBException;

  void setHasRoundSelectionValues(boolean pHasRoundSelectionValues) throws EJBException;

  String getSelect() throws EJBException;

  void setSelect(String pSelect) throws EJBException;

  /**
   * Holds one of the four FacetSelectionType constants, available once
   * FacetSelectionType.initialize has run.
   */
  FacetSelectionType getSelectionType() throws EJBException;

  void setSelectionType(FacetSelectionType pSelectionType) throws EJBException;

  FacetSortType getSortType() throws EJBException;

  void setSortType(FacetSortType pSortType) throws EJBException;

  List<String> getSpecifiedFacetValues() throws EJBException;

  void setSpecifiedFacetValues(List pSpecifiedFacetValues) throws EJBException;

  FacetSet getTopFacetSet() throws EJBException;

  void setTopFacetSet(FacetSet pTopFacetSet) throws EJBException;

  String getValuedata() throws EJBException;

  void setValuedata(String pValuedata) throws EJBException;

  boolean isRemoved() throws EJBException;

  /**
   * Overloads the inherited copyTo(BaseFacet) with a Facet-typed target. The compiler picks which
   * one runs from the argument's static type, not its runtime type.
   */
  void copyTo(Facet target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
