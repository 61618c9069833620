package atg.searchadmin.repository.beans;

import javax.ejb.EJBException;

/**
 * Implemented by beans that hold an extra config item.
 */
public interface ExtraConfigHolder {
  /**
   * Interface fields are implicitly static. Bean interfaces that extend this one and declare no
   * CLASS_VERSION of their own inherit this value.
   */
  String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/beans/ExtraConfigHolder.java#2 $$Change: 768601 $";

  /**
   * Returns the extra config item bean or null.
   *
   * @return extra config item bean or null.
   */
  ExtraConfig getExtraConfig() throws EJBException;

  /**
   * Sets the extra config item bean.
   *
   * @param extraConfig the extra config item bean
   */
  void setExtraConfig(ExtraConfig extraConfig) throws EJBException;

  /**
   * Writes this instance to the repository.
   *
   * @exception javax.ejb.EJBException if the write fails
   */
  void writeInstance() throws EJBException;
}
