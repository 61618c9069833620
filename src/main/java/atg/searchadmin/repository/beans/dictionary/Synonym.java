/*
 * Local-object contract for a synonym entry. It has string properties, an int weight with a
 * separate hasWeight flag, and the write protocol (prepareInstanceForWrite, then setters, then
 * writeInstance, with _isMutable showing whether a writable copy exists) that the repository
 * wrappers follow.
 */
package atg.searchadmin.repository.beans.dictionary;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface Synonym extends EJBLocalObject {
  String getId() throws EJBException;

  void setId(String pId) throws EJBException;

  String getLanguage() throws EJBException;

  void setLanguage(String pLanguage) throws EJBException;

  String getName() throws EJBException;

  void setName(String pName) throws EJBException;

  String getPartOfSpeech() throws EJBException;

  void setPartOfSpeech(String pPartOfSpeech) throws EJBException;

  String getPhraseType() throws EJBException;

  void setPhraseType(String pPhraseType) throws EJBException;

  String getRelationship() throws EJBException;

  void setRelationship(String pRelationship) throws EJBException;

  int getWeight() throws EJBException;

  /**
   * Weight and hasWeight are separate properties; the interface itself does not tie one to the
   * other.
   */
  boolean getHasWeight() throws EJBException;

  void setWeight(int pWeight) throws EJBException;

  void setHasWeight(boolean pHasWeight) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(Synonym target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
