/*
 * Stand-in for the host framework's lock manager: in-process write locks by key. A lock is held
 * by one owner (an object, compared by identity) at a time; the owner may acquire it again, and
 * holds it until it has released it as many times. An owner that asks for a lock held by another
 * waits up to its time-out (milliseconds; 0 or less: no wait) and then fails with
 * TimeExceededException; a wait that could never end, because the holder waits (directly or
 * through other owners) for a lock of the asking owner, fails at once with DeadlockException.
 */
package atg.service.lockmanager;

import atg.nucleus.GenericService;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class ClientLockManager extends GenericService {
  /** The held locks by key. */
  private final Map<Object, Lock> mLocks = new HashMap<Object, Lock>();
  /** The key that each waiting owner waits for. */
  private final Map<Object, Object> mWaiting = new IdentityHashMap<Object, Object>();

  /**
   * Acquires the write lock of the key for the owner, waiting while another owner holds it.
   *
   * @param pTimeout the longest wait, in milliseconds; 0 or less fails at once if it is held
   * @throws DeadlockException when waiting would never end
   * @throws TimeExceededException when another owner still holds the lock after the time-out
   */
  public synchronized void acquireWriteLock(Object pKey, Object pOwner, long pTimeout)
      throws DeadlockException, TimeExceededException {
    if (pKey == null || pOwner == null)
      throw new IllegalArgumentException("A lock needs a key and an owner");
    long now = System.currentTimeMillis();
    long deadline = pTimeout <= 0 ? 0 : (Long.MAX_VALUE - now < pTimeout ? Long.MAX_VALUE : now + pTimeout);
    while (true) {
      Lock lock = mLocks.get(pKey);
      if (lock == null) {
        mLocks.put(pKey, new Lock(pOwner));
        if (isLoggingDebug())
          logDebug("Write lock " + pKey + " acquired by " + pOwner);
        return;
      }
      if (lock.mOwner == pOwner) {
        lock.mCount++;
        return;
      }
      checkDeadlock(pKey, lock.mOwner, pOwner);
      long wait = pTimeout > 0 ? deadline - System.currentTimeMillis() : 0;
      if (wait <= 0)
        throw new TimeExceededException("Write lock " + pKey + " is held by " + lock.mOwner
            + "; " + pOwner + " waited " + Math.max(pTimeout, 0) + " ms");
      mWaiting.put(pOwner, pKey);
      try {
        wait(wait);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw new TimeExceededException("Wait of " + pOwner + " for write lock " + pKey + " was interrupted");
      } finally {
        mWaiting.remove(pOwner);
      }
    }
  }

  /**
   * Releases the owner's write lock of the key once; the lock is free when the owner has released
   * it as often as it acquired it.
   *
   * @throws LockManagerException when the owner does not hold the lock
   */
  public synchronized void releaseWriteLock(Object pKey, Object pOwner) throws LockManagerException {
    Lock lock = mLocks.get(pKey);
    if (lock == null)
      throw new LockManagerException("Write lock " + pKey + " is not held; " + pOwner + " can't release it");
    if (lock.mOwner != pOwner)
      throw new LockManagerException("Write lock " + pKey + " is held by " + lock.mOwner
          + ", not by " + pOwner);
    if (--lock.mCount == 0) {
      mLocks.remove(pKey);
      if (isLoggingDebug())
        logDebug("Write lock " + pKey + " released by " + pOwner);
      notifyAll();
    }
  }

  /** Follows the holders' waits from pHolder; reaching pOwner means a wait that never ends. */
  private void checkDeadlock(Object pKey, Object pHolder, Object pOwner) throws DeadlockException {
    Map<Object, Boolean> seen = new IdentityHashMap<Object, Boolean>();
    Object holder = pHolder;
    while (holder != null && seen.put(holder, Boolean.TRUE) == null) {
      Object awaited = mWaiting.get(holder);
      if (awaited == null)
        return;
      Lock lock = mLocks.get(awaited);
      if (lock == null)
        return;
      if (lock.mOwner == pOwner)
        throw new DeadlockException("Write lock " + pKey + " is held by " + pHolder
            + ", which waits for a lock that " + pOwner + " holds");
      holder = lock.mOwner;
    }
  }

  private static class Lock {
    final Object mOwner;
    int mCount = 1;

    Lock(Object pOwner) {
      mOwner = pOwner;
    }
  }
}
