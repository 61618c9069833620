/*
 * Supplies what the repository and beans-only GlobalQueryRuleSetMacro beans share: the item
 * descriptor name, the object interface class, a default not-removed answer and property copying.
 */
package atg.searchadmin.repository.beans.queryrule;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Implementation of GlobalQueryRuleSetMacro -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _GlobalQueryRuleSetMacro_Impl
  implements GlobalQueryRuleSetMacro, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The default answer is false; the repository subclass overrides it.
   */
  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "globalQueryRuleSetMacro";}

  public Class _getObjectInterfaceClass() {return GlobalQueryRuleSetMacro.class;}

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(GlobalQueryRuleSetMacro destination) throws EJBException {
    // Definition is set before name; on a repository destination each setter first makes it
    // writable.
    destination.setDefinition(getDefinition());
    destination.setName(getName());
  }
}
