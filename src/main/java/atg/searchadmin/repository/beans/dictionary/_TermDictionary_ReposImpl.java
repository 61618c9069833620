/*
 * Term dictionary bean over a termDictionary repository item. It inherits the item, the
 * mutable-item handling, children and name from _TermParentNode_ReposImpl, and adds the
 * dictionary's own properties. Each getter reads the item, and each setter first makes the item
 * writable. It reports its own home, descriptor name and interface class in place of the parent's.
 * The inherited writeInstance and remove still use _TermParentNodeHome_ReposImpl.sRepository and
 * the TermParentNode type name.
 */
package atg.searchadmin.repository.beans.dictionary;

import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJSupport;
import atg.searchadmin.repository.beans.SearchAdminRepositoryHomes;

import java.util.Date;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;

/**
 * The repository implementation of TermDictionary: its properties are those of a termDictionary item of
 * the repository.
 */
public class _TermDictionary_ReposImpl extends _TermParentNode_ReposImpl implements TermDictionary {

  private static final long serialVersionUID = 1L;

  _TermDictionary_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    // The constructor is package-private; instances come from the factories of the dictionary home
    // and the parent-node home, which both pass pItem.isTransient().
    super(pItem, pNewlyCreated);
  }

  public String getAdapterName() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "adapterName");
  }

  public void setAdapterName(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "adapterName", "atg.searchadmin.repository.beans.dictionary.TermDictionary");
  }

  public String getDescription() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "description");
  }

  public void setDescription(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "description", "atg.searchadmin.repository.beans.dictionary.TermDictionary");
  }

  public String getLanguage() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "language");
  }

  public void setLanguage(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "language", "atg.searchadmin.repository.beans.dictionary.TermDictionary");
  }

  public Date getLastModified() throws EJBException {
    return (Date) RJSupport.getPropertyValue(mItem, "lastModified");
  }

  public void setLastModified(Date pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "lastModified", "atg.searchadmin.repository.beans.dictionary.TermDictionary");
  }

  public String getLoadMode() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "loadMode");
  }

  public void setLoadMode(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "loadMode", "atg.searchadmin.repository.beans.dictionary.TermDictionary");
  }

  public int getMaxTermExpansion() throws EJBException {
    // The stored value is converted with RJSupport.toInt. Unlike weight there is no has-flag, so
    // an absent value cannot be told apart here.
    return RJSupport.toInt(RJSupport.getPropertyValue(mItem, "maxTermExpansion"));
  }

  public void setMaxTermExpansion(int pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "maxTermExpansion", "atg.searchadmin.repository.beans.dictionary.TermDictionary");
  }

  @Override
  public EJBLocalHome getEJBLocalHome() {
    // This overrides the parent's home so that callers get the dictionary home.
    return SearchAdminRepositoryHomes.reposImpl.mTermDictionaryHome;
  }

  @Override
  public String _getItemDescriptorName() {return "termDictionary";}

  @Override
  public Class _getObjectInterfaceClass() {return TermDictionary.class;}

  /**
   * This overload runs only when the argument's static type is TermDictionary. A call through a
   * TermParentNode reference runs the inherited copyTo, which copies only children and name. The
   * id is never copied.
   */
  public void copyTo(TermDictionary destination) throws EJBException {
    destination.setChildren(getChildren());
    destination.setName(getName());
    destination.setAdapterName(getAdapterName());
    destination.setDescription(getDescription());
    destination.setLanguage(getLanguage());
    destination.setLastModified(getLastModified());
    destination.setLoadMode(getLoadMode());
    destination.setMaxTermExpansion(getMaxTermExpansion());
  }
}
