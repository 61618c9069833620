/*
 * Holds what every QueryRulePattern implementation shares: fixed descriptor and interface names,
 * an isRemoved that is false unless overridden, and copyTo, which moves properties to another bean
 * through its setters.
 */
package atg.searchadmin.repository.beans.queryrule;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Implementation of QueryRulePattern -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _QueryRulePattern_Impl
  implements QueryRulePattern, Serializable {

  private static final long serialVersionUID = 1L;

  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "queryRulePattern";}

  public Class _getObjectInterfaceClass() {return QueryRulePattern.class;}

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(QueryRulePattern destination) throws EJBException {
    destination.setEnabled(isEnabled());
    destination.setGroup(getGroup());
    destination.setLanguage(getLanguage());
    destination.setPattern(getPattern());
    destination.setWeight(getWeight());
    // Comes after setWeight so that, when the source has no weight, whatever setWeight wrote is
    // cleared again.
    destination.setHasWeight(getHasWeight());
  }
}
