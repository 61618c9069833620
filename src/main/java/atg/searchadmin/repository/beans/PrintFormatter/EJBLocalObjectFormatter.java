package atg.searchadmin.repository.beans.PrintFormatter;

import atg.searchadmin.utils.DebugHelper;

import javax.ejb.EJBLocalObject;

/**
 * format an EJBLocalObject by calling getPrimaryKey().toString() on it.
 *
 */
public class EJBLocalObjectFormatter implements DebugHelper.PrintFormatter {
  public static String CLASS_VERSION
      = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/beans/PrintFormatter/EJBLocalObjectFormatter.java#2 $$Change: 768601 $";

  public EJBLocalObjectFormatter () {
  }
  
  /*
   * append a EJBLocalObject  to a StringBuffer, as named by the interface
   * DebugHelper.PrintFormatter.
   */
  public StringBuffer appendFormatted(StringBuffer pSB, Object pO) {
    // There is no null check. A null object or a null primary key throws NullPointerException, and
    // an object that is not an EJBLocalObject throws ClassCastException.
    EJBLocalObject obj=(EJBLocalObject) pO;
      pSB.append(obj.getPrimaryKey().toString() );
    return pSB;
  }
}
