/*
 * Stand-in for the search routing system: lists the items of the index that meet all of its
 * constraints: terms (with all their forms, or as written), language, meta property values, doc
 * sets, collections, URL and document format. Its answer is an IndexSet.Response.
 */
package atg.search.routing.command.inspect;

import atg.search.routing.command.search.DocumentFormat;
import atg.search.routing.utils.Language;

import java.util.ArrayList;
import java.util.List;

public class SearchSet extends IndexSet {
  private static final long serialVersionUID = 1L;

  private final List<String> mTerms = new ArrayList<String>();
  private final List<String> mForms = new ArrayList<String>();
  private Language mLanguage;
  private final List<PropContentConstraint> mProps = new ArrayList<PropContentConstraint>();
  private final List<String> mSets = new ArrayList<String>();
  private final List<String> mCollections = new ArrayList<String>();
  private String mUrl;
  private DocumentFormat mType;

  /** The terms that the items must hold in any of their forms. */
  public List<String> getTerms() {
    return mTerms;
  }

  public void addTerm(String pTerm) {
    mTerms.add(pTerm);
  }

  /** The terms that the items must hold as written. */
  public List<String> getForms() {
    return mForms;
  }

  public void addForm(String pForm) {
    mForms.add(pForm);
  }

  /** The language of the items; null for any. */
  public Language getLanguage() {
    return mLanguage;
  }

  public void setLanguage(Language pLanguage) {
    mLanguage = pLanguage;
  }

  public List<PropContentConstraint> getProps() {
    return mProps;
  }

  public void addProp(PropContentConstraint pProp) {
    mProps.add(pProp);
  }

  /** The doc sets (paths such as "/Documents") that the items must be in. */
  public List<String> getSets() {
    return mSets;
  }

  public void addSet(String pSet) {
    mSets.add(pSet);
  }

  /** The collections that the items must be in. */
  public List<String> getCollections() {
    return mCollections;
  }

  public void addCollection(String pCollection) {
    mCollections.add(pCollection);
  }

  /** The URL of the items; null for any. */
  public String getUrl() {
    return mUrl;
  }

  public void setUrl(String pUrl) {
    mUrl = pUrl;
  }

  /** The document format of the items; null for any. */
  public DocumentFormat getType() {
    return mType;
  }

  public void setType(DocumentFormat pType) {
    mType = pType;
  }
}
