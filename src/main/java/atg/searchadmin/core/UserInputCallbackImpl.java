package atg.searchadmin.core;

public class UserInputCallbackImpl implements UserInputCallback {
  
  public static String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/UserInputCallbackImpl.java#2 $$Change: 768601 $";
  
  /**
   * Null means undecided. Once set, every later query returns it unchanged.
   */
  private Boolean mShouldRun;
  private Thread mWaitingThread;
  /**
   * Null means no time limit. The no-argument constructor leaves it null, so a wait lasts until
   * setShouldComplete is called.
   */
  private Integer mSecondsLeft;

  public UserInputCallbackImpl() {
    
  }
  
  public UserInputCallbackImpl(int pSecondsLeft) {
    setSecondsLeft(pSecondsLeft);
  }
  
  protected synchronized void setWaitingThread(Thread pWaitingThread) {
    mWaitingThread = pWaitingThread;
  }
  
  protected synchronized Thread getWaitingThread() {
    return mWaitingThread;
  }
  
  public Integer getSecondsLeft() {
    return mSecondsLeft;
  }
  
  public void setSecondsLeft(int pSecondsLeft) {
    mSecondsLeft = pSecondsLeft;
  }
  
  //----------------------------------------------------------
  /**
   * Set flag for whether or not the process monitored by this
   * callback should run or not, and wake up any waiting thread.
   */
  public synchronized void setShouldComplete(boolean pValue) {
    mShouldRun = (pValue ? Boolean.TRUE : Boolean.FALSE);
    if (mWaitingThread != null) {
      // Interrupting cuts the waiter's sleep short, so it rereads the decision at once instead of
      // after up to 30 seconds.
      mWaitingThread.interrupt();
    }
  }
  
  //----------------------------------------------------------
  /**
   * Get the should complete value, or null if it is not decided yet.
   * Once the seconds left have run out, the value becomes true.
   */
  public synchronized Boolean getShouldCompleteBoolean() {
    if (mShouldRun != null) {
      return mShouldRun;
    }
      
    if (mSecondsLeft != null && mSecondsLeft.intValue() <= 0) {
      // Running out of time counts as approval: with mSecondsLeft at 3, the waiter sleeps about
      // three seconds and then gets true.
      mShouldRun = Boolean.TRUE;
    }
    
    return mShouldRun;
  }
  
  //----------------------------------------------------------
  /**
   * Check for whether or not another thread is waiting on the return value for shouldCompleteAfterWait.
   */
  public synchronized boolean isWaiting() {
    return mWaitingThread != null;
    
  }
  
  //----------------------------------------------------------
  /**
   * Wait until the user indicates a decision and return it, or
   * return true once the seconds left have run out.
   * 
   * boolean shouldRun = callback.shouldCompleteAfterWait();
   * 
   */
  public boolean shouldCompleteAfterWait() {
    try {
      // Registered before the first check so setShouldComplete can interrupt this thread; cleared
      // in finally on every exit.
      setWaitingThread(Thread.currentThread());
      
      Boolean shouldComplete = getShouldCompleteBoolean();
      while (shouldComplete == null) {        
        if (mSecondsLeft == null) {
          try {
            Thread.sleep(30000);
          } catch (InterruptedException ie) { 
            // Interrupted by setShouldComplete; the flag is checked again below.
            ;
          }
        } else {
          try {
            Thread.sleep(1000);
          } catch (InterruptedException iex) {
            ;
          } finally {
            // Decrements even when the sleep is interrupted, so each wake-up uses up one second.
            mSecondsLeft--;
          }
        }        
        shouldComplete = getShouldCompleteBoolean();
      }
      
      return shouldComplete;
    } finally {
      setWaitingThread(null);
    }
  }
}
