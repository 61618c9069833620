/*
 * Supplies the SyncStepOption behaviour that does not depend on storage: the item descriptor name,
 * the interface class, a default not-removed answer, and copyTo. copyTo works only through the
 * interface's getters and setters, so any subclass that stores the properties can use it.
 */
package atg.searchadmin.repository.beans;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Implementation of SyncStepOption -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _SyncStepOption_Impl
  implements SyncStepOption, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Default for a bean with no backing item; the repository subclass overrides it to ask its item
   * instead.
   */
  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "syncStepOption";}

  public Class _getObjectInterfaceClass() {return SyncStepOption.class;}

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(SyncStepOption destination) throws EJBException {
    destination.setName(getName());
    destination.setOptionType(getOptionType());
  }
}
