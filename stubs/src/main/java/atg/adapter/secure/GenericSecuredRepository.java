/*
 * Stand-in for the host framework's secured repository: a repository that checks access and hands
 * on to the repository that it secures. The stand-in checks nothing.
 */
package atg.adapter.secure;

import atg.nucleus.GenericService;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;

public class GenericSecuredRepository extends GenericService implements Repository {
  private Repository mRepository;

  public Repository getRepository() {
    return mRepository;
  }

  public void setRepository(Repository pRepository) {
    mRepository = pRepository;
  }

  public String getRepositoryName() {
    return mRepository.getRepositoryName();
  }

  public RepositoryItem getItem(String pId, String pDescriptorName) throws RepositoryException {
    return mRepository.getItem(pId, pDescriptorName);
  }

  public RepositoryItemDescriptor getItemDescriptor(String pDescriptorName) throws RepositoryException {
    return mRepository.getItemDescriptor(pDescriptorName);
  }
}
