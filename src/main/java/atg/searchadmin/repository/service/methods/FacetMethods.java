/*
 * Keeps facet children and parentBaseFacet in step. getChildFacets hands out a detached copy for a
 * stored node, and the caller edits it and passes it to setChildFacets. That method points each
 * child at the node, replaces the stored set, then deletes dropped stored facets depth-first
 * through removeFacetTree. Beans skip both the copy and the deletion.
 */
package atg.searchadmin.repository.service.methods;

import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RepositoryItemWrapper;
import atg.searchadmin.repository.beans.facets.BaseFacet;
import atg.searchadmin.repository.beans.facets.Facet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.ejb.EJBException;
import javax.ejb.RemoveException;

/**
 * The child facets of a facet set or a facet. They and each facet's parentBaseFacet are the two
 * sides of one relation, kept in the stored set childFacetItems: a node of the repository gives its
 * children as a copy, and setting its children makes each of them a child of the node (its
 * parentBaseFacet) and removes from the repository the facets that are no longer children, with
 * the facets below them, since a facet lives only in its parent. A bean, which is kept in no
 * repository, holds its own set of children and gives it as it is.
 */
public class FacetMethods {

  public FacetMethods() {
    super();
  }

  /**
   * Returns the child facets of a node: for a node of the repository a copy, which setChildFacets
   * writes back; for a bean its own set.
   * @param pNode the facet set or facet
   * @return the child facets
   */
  public Set getChildFacets(BaseFacet pNode) throws EJBException {
    Set items = pNode.getChildFacetItems();
    // A stored node returns a new set, empty rather than null, so edits reach the repository only
    // through setChildFacets.
    if (pNode instanceof RepositoryItemWrapper) {
      return items == null ? new LinkedHashSet() : new LinkedHashSet(items);
    }
    return items;
  }

  /**
   * Makes the given facets the children of a node, in their order. Each one's parent becomes the
   * node; a facet of the repository that was a child and is no longer one is removed, with the
   * facets below it.
   * @param pNode the facet set or facet
   * @param pChildFacets the child facets, null for none
   */
  public void setChildFacets(BaseFacet pNode, Set pChildFacets) throws EJBException {
    Set items = pNode.getChildFacetItems();
    // The new children are copied before the stored set is cleared, because for a bean the caller
    // may pass back the very set getChildFacets returned, which clear would otherwise empty.
    List<Facet> children = pChildFacets == null ? new ArrayList<Facet>() : new ArrayList<Facet>(pChildFacets);
    // Snapshot of the old children, taken before the clear, used to find the dropped ones.
    List<Facet> formerChildren = new ArrayList<Facet>(items);
    for (Facet child : children) {
      child.setParentBaseFacet(pNode);
    }
    items.clear();
    items.addAll(children);
    if (!(pNode instanceof RepositoryItemWrapper)) {
      return;
    }
    for (Facet formerChild : formerChildren) {
      // contains uses equals, so old {A, B} and new {B} removes only A and the facets under it.
      if (!children.contains(formerChild)) {
        removeFacetTree(formerChild);
      }
    }
  }

  /**
   * Removes a facet of the repository with the facets below it.
   * @param pFacet the facet
   */
  private void removeFacetTree(Facet pFacet) throws EJBException {
    // A facet already removed is skipped, so remove is not called on it twice.
    if (pFacet.isRemoved()) {
      return;
    }
    Set items = pFacet.getChildFacetItems();
    // Children are copied because removing them may change the set; they go before their parent,
    // deepest first.
    Collection<Facet> children = items == null ? new ArrayList<Facet>() : new ArrayList<Facet>(items);
    for (Facet child : children) {
      removeFacetTree(child);
    }
    RepositoryItem item = ((RepositoryItemWrapper) pFacet)._getRepositoryItem();
    // a facet that was never written is in no repository: dropping it from its parent is enough
    if (item.isTransient()) {
      return;
    }
    try {
      pFacet.remove();
    } catch (RemoveException e) {
      // The checked RemoveException is wrapped, with the repository id, in the EJBException the
      // method declares.
      throw new EJBException("Can't remove the facet " + item.getRepositoryId(), e);
    }
  }
}
