/*
 * Shared base of option implementations: a default isRemoved, the item descriptor and interface
 * names, and copyTo. copyTo moves properties between any two options through their public setters.
 */
package atg.searchadmin.repository.beans.tpo;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Implementation of TextProcessingOptionBase -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _TextProcessingOptionBase_Impl
  implements TextProcessingOptionBase, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Default for objects with no repository item; the repository version overrides it and asks
   * RJSupport instead.
   */
  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "textProcessingOption";}

  public Class _getObjectInterfaceClass() {return TextProcessingOptionBase.class;}

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(TextProcessingOptionBase destination) throws EJBException {
    destination.setName(getName());
    destination.setOptionsSet(getOptionsSet());
    destination.setValues(getValues());
  }
}
