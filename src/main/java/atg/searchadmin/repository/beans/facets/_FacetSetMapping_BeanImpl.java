/*
 * Holds a facet-set mapping in plain fields for beans-only mode, with no repository item behind
 * it. Getters and setters read and write those fields directly. The persistence and identity
 * methods are no-ops or reference checks. getEJBLocalHome and _getRepositoryHome point to the bean
 * and repository homes held by SearchAdminRepositoryHomes.
 */
package atg.searchadmin.repository.beans.facets;

import atg.repository.tojava.runtime.RJBeanObject;
import atg.repository.tojava.runtime.RJSupport;
import atg.searchadmin.repository.beans.SearchAdminRepositoryHomes;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * The bean implementation of FacetSetMapping for the BeansOnly mode.
 */
public class _FacetSetMapping_BeanImpl extends _FacetSetMapping_Impl
  implements FacetSetMapping, RJBeanObject {

  private static final long serialVersionUID = 1L;

  /** facetId property value */
  String mFacetId;

  /** id property value */
  String mId;

  /** mapping property value */
  String mMapping;

  public String getFacetId() {
    return mFacetId;
  }

  public void setFacetId(String value) {
    mFacetId = value;
  }

  public String getId() {
    return mId;
  }

  public void setId(String value) {
    mId = value;
  }

  public String getMapping() {
    return mMapping;
  }

  public void setMapping(String value) {
    mMapping = value;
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
   * Always true, since the plain fields can be set at any time.
   */
  public boolean _isMutable() {
    return true;
  }

  /**
   * A bean object has no repository id; the result comes from
   * RJSupport.cantCallGetPrimaryKeyOnBean.
   */
  public Object getPrimaryKey() throws EJBException {
     return RJSupport.cantCallGetPrimaryKeyOnBean();
  }

  /**
   * Identity is by object reference only, so two beans with equal fields are not identical.
   */
  public boolean isIdentical(EJBLocalObject obj) {return obj == this;}

  /**
   * Removing does nothing, since no stored item exists.
   */
  public void remove() throws RemoveException {
  }

  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.beanImpl.mFacetSetMappingHome;
  }

  public EJBLocalHome _getRepositoryHome() {
    return SearchAdminRepositoryHomes.reposImpl.mFacetSetMappingHome;
  }
}
