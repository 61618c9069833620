/*
 * Exposes a contentSourceSetCustomizationDataSelection repository item as a
 * ContentSourceSetCustomizationDataSelection bean, adding the contentSource reference to the
 * properties inherited from _BaseCustomizationDataSelection_ReposImpl. Reads go through the
 * inherited mItem, and writes go to mMutableItem, which the inherited prepareInstanceForWrite
 * fills in before any setter stores a value.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJSupport;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;

/**
 * The repository implementation of ContentSourceSetCustomizationDataSelection: its properties are those of a contentSourceSetCustomizationDataSelection item of
 * the repository.
 */
public class _ContentSourceSetCustomizationDataSelection_ReposImpl extends _BaseCustomizationDataSelection_ReposImpl implements ContentSourceSetCustomizationDataSelection {

  private static final long serialVersionUID = 1L;

  _ContentSourceSetCustomizationDataSelection_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    super(pItem, pNewlyCreated);
  }

  public ContentSource getContentSource() throws EJBException {
    // The stored item is wrapped with the content-source home's factory, so callers get a
    // ContentSource bean rather than a raw repository item.
    return (ContentSource) RJSupport.wrapItem(RJSupport.getPropertyValue(mItem, "contentSource"), _ContentSourceHome_ReposImpl.sFactory);
  }

  public void setContentSource(ContentSource pValue) throws EJBException {
    // Obtains the writable item first, because mMutableItem may still be null when a bean has only
    // been read.
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "contentSource", "atg.searchadmin.repository.beans.ContentSourceSetCustomizationDataSelection");
  }

  @Override
  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.reposImpl.mContentSourceSetCustomizationDataSelectionHome;
  }

  @Override
  public String _getItemDescriptorName() {return "contentSourceSetCustomizationDataSelection";}

  @Override
  public Class _getObjectInterfaceClass() {return ContentSourceSetCustomizationDataSelection.class;}

  /**
   * Copies the inherited properties and then contentSource onto destination through its setters;
   * id is not among them, so destination keeps its own identity.
   */
  public void copyTo(ContentSourceSetCustomizationDataSelection destination) throws EJBException {
    destination.setContentSourceAdapter(getContentSourceAdapter());
    destination.setCustomizationDataType(getCustomizationDataType());
    destination.setExtraConfig(getExtraConfig());
    destination.setMembers(getMembers());
    destination.setSharedId(getSharedId());
    destination.setContentSource(getContentSource());
  }
}
