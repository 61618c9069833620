/*
 * Local EJB view of an index version: a character size, major and minor version numbers and the
 * platform it belongs to.
 */
package atg.searchadmin.repository.beans;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface IndexVersion extends EJBLocalObject {
  /**
   * Each numeric property here is a primitive with no null state, paired with a separate has flag
   * through its getHas and setHas methods; the value and the flag are set by distinct calls.
   */
  int getCharSize() throws EJBException;

  boolean getHasCharSize() throws EJBException;

  void setCharSize(int charSize) throws EJBException;

  void setHasCharSize(boolean hasCharSize) throws EJBException;

  String getId() throws EJBException;

  void setId(String id) throws EJBException;

  long getMajorVersion() throws EJBException;

  boolean getHasMajorVersion() throws EJBException;

  void setMajorVersion(long majorVersion) throws EJBException;

  void setHasMajorVersion(boolean hasMajorVersion) throws EJBException;

  long getMinorVersion() throws EJBException;

  boolean getHasMinorVersion() throws EJBException;

  void setMinorVersion(long minorVersion) throws EJBException;

  void setHasMinorVersion(boolean hasMinorVersion) throws EJBException;

  Platform getPlatform() throws EJBException;

  void setPlatform(Platform platform) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(IndexVersion target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
