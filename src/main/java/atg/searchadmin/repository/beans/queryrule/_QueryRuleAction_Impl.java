/*
 * Supplies what the repository and beans-only QueryRuleAction beans share: descriptor name,
 * interface class, a default not-removed answer and property copying.
 */
package atg.searchadmin.repository.beans.queryrule;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Implementation of QueryRuleAction -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _QueryRuleAction_Impl
  implements QueryRuleAction, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The default answer is false.
   */
  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "queryRuleAction";}

  public Class _getObjectInterfaceClass() {return QueryRuleAction.class;}

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(QueryRuleAction destination) throws EJBException {
    // Copies action, enabled flag and language, in that order, through the destination's setters.
    destination.setAction(getAction());
    destination.setEnabled(isEnabled());
    destination.setLanguage(getLanguage());
  }
}
