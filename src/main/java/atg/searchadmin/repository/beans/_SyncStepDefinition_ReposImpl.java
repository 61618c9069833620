/*
 * Binds the shared sync-step repository behaviour of _BaseSyncStep_ReposImpl to the
 * syncStepDefinition item descriptor. It overrides the home, descriptor name and interface class,
 * and copyTo copies the step option and step type to another definition.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;

/**
 * The repository implementation of SyncStepDefinition: its properties are those of a syncStepDefinition item of
 * the repository.
 */
public class _SyncStepDefinition_ReposImpl extends _BaseSyncStep_ReposImpl implements SyncStepDefinition {

  private static final long serialVersionUID = 1L;

  _SyncStepDefinition_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    super(pItem, pNewlyCreated);
  }

  @Override
  public EJBLocalHome getEJBLocalHome() {
    // Returns the shared syncStepDefinition home from SearchAdminRepositoryHomes.reposImpl.
    return SearchAdminRepositoryHomes.reposImpl.mSyncStepDefinitionHome;
  }

  @Override
  public String _getItemDescriptorName() {return "syncStepDefinition";}

  @Override
  public Class _getObjectInterfaceClass() {return SyncStepDefinition.class;}

  public void copyTo(SyncStepDefinition destination) throws EJBException {
    // Only the step option and step type are copied.
    destination.setStepOption(getStepOption());
    destination.setSyncStepType(getSyncStepType());
  }
}
