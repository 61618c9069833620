/*
 * Holds a customization item, the data adapter it came from and an optional data selection, and
 * converts between such a holder and a text id of the form adapterId:type:itemId. Building the id
 * reads the adapter id through the selection. Parsing an id goes through a ContentService to find
 * the adapter and then the item info. Equality and hashing use only the item and the adapter, so
 * two holders that differ only in selection count as equal.
 */
package atg.searchadmin.repository.service;

import atg.core.util.StringUtils;
import atg.search.adapter.customization.CustomizationDataAdapter;
import atg.search.adapter.customization.CustomizationItem;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.exception.AdapterException;
import atg.searchadmin.repository.beans.BaseCustomizationDataSelection;
import atg.searchadmin.repository.beans.ContentSourceAdapter;

import javax.ejb.FinderException;

public class CustomizationItemInfo {
  
  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/service/CustomizationItemInfo.java#2 $$Change: 768601 $";  
  
  CustomizationItem mCustomizationItem;
  BaseCustomizationDataSelection mCustomizationSelection;
  CustomizationDataAdapter mCustomizationDataAdapter;
  
  public void setCustomizationItem(CustomizationItem pCustomizationItem) {
    mCustomizationItem = pCustomizationItem;
  }
  public CustomizationItem getCustomizationItem() {
    return mCustomizationItem;
  }
  public void setCustomizationDataAdapter(CustomizationDataAdapter pCustomizationDataAdapter) {
    mCustomizationDataAdapter = pCustomizationDataAdapter;
  }
  public CustomizationDataAdapter getCustomizationDataAdapter() {
    return mCustomizationDataAdapter;
  }
  public void setCustomizationSelection(BaseCustomizationDataSelection pCustomizationSelection) {
    mCustomizationSelection = pCustomizationSelection;
  }
  public BaseCustomizationDataSelection getCustomizationSelection() {
    return mCustomizationSelection;
  }
  

  /**
   * @return a string id of the form adapterId:type:itemId
   */
  public String getCustomizationItemInfoIdString() {
    // With adapter id "csa1" and item id "42" this gives "csa1:<type>:42". A null selection leaves
    // the first part empty, so the id starts with ":", and a null item throws a
    // NullPointerException.
    return "" + 
      ((mCustomizationSelection == null) ? "" : mCustomizationSelection.getContentSourceAdapter().getId()) +
      ":" + getCustomizationItem().getCustomizationType() +
      ":" + getCustomizationItem().getId();
  }
  
  /**
   * @param pContentService service used to look up the adapter and the item
   * @param pIdString id of the form adapterId:type:itemId
   * @return the matching CustomizationItemInfo, or null if pIdString is null
   * @throws AdapterException
   */
  public static CustomizationItemInfo getCustomizationItemInfoFromIdString(ContentService pContentService ,String pIdString) throws AdapterException{
    if(pIdString == null) {
      return null;
    }
    // Only the first two colons split the id, so with "a:b:c:d" the item id is "c:d". An id with
    // fewer than two colons is rejected with IllegalArgumentException.
    int idxColon = pIdString.indexOf(":"); 
    if(idxColon == -1) {
      throw new IllegalArgumentException(pIdString);
    }
    int idxColonNext = pIdString.indexOf(":", idxColon+1); 
    if(idxColonNext == -1) {
      throw new IllegalArgumentException(pIdString);
    }

    String idCSA = pIdString.substring(0,idxColon); 
    String strType = pIdString.substring(idxColon+1, idxColonNext);
    String idItem = pIdString.substring(idxColonNext+1);
    
    try {
      // The type is parsed first and the adapter is looked up by id, then the item info is built
      // from both. A FinderException from these lookups is wrapped in an AdapterException, while
      // other exceptions pass through unchanged.
      CustomizationType ctype = CustomizationType.getEnumFromString(strType);
      ContentSourceAdapter csa = pContentService.getContentSourceAdapterById(idCSA);
      CustomizationItemInfo info = pContentService.getCustomizationItemInfoFromContentSourceAdapter(csa, ctype, idItem);
      
      return info;
    } catch (FinderException e) {
      throw new AdapterException(e);
    }
    
  }

  /**
   * @param pIdString id of the form adapterId:type:itemId
   * @return the three parts of the id, or null if pIdString is null
   */
  public static String[] getCustomizationIdPartsFromIdString(String pIdString) {
    if(pIdString == null) {
      return null;
    }
    
    // Unlike the parser above, this one rejects any id that does not split into exactly three
    // parts, so "a:b:c:d" throws IllegalArgumentException here.
    String[] parts = StringUtils.splitStringAtCharacter(pIdString, ':');
    if(parts.length != 3 ) {
      throw new IllegalArgumentException(pIdString);
    }
    return parts;
  }

  /**
   * Gives true when both references are the same object, including both null, and false when only
   * the first is null. Otherwise the first object's equals decides.
   */
  private boolean nullSafeEquals(Object pObject1, Object pObject2) {
    if( pObject1 == pObject2 ) {
      return true;
    }
    if( pObject1 != null ) {
      return pObject1.equals(pObject2);
    }
    return false;
  }

  public boolean equals(Object pObject) {
    if(!(pObject instanceof CustomizationItemInfo)) {
      return false;
    }
    
    CustomizationItemInfo info = (CustomizationItemInfo) pObject;
    if(!nullSafeEquals(mCustomizationItem,info.mCustomizationItem)) {
      return false;
    }
    if(!nullSafeEquals(mCustomizationDataAdapter,info.mCustomizationDataAdapter)) {
      return false;
    }
    // selection is don't care here
    return true;
  }
  
  /**
   * Uses the same two fields as equals, so equal holders get equal hashes. With item hash 5 and
   * adapter hash 2 the result is 5*31+2 = 157. A null item counts as 0, and a null adapter leaves
   * the code as it is.
   */
  public int hashCode() {
    int code = 0;
    if(mCustomizationItem != null) {
      code = mCustomizationItem.hashCode();
    }
    if(mCustomizationDataAdapter != null) {
      code = code * 31 + mCustomizationDataAdapter.hashCode();
    }
    return code;
  }

  public String toString() {
    // Starts from Object's default class-and-hash text, then adds the fields in parentheses,
    // leaving out the selection when it is null.
    StringBuilder strbuf = new StringBuilder(super.toString());
    strbuf.append("(");
    strbuf.append("customizationItem=").append(mCustomizationItem);
    strbuf.append(", customizationDataAdapter=").append(mCustomizationDataAdapter);
    if(mCustomizationSelection != null) {
      strbuf.append(", customizationSelection=").append(mCustomizationSelection);
    }
    strbuf.append(")");
    return strbuf.toString();
  }

}
