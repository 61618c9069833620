/*
 * Holds the behaviour shared by every BaseCustomizationDataSelection implementation. It reports
 * the item descriptor name and interface class, and it answers isRemoved with a constant false
 * that a subclass may override. copyTo moves properties to another instance only through that
 * instance's setters.
 */
package atg.searchadmin.repository.beans;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Implementation of BaseCustomizationDataSelection -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _BaseCustomizationDataSelection_Impl
  implements BaseCustomizationDataSelection, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * A repository-backed subclass replaces this constant answer with a check on its wrapped item.
   */
  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "baseCustomizationDataSelection";}

  public Class _getObjectInterfaceClass() {return BaseCustomizationDataSelection.class;}

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(BaseCustomizationDataSelection destination) throws EJBException {
    // Each value goes through the destination's own setter, so a repository-backed destination
    // prepares itself for writing. The members list is passed on as the same object the getter
    // returned.
    destination.setContentSourceAdapter(getContentSourceAdapter());
    destination.setCustomizationDataType(getCustomizationDataType());
    destination.setExtraConfig(getExtraConfig());
    destination.setMembers(getMembers());
    destination.setSharedId(getSharedId());
  }
}
