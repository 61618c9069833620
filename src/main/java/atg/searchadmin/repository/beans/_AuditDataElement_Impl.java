/*
 * Supplies the members that don't depend on storage: the item descriptor name "auditDataElement",
 * the object interface class, and copyTo, which reads each property through this object's getters
 * and sets it on the destination.
 */
package atg.searchadmin.repository.beans;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Implementation of AuditDataElement -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _AuditDataElement_Impl
  implements AuditDataElement, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Always false at this level; the repository subclass overrides it to ask RJSupport about its
   * item.
   */
  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "auditDataElement";}

  public Class _getObjectInterfaceClass() {return AuditDataElement.class;}

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(AuditDataElement destination) throws EJBException {
    destination.setName(getName());
    destination.setSyncTask(getSyncTask());
    destination.setValue(getValue());
  }
}
