/*
 * Wraps a queryRuleGroup repository item as a QueryRuleGroup bean, building on
 * _QueryParentNode_ReposImpl, whose item fields and write preparation it uses. Reference
 * properties come back as beans: child rules are wrapped with the queryRule home's factory and the
 * parent with the parent-node home's factory. The three derived values are not stored on the item
 * but computed by one QueryRuleMethods instance shared by all groups.
 */
package atg.searchadmin.repository.beans.queryrule;

import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJSupport;
import atg.searchadmin.repository.service.methods.QueryRuleMethods;

import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;

/**
 * The repository implementation of QueryRuleGroup: its properties are those of a queryRuleGroup item of
 * the repository.
 */
public class _QueryRuleGroup_ReposImpl extends _QueryParentNode_ReposImpl implements QueryRuleGroup {

  private static final long serialVersionUID = 1L;

  _QueryRuleGroup_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    super(pItem, pNewlyCreated);
  }

  public List getChildQueryRules() throws EJBException {
    // Each element of the stored list is wrapped, so callers get QueryRule beans rather than raw
    // items.
    return RJSupport.wrapList(RJSupport.getPropertyValue(mItem, "childQueryRules"), _QueryRuleHome_ReposImpl.sFactory);
  }

  public void setChildQueryRules(List pValue) throws EJBException {
    prepareInstanceForWrite();
    // The list is passed to RJSupport as given; only reading wraps the elements.
    RJSupport.setPropertyValue(mMutableItem, pValue, "childQueryRules", "atg.searchadmin.repository.beans.queryrule.QueryRuleGroup");
  }

  public QueryParentNode getParentNode() throws EJBException {
    return (QueryParentNode) RJSupport.wrapItem(RJSupport.getPropertyValue(mItem, "parentNode"), _QueryParentNodeHome_ReposImpl.sFactory);
  }

  public void setParentNode(QueryParentNode pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "parentNode", "atg.searchadmin.repository.beans.queryrule.QueryRuleGroup");
  }

  public int getSeq() throws EJBException {
    return RJSupport.toInt(RJSupport.getPropertyValue(mItem, "seq"));
  }

  public void setSeq(int pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "seq", "atg.searchadmin.repository.beans.queryrule.QueryRuleGroup");
  }

  @Override
  public EJBLocalHome getEJBLocalHome() {
    return QueryRuleRepositoryHomes.reposImpl.mQueryRuleGroupHome;
  }

  @Override
  public String _getItemDescriptorName() {return "queryRuleGroup";}

  @Override
  public Class _getObjectInterfaceClass() {return QueryRuleGroup.class;}

  public void copyTo(QueryRuleGroup destination) throws EJBException {
    // The id is not copied, so the destination keeps its own identity; name, node type and child
    // groups come from the parent class's getters.
    destination.setName(getName());
    destination.setNodeType(getNodeType());
    destination.setChildQueryRuleGroups(getChildQueryRuleGroups());
    destination.setChildQueryRules(getChildQueryRules());
    destination.setParentNode(getParentNode());
    destination.setSeq(getSeq());
  }

  /** The derived properties, computed by QueryRuleMethods. */
  static QueryRuleMethods sSubMethods = new QueryRuleMethods();

  public int getQueryRules() throws EJBException {
    // Hands this wrapper to the shared helper on every call; this class caches nothing.
    return sSubMethods.getQueryRules(this);
  }

  public String getQueryRuleGroupParentNode() throws EJBException {
    return sSubMethods.getQueryRuleGroupParentNode(this);
  }

  public String getParentNodeType() throws EJBException {
    return sSubMethods.getParentNodeType(this);
  }
}
