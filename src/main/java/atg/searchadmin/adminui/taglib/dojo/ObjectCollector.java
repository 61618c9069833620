package atg.searchadmin.adminui.taglib.dojo;

/**
 * ObjectCollector.java
 * An Interface for collecting the data of object.
 * 
 */
public interface ObjectCollector {
  
  /**
   * Implementations here drop null values. JSONArrayTag ignores the name, and JSONObjectTag also
   * drops null names.
   */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/dojo/ObjectCollector.java#2 $$Change: 768601 $";
  
  /**
   * This methods puts the value into *itself*. Caller is expected to know what
   * type of object exactly this is. Usually this value will be of the form:.
   * 
   * <code> value.put(name,value) </code>.
   */
  public void addValue(Object pName, Object pValue);
}
