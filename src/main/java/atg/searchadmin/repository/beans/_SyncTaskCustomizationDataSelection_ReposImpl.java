/*
 * Binds the shared customization-data-selection wrapper to the syncTaskCustomizationDataSelection
 * descriptor. It reuses the parent's property handling and overrides only the home, the descriptor
 * name and the object interface.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;

/**
 * The repository implementation of SyncTaskCustomizationDataSelection: its properties are those of a syncTaskCustomizationDataSelection item of
 * the repository.
 */
public class _SyncTaskCustomizationDataSelection_ReposImpl extends _BaseCustomizationDataSelection_ReposImpl implements SyncTaskCustomizationDataSelection {

  private static final long serialVersionUID = 1L;

  _SyncTaskCustomizationDataSelection_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    super(pItem, pNewlyCreated);
  }

  @Override
  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.reposImpl.mSyncTaskCustomizationDataSelectionHome;
  }

  @Override
  public String _getItemDescriptorName() {return "syncTaskCustomizationDataSelection";}

  @Override
  public Class _getObjectInterfaceClass() {return SyncTaskCustomizationDataSelection.class;}

  /**
   * Copies exactly these five properties through the interface's setters; every other property of
   * destination is left as it was.
   */
  public void copyTo(SyncTaskCustomizationDataSelection destination) throws EJBException {
    destination.setContentSourceAdapter(getContentSourceAdapter());
    destination.setCustomizationDataType(getCustomizationDataType());
    destination.setExtraConfig(getExtraConfig());
    destination.setMembers(getMembers());
    destination.setSharedId(getSharedId());
  }
}
