/*
 * Holds the QueryRule behaviour that every implementation shares: the fixed item-descriptor name
 * and interface class, and a default isRemoved of false that the repository subclass overrides.
 * copyTo is built only from the interface's own getters and setters, so it works between any two
 * implementations.
 */
package atg.searchadmin.repository.beans.queryrule;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Implementation of QueryRule -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _QueryRule_Impl
  implements QueryRule, Serializable {

  private static final long serialVersionUID = 1L;

  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "queryRule";}

  public Class _getObjectInterfaceClass() {return QueryRule.class;}

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(QueryRule destination) throws EJBException {
    destination.setName(getName());
    destination.setQueryRuleGroup(getQueryRuleGroup());
    destination.setRuleActions(getRuleActions());
    destination.setRulePatterns(getRulePatterns());
    destination.setSeq(getSeq());
  }
}
