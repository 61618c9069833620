/*
 * Home for beans-only mode, where options sets live only in memory. create makes a fresh
 * _TextProcessingOptionsSet_BeanImpl with all properties null. Lookup by key fails, and list
 * finders return empty collections, because nothing is stored.
 */
package atg.searchadmin.repository.beans.tpo;

import atg.repository.tojava.runtime.RJSupport;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.ObjectNotFoundException;
import javax.ejb.RemoveException;

/**
 * The "BeanImpl" version of the implementation of the TextProcessingOptionsSetHome interface: it creates plain
 * _TextProcessingOptionsSet_BeanImpl objects; its finders return no objects.
 */
public class _TextProcessingOptionsSetHome_BeanImpl extends _TextProcessingOptionsSetHome_Impl {

  private static final long serialVersionUID = 1L;

  /**
   * Needs no setup, unlike the repository home, which resolves the repository and queries in its
   * constructor.
   */
  public _TextProcessingOptionsSetHome_BeanImpl() throws EJBException {
  }

  /**
   * Returns a new bean that holds its own values.
   */
  public TextProcessingOptionsSet create() throws CreateException, EJBException {
    return new _TextProcessingOptionsSet_BeanImpl();
  }

  /**
   * pId is ignored, because a bean has no repository id.
   */
  public TextProcessingOptionsSet create(String pId) throws CreateException, EJBException {
    return create();
  }

  public TextProcessingOptionsSet findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    // Beans are never stored, so lookup by key always throws ObjectNotFoundException.
    throw new ObjectNotFoundException();
  }

  public Collection findAll() throws FinderException, EJBException {
    // Returns an empty collection rather than null, so callers can iterate the result of any
    // finder without a check.
    return RJSupport.getEmptyCollection();
  }

  public Collection findByLevel(String pLevel) throws FinderException, EJBException {
    return RJSupport.getEmptyCollection();
  }

  public Collection findByNameAndLevel(String pName, String pLevel) throws FinderException, EJBException {
    return RJSupport.getEmptyCollection();
  }

  public Collection findByLevelAndProject(String pLevel, String pProjectId) throws FinderException, EJBException {
    return RJSupport.getEmptyCollection();
  }

  /**
   * Nothing is stored, so there is nothing to remove.
   */
  public void remove(Object primaryKey) throws RemoveException, EJBException {
  }
}
