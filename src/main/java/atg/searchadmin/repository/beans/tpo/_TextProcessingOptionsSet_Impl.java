/*
 * Shared base of the options set implementations: a default isRemoved, the item descriptor and
 * interface names, the options map and copyTo. copyTo moves the stored properties between any two
 * sets through their setters.
 */
package atg.searchadmin.repository.beans.tpo;

import atg.searchadmin.repository.beans.methods.TextProcessingOptionsSetMethods;

import java.io.Serializable;
import java.util.Map;

import javax.ejb.EJBException;

/**
 * Implementation of TextProcessingOptionsSet -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _TextProcessingOptionsSet_Impl
  implements TextProcessingOptionsSet, Serializable {

  private static final long serialVersionUID = 1L;

  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "textProcessingOptionsSet";}

  public Class _getObjectInterfaceClass() {return TextProcessingOptionsSet.class;}

  /** The derived properties, computed by TextProcessingOptionsSetMethods. */
  static TextProcessingOptionsSetMethods sMethods = new TextProcessingOptionsSetMethods();

  /**
   * Delegates on every call instead of caching, so the map follows the set's current properties.
   */
  public Map getOptions() throws EJBException {
    return sMethods.getOptions(this);
  }

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(TextProcessingOptionsSet destination) throws EJBException {
    // Options are not copied: they are derived, and the interface has no setter for them.
    destination.setCreated(getCreated());
    destination.setDescription(getDescription());
    destination.setLastModified(getLastModified());
    destination.setLevel(getLevel());
    destination.setName(getName());
    destination.setProjectId(getProjectId());
  }
}
