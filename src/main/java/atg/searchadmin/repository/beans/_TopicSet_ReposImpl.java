/*
 * TopicSet wrapper that inherits every topic property and all storage handling from
 * _Topic_ReposImpl, reading the same mItem, and adds the language and lastModified properties. It
 * reports topicSet as its descriptor name and TopicSet as its interface. copyTo copies both the
 * inherited and the added properties.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJSupport;

import java.util.Date;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;

/**
 * The repository implementation of TopicSet: its properties are those of a topicSet item of
 * the repository.
 */
public class _TopicSet_ReposImpl extends _Topic_ReposImpl implements TopicSet {

  private static final long serialVersionUID = 1L;

  _TopicSet_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    super(pItem, pNewlyCreated);
  }

  public String getLanguage() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "language");
  }

  public void setLanguage(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "language", "atg.searchadmin.repository.beans.TopicSet");
  }

  public Date getLastModified() throws EJBException {
    return (Date) RJSupport.getPropertyValue(mItem, "lastModified");
  }

  public void setLastModified(Date pValue) throws EJBException {
    prepareInstanceForWrite();
    // Tags the write with the TopicSet class name, whereas the inherited setters use Topic.
    RJSupport.setPropertyValue(mMutableItem, pValue, "lastModified", "atg.searchadmin.repository.beans.TopicSet");
  }

  @Override
  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.reposImpl.mTopicSetHome;
  }

  @Override
  public String _getItemDescriptorName() {return "topicSet";}

  @Override
  public Class _getObjectInterfaceClass() {return TopicSet.class;}

  /**
   * The id and nodeType are not copied. The lists and the parent are handed over exactly as the
   * getters return them.
   */
  public void copyTo(TopicSet destination) throws EJBException {
    destination.setChildren(getChildren());
    destination.setDescription(getDescription());
    destination.setDisplayName(getDisplayName());
    destination.setMacros(getMacros());
    destination.setName(getName());
    destination.setParent(getParent());
    destination.setPatterns(getPatterns());
    destination.setTopicSequence(getTopicSequence());
    destination.setLanguage(getLanguage());
    destination.setLastModified(getLastModified());
  }
}
