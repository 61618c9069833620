/*
 * Adds the project reference to the shared customization data selection wrapper and reports the
 * project-specific descriptor name, interface class and home. mItem and mMutableItem come from the
 * superclass. getProject reads through mItem, and setProject prepares the writable item before
 * writing.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJSupport;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;

/**
 * The repository implementation of ProjectCustomizationDataSelection: its properties are those of a projectCustomizationDataSelection item of
 * the repository.
 */
public class _ProjectCustomizationDataSelection_ReposImpl extends _BaseCustomizationDataSelection_ReposImpl implements ProjectCustomizationDataSelection {

  private static final long serialVersionUID = 1L;

  _ProjectCustomizationDataSelection_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    super(pItem, pNewlyCreated);
  }

  public SearchProject getProject() throws EJBException {
    // Unlike the setter, the getter wraps the stored project item through the search project
    // home's factory.
    return (SearchProject) RJSupport.wrapItem(RJSupport.getPropertyValue(mItem, "project"), _SearchProjectHome_ReposImpl.sFactory);
  }

  public void setProject(SearchProject pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "project", "atg.searchadmin.repository.beans.ProjectCustomizationDataSelection");
  }

  @Override
  public EJBLocalHome getEJBLocalHome() {
    // Overrides the inherited home with the project selection home.
    return SearchAdminRepositoryHomes.reposImpl.mProjectCustomizationDataSelectionHome;
  }

  @Override
  public String _getItemDescriptorName() {return "projectCustomizationDataSelection";}

  @Override
  public Class _getObjectInterfaceClass() {return ProjectCustomizationDataSelection.class;}

  /**
   * Copies the inherited properties and the project but not the id, so the destination keeps its
   * own identity. Each value goes through the matching getter and setter.
   */
  public void copyTo(ProjectCustomizationDataSelection destination) throws EJBException {
    destination.setContentSourceAdapter(getContentSourceAdapter());
    destination.setCustomizationDataType(getCustomizationDataType());
    destination.setExtraConfig(getExtraConfig());
    destination.setMembers(getMembers());
    destination.setSharedId(getSharedId());
    destination.setProject(getProject());
  }
}
