/*
 * Holds the SearchProject behaviour shared by the beans-only and repository beans. Derived
 * properties are delegated to one static SearchProjectMethods instance, which receives the bean
 * itself. copyTo moves every stored property to another bean through the interface's getters and
 * setters. _SearchProject_ReposImpl supplies the stored properties and replaces isRemoved with a
 * check on its item.
 */
package atg.searchadmin.repository.beans;

import atg.searchadmin.repository.service.methods.SearchProjectMethods;

import java.io.Serializable;
import java.util.Collection;

import javax.ejb.EJBException;

/**
 * Implementation of SearchProject -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _SearchProject_Impl
  implements SearchProject, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Always false at this level; _SearchProject_ReposImpl overrides it to ask about its repository
   * item.
   */
  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "searchProject";}

  public Class _getObjectInterfaceClass() {return SearchProject.class;}

  /** The derived properties, computed by SearchProjectMethods. */
  static SearchProjectMethods sMethods = new SearchProjectMethods();

  public Collection getSyncTaskDefinitions() throws EJBException {
    return sMethods.getSyncTaskDefinitions(this);
  }

  public String getTargetType() throws EJBException {
    return sMethods.getTargetType(this);
  }

  public SearchProject getParentProject() throws EJBException {
    return sMethods.getParentProject(this);
  }

  public Collection getChildProjects() throws EJBException {
    return sMethods.getChildProjects(this);
  }

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(SearchProject destination) throws EJBException {
    destination.setCachedCustomizations(getCachedCustomizations());
    destination.setCurrentIndex(getCurrentIndex());
    destination.setCustomizationDataSelections(getCustomizationDataSelections());
    destination.setDescription(getDescription());
    destination.setExtraConfig(getExtraConfig());
    destination.setForceFullIndex(isForceFullIndex());
    destination.setIndex(getIndex());
    destination.setLastModified(getLastModified());
    destination.setMinInactiveIndexes(getMinInactiveIndexes());
    destination.setNMostRecentlySync(getNMostRecentlySync());
    // Must stay after setNMostRecentlySync. When the source has no value, the previous line still
    // writes an int, and passing false here clears it again in the repository bean, so the
    // destination also ends with no value; passing true keeps what was written.
    destination.setHasNMostRecentlySync(getHasNMostRecentlySync());
    destination.setName(getName());
    destination.setNoContent(isNoContent());
    destination.setSearchEnvironments(getSearchEnvironments());
    destination.setSharedContentSourceIdToTargetIds(getSharedContentSourceIdToTargetIds());
    destination.setSyncLastnDays(getSyncLastnDays());
    // The same order rule as for NMostRecentlySync applies: the flag must follow the value so that
    // absence carries over.
    destination.setHasSyncLastnDays(getHasSyncLastnDays());
  }
}
