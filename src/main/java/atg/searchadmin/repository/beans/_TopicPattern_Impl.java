/*
 * Provides the TopicPattern behaviour that both storage modes share: isRemoved defaults to false,
 * the descriptor name and interface class are fixed, and copyTo moves enabled, groups, language,
 * pattern and weight through the interface getters and setters, so it works from and to either
 * mode.
 */
package atg.searchadmin.repository.beans;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Implementation of TopicPattern -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _TopicPattern_Impl
  implements TopicPattern, Serializable {

  private static final long serialVersionUID = 1L;

  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "topicPattern";}

  public Class _getObjectInterfaceClass() {return TopicPattern.class;}

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(TopicPattern destination) throws EJBException {
    destination.setEnabled(isEnabled());
    destination.setGroups(getGroups());
    destination.setLanguage(getLanguage());
    destination.setPattern(getPattern());
    destination.setWeight(getWeight());
  }
}
