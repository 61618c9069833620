/*
 * Shared GlobalMacro behaviour: a fixed descriptor name and interface class, a removal check that
 * answers false unless a subclass overrides it, and a copy of definition and name into another
 * GlobalMacro.
 */
package atg.searchadmin.repository.beans;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Implementation of GlobalMacro -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _GlobalMacro_Impl
  implements GlobalMacro, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The repository wrapper overrides this to ask the repository.
   */
  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "globalMacro";}

  public Class _getObjectInterfaceClass() {return GlobalMacro.class;}

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(GlobalMacro destination) throws EJBException {
    destination.setDefinition(getDefinition());
    destination.setName(getName());
  }
}
