package atg.searchadmin.core;

/**
 * A subclass of IndexLoaderException. SyncTaskJob catches it ahead of SearchAdminException and
 * logs it only at debug level.
 */
public class ProjectBusyException 
  extends IndexLoaderException
{
  public static String CLASS_VERSION = 
    "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/ProjectBusyException.java#2 $$Change: 768601 $";

  /**
   * Default contructor.
   */
  public ProjectBusyException() { } 
  
  /**
   * Contructor with supplied message.
   */
  public ProjectBusyException(String message) { super(message); }

  /**
   * Contructor with supplied exception.
   */
  public ProjectBusyException(Throwable cause) { super(cause); }

  /**
   * Contructor with supplied message and exception.
   */
  public ProjectBusyException(String message, Throwable cause) { super(message, cause); }  
  
}
