/*
 * Provides the TopicMacro behaviour that both storage modes share: isRemoved defaults to false,
 * the descriptor name and interface class are fixed, and copyTo moves definition and name through
 * the interface, so it works from and to either mode.
 */
package atg.searchadmin.repository.beans;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Implementation of TopicMacro -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _TopicMacro_Impl
  implements TopicMacro, Serializable {

  private static final long serialVersionUID = 1L;

  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "topicMacro";}

  public Class _getObjectInterfaceClass() {return TopicMacro.class;}

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(TopicMacro destination) throws EJBException {
    destination.setDefinition(getDefinition());
    destination.setName(getName());
  }
}
