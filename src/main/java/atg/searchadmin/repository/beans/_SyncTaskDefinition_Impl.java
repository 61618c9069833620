/*
 * Supplies the SyncTaskDefinition behaviour that every implementation shares: a fixed descriptor
 * name and interface class, an isRemoved default of false, and copyTo. copyTo moves eight
 * properties only through the interface, so any two implementations can copy into each other.
 */
package atg.searchadmin.repository.beans;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Implementation of SyncTaskDefinition -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _SyncTaskDefinition_Impl
  implements SyncTaskDefinition, Serializable {

  private static final long serialVersionUID = 1L;

  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "syncTaskDefinition";}

  public Class _getObjectInterfaceClass() {return SyncTaskDefinition.class;}

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(SyncTaskDefinition destination) throws EJBException {
    destination.setBaseSyncTask(getBaseSyncTask());
    destination.setCaDeploymentTarget(getCaDeploymentTarget());
    destination.setCaDeploymentType(getCaDeploymentType());
    destination.setDescription(getDescription());
    // Order matters here. setEnabled always stores a value, and the later setHasEnabled(false)
    // then clears it when the source has none, as the repository implementation does; a true flag
    // leaves the copied value in place.
    destination.setEnabled(isEnabled());
    destination.setHasEnabled(getHasEnabled());
    destination.setLastModified(getLastModified());
    destination.setSchedule(getSchedule());
  }
}
