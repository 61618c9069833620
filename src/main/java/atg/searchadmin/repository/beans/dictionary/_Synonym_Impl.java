/*
 * Holds the Synonym behaviour that does not depend on where the properties are kept. copyTo moves
 * every property except the id through the interface getters and setters, so it works between any
 * two Synonym implementations, and isRemoved reports false unless a subclass overrides it.
 */
package atg.searchadmin.repository.beans.dictionary;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Implementation of Synonym -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _Synonym_Impl
  implements Synonym, Serializable {

  private static final long serialVersionUID = 1L;

  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "synonym";}

  public Class _getObjectInterfaceClass() {return Synonym.class;}

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(Synonym destination) throws EJBException {
    destination.setLanguage(getLanguage());
    destination.setName(getName());
    destination.setPartOfSpeech(getPartOfSpeech());
    destination.setPhraseType(getPhraseType());
    destination.setRelationship(getRelationship());
    destination.setWeight(getWeight());
    // This comes after setWeight so that a destination whose setHasWeight(false) clears the
    // weight, as the repository implementation does, ends with no weight when the source had none.
    destination.setHasWeight(getHasWeight());
  }
}
