/*
 * Shared base for Topic implementations. It gives default answers for removal state and descriptor
 * name, delegates the derived properties to a single TopicMethods instance, and copies properties
 * between topics through the interface's getters and setters.
 */
package atg.searchadmin.repository.beans;

import atg.searchadmin.repository.service.methods.TopicMethods;

import java.io.Serializable;
import java.util.Collection;

import javax.ejb.EJBException;

/**
 * Implementation of Topic -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _Topic_Impl
  implements Topic, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Default answer; the repository wrapper overrides it to ask the item.
   */
  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "topic";}

  public Class _getObjectInterfaceClass() {return Topic.class;}

  /** The derived properties, computed by TopicMethods. */
  static TopicMethods sMethods = new TopicMethods();

  public boolean isTopicSet() throws EJBException {
    // Passes this object, so the result is computed from this topic's own properties.
    return sMethods.isTopicSet(this);
  }

  public Collection getAncestorsIncludingTopicSet() throws EJBException {
    return sMethods.getAncestorsIncludingTopicSet(this);
  }

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(Topic destination) throws EJBException {
    destination.setChildren(getChildren());
    destination.setDescription(getDescription());
    destination.setDisplayName(getDisplayName());
    destination.setMacros(getMacros());
    destination.setName(getName());
    destination.setParent(getParent());
    destination.setPatterns(getPatterns());
    destination.setTopicSequence(getTopicSequence());
  }
}
