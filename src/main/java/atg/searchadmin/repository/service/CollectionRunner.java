package atg.searchadmin.repository.service;

import atg.searchadmin.transaction.TransactionRunner;
import atg.searchadmin.transaction.exception.TransactionException;

import java.util.Collection;
import java.util.Iterator;

/**
 * TransactionRunner that handles a Collection of independent objects.
 * For each object in the Collection, runTransaction(Object)
 * is invoked.
 */
public abstract class CollectionRunner
  implements TransactionRunner
{
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/service/CollectionRunner.java#2 $$Change: 768601 $";

  private Collection mCollection;

  public CollectionRunner(Collection pObjectsToSave)
  {
    // The collection is kept by reference, not copied. A null collection fails only when
    // runTransaction is called.
    mCollection = pObjectsToSave;
  }

  /** For each object in the Collection, invoke runTransaction(Object). */
  public void runTransaction()
    throws TransactionException
  {
    // Objects are handled in iteration order. An exception from one object ends the loop, and
    // later objects are not processed.
    Iterator iterator = mCollection.iterator();

    while(iterator.hasNext()) {
      runTransaction(iterator.next());
    }
  }

  /** Invoked for each object in the Collection. */
  public abstract void runTransaction(Object pObject)
    throws TransactionException;
}
