/*
 * Holds the TermParentNode behaviour that does not depend on storage: the descriptor name, the
 * interface class, an isRemoved that reports false unless overridden, and a copyTo that copies
 * children and name through the interface.
 */
package atg.searchadmin.repository.beans.dictionary;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Implementation of TermParentNode -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _TermParentNode_Impl
  implements TermParentNode, Serializable {

  private static final long serialVersionUID = 1L;

  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "termParentNode";}

  public Class _getObjectInterfaceClass() {return TermParentNode.class;}

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(TermParentNode destination) throws EJBException {
    destination.setChildren(getChildren());
    // The id is not copied.
    destination.setName(getName());
  }
}
