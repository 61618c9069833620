/*
 * Wraps a queryRuleSet repository item as a QueryRuleSet bean and adds description and
 * lastModified to the properties the parent-node superclass keeps. Reads go straight to the
 * inherited item. Each setter first calls prepareInstanceForWrite, so the write lands on the
 * inherited mutable item.
 */
package atg.searchadmin.repository.beans.queryrule;

import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJSupport;

import java.util.Date;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;

/**
 * The repository implementation of QueryRuleSet: its properties are those of a queryRuleSet item of
 * the repository.
 */
public class _QueryRuleSet_ReposImpl extends _QueryParentNode_ReposImpl implements QueryRuleSet {

  private static final long serialVersionUID = 1L;

  _QueryRuleSet_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    super(pItem, pNewlyCreated);
  }

  public String getDescription() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "description");
  }

  public void setDescription(String pValue) throws EJBException {
    // This must run before the write below, because the inherited mutable item is still null when
    // the wrapper was not built as newly created.
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "description", "atg.searchadmin.repository.beans.queryrule.QueryRuleSet");
  }

  public Date getLastModified() throws EJBException {
    return (Date) RJSupport.getPropertyValue(mItem, "lastModified");
  }

  public void setLastModified(Date pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "lastModified", "atg.searchadmin.repository.beans.queryrule.QueryRuleSet");
  }

  @Override
  public EJBLocalHome getEJBLocalHome() {
    return QueryRuleRepositoryHomes.reposImpl.mQueryRuleSetHome;
  }

  @Override
  public String _getItemDescriptorName() {return "queryRuleSet";}

  @Override
  public Class _getObjectInterfaceClass() {return QueryRuleSet.class;}

  /**
   * The superclass properties are copied first, then the two set-level ones, and the id is left
   * alone. Each setter on the destination makes that destination writable by its own call to
   * prepareInstanceForWrite.
   */
  public void copyTo(QueryRuleSet destination) throws EJBException {
    destination.setName(getName());
    destination.setNodeType(getNodeType());
    destination.setChildQueryRuleGroups(getChildQueryRuleGroups());
    destination.setDescription(getDescription());
    destination.setLastModified(getLastModified());
  }
}
