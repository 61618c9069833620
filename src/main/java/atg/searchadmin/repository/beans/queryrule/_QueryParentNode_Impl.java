/*
 * Supplies what the repository and beans-only QueryParentNode beans share: descriptor name,
 * interface class, a default not-removed answer and property copying.
 */
package atg.searchadmin.repository.beans.queryrule;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Implementation of QueryParentNode -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _QueryParentNode_Impl
  implements QueryParentNode, Serializable {

  private static final long serialVersionUID = 1L;

  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "queryParentNode";}

  public Class _getObjectInterfaceClass() {return QueryParentNode.class;}

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(QueryParentNode destination) throws EJBException {
    destination.setName(getName());
    destination.setNodeType(getNodeType());
    // The child group list is taken from this node's getter and passed to the destination's
    // setter, after name and node type.
    destination.setChildQueryRuleGroups(getChildQueryRuleGroups());
  }
}
