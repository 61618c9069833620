/*
 * A node of a term tree. Because it extends TermParentNode, a term can itself have children. It
 * also links to its parent node and its dictionary, and carries part of speech, phrase type,
 * weight with a hasWeight flag, and a synonyms list.
 */
package atg.searchadmin.repository.beans.dictionary;

import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface Term extends EJBLocalObject, TermParentNode {
  /**
   * The parent is typed as TermParentNode, so it may be either another Term or a TermDictionary.
   */
  TermParentNode getParentNode() throws EJBException;

  void setParentNode(TermParentNode pParentNode) throws EJBException;

  TermDictionary getTermDictionary() throws EJBException;

  void setTermDictionary(TermDictionary pTermDictionary) throws EJBException;

  String getPartOfSpeech() throws EJBException;

  void setPartOfSpeech(String pPartOfSpeech) throws EJBException;

  String getPhraseType() throws EJBException;

  void setPhraseType(String pPhraseType) throws EJBException;

  int getWeight() throws EJBException;

  /**
   * Queried separately from getWeight; the two are set independently.
   */
  boolean getHasWeight() throws EJBException;

  void setWeight(int pWeight) throws EJBException;

  void setHasWeight(boolean pHasWeight) throws EJBException;

  List getSynonyms() throws EJBException;

  void setSynonyms(List pSynonyms) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(Term target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
