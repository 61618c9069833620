package atg.searchadmin.core;

/**
 * This is an interface intended to communicate a user's wishes that a given process
 * should be run or not run.  The idea is that some code may originate a UserInputCallback
 * instance and ask the user in some way whether or not some process should be run.
 */
public interface UserInputCallback {

  
  /**
   * Implementations must let setShouldComplete release a thread blocked in shouldCompleteAfterWait
   * with the value just set. They must also report that thread through isWaiting, so a caller can
   * tell whether anyone is waiting for an answer.
   */
  public final static String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/UserInputCallback.java#2 $$Change: 768601 $";

  
  
  //----------------------------------------------------------
  /**
   * Wait until it has been decided whether the operation should complete
   * and return that decision.
   * 
   * @return true if the operation should complete, false otherwise.
   */
  public boolean shouldCompleteAfterWait();
  

  //----------------------------------------------------------
  /**
   * Set whether or not the operation should complete.
   * If a thread is waiting in shouldCompleteAfterWait, it should return
   * with this value.
   *  
   * @param pShouldRun true if the operation should be completed, false otherwise.
   */
  public void setShouldComplete(boolean pShouldRun);
  
  //----------------------------------------------------------
  /**
   * Check whether or not a thread is waiting on the value of this object.
   * @return true if there is a thread waiting on the return value of this object
   *    in a call to shouldCompleteAfterWait, false otherwise.
   */
  public boolean isWaiting();
  
  //----------------------------------------------------------
  /**
   * Set the number of seconds left to wait for a decision.
   * 
   * @param pSecondsFromNow The number of seconds to wait.
   */
  public void setSecondsLeft(int pSecondsFromNow);
  
}
