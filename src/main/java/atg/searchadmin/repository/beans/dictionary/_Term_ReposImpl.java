/*
 * Term bean over a term repository item. It inherits item handling, children and name from
 * _TermParentNode_ReposImpl and adds the term's own properties. References to the parent node and
 * the dictionary are wrapped through the parent-node factory, while synonyms are wrapped through
 * the synonym factory. Writes and removal use the inherited
 * _TermParentNodeHome_ReposImpl.sRepository.
 */
package atg.searchadmin.repository.beans.dictionary;

import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJSupport;
import atg.searchadmin.repository.beans.SearchAdminRepositoryHomes;

import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;

/**
 * The repository implementation of Term: its properties are those of a term item of
 * the repository.
 */
public class _Term_ReposImpl extends _TermParentNode_ReposImpl implements Term {

  private static final long serialVersionUID = 1L;

  _Term_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    // The constructor is package-private; instances come from the term home's or the parent-node
    // home's factory.
    super(pItem, pNewlyCreated);
  }

  public TermParentNode getParentNode() throws EJBException {
    // The factory picks the wrapper from the parent item's descriptor, so a parent that is a
    // dictionary comes back as a _TermDictionary_ReposImpl.
    return (TermParentNode) RJSupport.wrapItem(RJSupport.getPropertyValue(mItem, "parentNode"), _TermParentNodeHome_ReposImpl.sFactory);
  }

  public void setParentNode(TermParentNode pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "parentNode", "atg.searchadmin.repository.beans.dictionary.Term");
  }

  public TermDictionary getTermDictionary() throws EJBException {
    // The cast succeeds when the factory has chosen _TermDictionary_ReposImpl. An item of another
    // descriptor would come back as a different wrapper and fail the cast.
    return (TermDictionary) RJSupport.wrapItem(RJSupport.getPropertyValue(mItem, "termDictionary"), _TermParentNodeHome_ReposImpl.sFactory);
  }

  public void setTermDictionary(TermDictionary pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "termDictionary", "atg.searchadmin.repository.beans.dictionary.Term");
  }

  public String getPartOfSpeech() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "partOfSpeech");
  }

  public void setPartOfSpeech(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "partOfSpeech", "atg.searchadmin.repository.beans.dictionary.Term");
  }

  public String getPhraseType() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "phraseType");
  }

  public void setPhraseType(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "phraseType", "atg.searchadmin.repository.beans.dictionary.Term");
  }

  public int getWeight() throws EJBException {
    // A null weight is turned into an int by RJSupport.toInt, so use getHasWeight to tell whether
    // a weight is stored.
    return RJSupport.toInt(RJSupport.getPropertyValue(mItem, "weight"));
  }

  public boolean getHasWeight() throws EJBException {
    return RJSupport.getPropertyValue(mItem, "weight") != null;
  }

  public void setWeight(int pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "weight", "atg.searchadmin.repository.beans.dictionary.Term");
  }

  /**
   * Clearing the flag clears the value; setting it leaves the value as it is.
   */
  public void setHasWeight(boolean pHas) throws EJBException {
    // setHasWeight(true) does nothing. Only false writes, and it stores null in weight.
    if (!pHas) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue(mMutableItem, null, "weight", "atg.searchadmin.repository.beans.dictionary.Term");
    }
  }

  public List getSynonyms() throws EJBException {
    // Synonyms are wrapped with the synonym home's factory, not the parent-node factory used for
    // children.
    return RJSupport.wrapList(RJSupport.getPropertyValue(mItem, "synonyms"), _SynonymHome_ReposImpl.sFactory);
  }

  public void setSynonyms(List pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "synonyms", "atg.searchadmin.repository.beans.dictionary.Term");
  }

  @Override
  public EJBLocalHome getEJBLocalHome() {
    // This overrides the parent's home so that callers get the term home.
    return SearchAdminRepositoryHomes.reposImpl.mTermHome;
  }

  @Override
  public String _getItemDescriptorName() {return "term";}

  @Override
  public Class _getObjectInterfaceClass() {return Term.class;}

  /**
   * This overload runs only when the argument's static type is Term. Through a TermParentNode
   * reference the inherited copyTo copies only children and name. The id is never copied.
   */
  public void copyTo(Term destination) throws EJBException {
    destination.setChildren(getChildren());
    destination.setName(getName());
    destination.setParentNode(getParentNode());
    destination.setTermDictionary(getTermDictionary());
    destination.setPartOfSpeech(getPartOfSpeech());
    destination.setPhraseType(getPhraseType());
    destination.setWeight(getWeight());
    // This comes after setWeight so that a source without a weight makes setHasWeight(false) clear
    // the weight just set on the destination.
    destination.setHasWeight(getHasWeight());
    destination.setSynonyms(getSynonyms());
  }
}
