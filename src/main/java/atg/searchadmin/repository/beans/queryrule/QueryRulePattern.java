/*
 * Declares the local bean contract of a query rule pattern: enabled flag, group, id, language,
 * pattern text and a weight, with the copy, write and mutability calls that the other beans of
 * this package also declare. QueryRulePatternHome hands out beans of this type.
 */
package atg.searchadmin.repository.beans.queryrule;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface QueryRulePattern extends EJBLocalObject {
  boolean isEnabled() throws EJBException;

  void setEnabled(boolean pEnabled) throws EJBException;

  String getGroup() throws EJBException;

  void setGroup(String pGroup) throws EJBException;

  String getId() throws EJBException;

  void setId(String pId) throws EJBException;

  String getLanguage() throws EJBException;

  void setLanguage(String pLanguage) throws EJBException;

  String getPattern() throws EJBException;

  void setPattern(String pPattern) throws EJBException;

  int getWeight() throws EJBException;

  /**
   * Weight and the presence of a weight are separate properties, each with its own setter.
   */
  boolean getHasWeight() throws EJBException;

  void setWeight(int pWeight) throws EJBException;

  void setHasWeight(boolean pHasWeight) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(QueryRulePattern target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
