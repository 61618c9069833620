/*
 * Holds the ExtraConfig behaviour that needs no repository: the item-descriptor name, the
 * interface class, a default isRemoved of false that the repository subclass overrides, and
 * copyTo, which carries the configuration string.
 */
package atg.searchadmin.repository.beans;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Implementation of ExtraConfig -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _ExtraConfig_Impl
  implements ExtraConfig, Serializable {

  private static final long serialVersionUID = 1L;

  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "extraConfig";}

  public Class _getObjectInterfaceClass() {return ExtraConfig.class;}

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(ExtraConfig destination) throws EJBException {
    destination.setConfiguration(getConfiguration());
  }
}
