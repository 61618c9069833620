/*
 * In-memory BaseFacet whose properties live in plain fields, so nothing is persisted. Its children
 * sit in a LinkedHashSet that callers edit directly. The two homes in SearchAdminRepositoryHomes
 * link this bean to its beans-only and repository counterparts.
 */
package atg.searchadmin.repository.beans.facets;

import atg.repository.tojava.runtime.RJBeanObject;
import atg.repository.tojava.runtime.RJSupport;
import atg.searchadmin.repository.beans.SearchAdminRepositoryHomes;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * The bean implementation of BaseFacet for the BeansOnly mode.
 */
public class _BaseFacet_BeanImpl extends _BaseFacet_Impl
  implements BaseFacet, RJBeanObject {

  private static final long serialVersionUID = 1L;

  /** baseFacetType property value */
  BaseFacetBaseFacetType mBaseFacetType;

  /** childFacetItems property value */
  Set mChildFacetItems = new LinkedHashSet();

  /** id property value */
  String mId;

  /** name property value */
  String mName;

  public BaseFacetBaseFacetType getBaseFacetType() {
    return mBaseFacetType;
  }

  public void setBaseFacetType(BaseFacetBaseFacetType value) {
    mBaseFacetType = value;
  }

  /**
   * Returns the live set, so callers add and remove children directly and iteration follows
   * insertion order; no setter exists.
   */
  public Set getChildFacetItems() {
    return mChildFacetItems;
  }

  public String getId() {
    return mId;
  }

  public void setId(String value) {
    mId = value;
  }

  public String getName() {
    return mName;
  }

  public void setName(String value) {
    mName = value;
  }

  /**
   * In beans-only mode there is no backing repository item, so writing and preparing for
   * write do nothing.
   */
  public void writeInstance() throws EJBException {
  }

  public void prepareInstanceForWrite() throws EJBException {
  }

  /**
   * Always true, since a bean holds its values in fields and never needs preparing for write.
   */
  public boolean _isMutable() {
    return true;
  }

  /**
   * A bean has no repository id to serve as a key, so the call is handed to
   * RJSupport.cantCallGetPrimaryKeyOnBean.
   */
  public Object getPrimaryKey() throws EJBException {
     return RJSupport.cantCallGetPrimaryKeyOnBean();
  }

  /**
   * Compares identity only, so two beans with equal fields are still distinct.
   */
  public boolean isIdentical(EJBLocalObject obj) {return obj == this;}

  public void remove() throws RemoveException {
  }

  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.beanImpl.mBaseFacetHome;
  }

  /**
   * Gives the repository-mode home, the counterpart of getEJBLocalHome above.
   */
  public EJBLocalHome _getRepositoryHome() {
    return SearchAdminRepositoryHomes.reposImpl.mBaseFacetHome;
  }
}
