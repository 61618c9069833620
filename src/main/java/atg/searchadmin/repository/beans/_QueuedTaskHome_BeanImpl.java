/*
 * Supplies QueuedTask beans that live only in memory. create builds a fresh _QueuedTask_BeanImpl.
 * Since nothing is stored, lookups by key fail, the finders return an empty collection and removal
 * does nothing. Wrapping repository items is left to the inherited methods, which throw.
 */
package atg.searchadmin.repository.beans;

import atg.repository.tojava.runtime.RJSupport;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.ObjectNotFoundException;
import javax.ejb.RemoveException;

/**
 * The "BeanImpl" version of the implementation of the QueuedTaskHome interface: it creates plain
 * _QueuedTask_BeanImpl objects; its finders return no objects.
 */
public class _QueuedTaskHome_BeanImpl extends _QueuedTaskHome_Impl {

  private static final long serialVersionUID = 1L;

  /**
   * No repository is looked up, so construction needs nothing else.
   */
  public _QueuedTaskHome_BeanImpl() throws EJBException {
  }

  /**
   * Returns a new bean that holds its own values.
   */
  public QueuedTask create() throws CreateException, EJBException {
    return new _QueuedTask_BeanImpl();
  }

  /**
   * pId is ignored, because a bean has no repository id.
   */
  public QueuedTask create(String pId) throws CreateException, EJBException {
    return create();
  }

  public QueuedTask findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    // Beans are never stored, so lookup by key always throws ObjectNotFoundException.
    throw new ObjectNotFoundException();
  }

  public Collection findByQtime() throws FinderException, EJBException {
    // Both finders return RJSupport.getEmptyCollection whatever their arguments; pJobId is not
    // read.
    return RJSupport.getEmptyCollection();
  }

  public Collection findByJobId(String pJobId) throws FinderException, EJBException {
    return RJSupport.getEmptyCollection();
  }

  /**
   * Nothing is stored, so there is nothing to remove.
   */
  public void remove(Object primaryKey) throws RemoveException, EJBException {
  }
}
