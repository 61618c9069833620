/*
 * Holds the TermWeightSet behaviour that every implementation shares: the fixed item-descriptor
 * name and interface class, and a default isRemoved of false that the repository subclass
 * overrides. copyTo is built only from the interface's own accessors.
 */
package atg.searchadmin.repository.beans.termweights;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Implementation of TermWeightSet -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _TermWeightSet_Impl
  implements TermWeightSet, Serializable {

  private static final long serialVersionUID = 1L;

  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "termWeightSet";}

  public Class _getObjectInterfaceClass() {return TermWeightSet.class;}

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(TermWeightSet destination) throws EJBException {
    destination.setDescription(getDescription());
    destination.setLanguage(getLanguage());
    destination.setLastModified(getLastModified());
    destination.setName(getName());
    // The list is passed exactly as getTermWeights returns it. In the repository implementation,
    // that is the list of wrapped TermWeight beans.
    destination.setTermWeights(getTermWeights());
  }
}
