/*
 * Holds the TermWeight behaviour that every implementation shares: the fixed item-descriptor name
 * and interface class, and a default isRemoved of false that the repository subclass overrides.
 * copyTo copies only the name and the weight.
 */
package atg.searchadmin.repository.beans.termweights;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Implementation of TermWeight -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _TermWeight_Impl
  implements TermWeight, Serializable {

  private static final long serialVersionUID = 1L;

  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "termWeight";}

  public Class _getObjectInterfaceClass() {return TermWeight.class;}

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(TermWeight destination) throws EJBException {
    destination.setName(getName());
    destination.setWeight(getWeight());
  }
}
