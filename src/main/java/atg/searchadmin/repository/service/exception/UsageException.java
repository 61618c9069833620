package atg.searchadmin.repository.service.exception;

import atg.search.exception.ObjectException;

/**
   Signals invalid call to public API.
*/
public class UsageException extends ObjectException 
{
   /** Static class Version ID string. */
   public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/service/exception/UsageException.java#2 $$Change: 768601 $";

   /** 
   * <p>
   * Constructor
   */
   public
   UsageException(String pMsg)
   {
      super(pMsg);
   }

   /**
   * <p>
   * Constructor
   * @param pMessage message text.
   * @param pCausingException underlying exception.
   */
   public
   UsageException(String pMessage, Exception pCausingException)
   {
      // Takes Exception rather than Throwable, so an Error cannot be attached as the cause through
      // this constructor.
      super(pMessage, pCausingException);
   }

}
