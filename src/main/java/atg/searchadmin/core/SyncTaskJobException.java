/*
 * A checked exception that carries an optional message and cause. Its four constructors pass
 * straight to the matching Exception constructors and add no state of their own.
 */
package atg.searchadmin.core;

public class SyncTaskJobException 
  extends Exception
{
  public static final String CLASS_VERSION = 
    "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/SyncTaskJobException.java#2 $$Change: 768601 $";
    
  public SyncTaskJobException()
  {
    super();
  }

  public SyncTaskJobException(String pMessage)
  {
    super(pMessage);
  }

  public SyncTaskJobException(String pMessage, Throwable pCause)
  {
    super(pMessage, pCause);
  }

  public SyncTaskJobException(Throwable pCause)
  {
    super(pCause);
  }
  
  
}
