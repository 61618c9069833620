/*
 * Carries out the workbench operations on topics, topic sets and global macros on top of
 * TopicService, which finds, creates, saves and removes the items. Most public methods look up the
 * items they need first, outside any transaction, so an unknown id fails before anything changes.
 * They then begin a transaction on the topic service's manager, make every change, and end it with
 * a rollback unless the last step was reached. Methods whose signatures do not declare
 * TransactionDemarcationException end through the private endTransaction, which wraps it in an
 * EJBException. The row-based editors match submitted rows to existing items by id, create items
 * for the other rows and remove the items that no row kept.
 */
package atg.searchadmin.repository.service;

import atg.core.util.StringUtils;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.nucleus.GenericService;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.GlobalMacro;
import atg.searchadmin.repository.beans.Topic;
import atg.searchadmin.repository.beans.TopicMacro;
import atg.searchadmin.repository.beans.TopicPattern;
import atg.searchadmin.repository.beans.TopicSet;
import atg.searchadmin.repository.service.TopicService.MacroData;
import atg.searchadmin.repository.service.TopicService.PatternData;
import atg.searchadmin.repository.service.TopicService.TopicData;
import atg.searchadmin.repository.service.TopicService.TopicSetData;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.DuplicateTopicException;
import atg.searchadmin.repository.service.exception.DuplicateTopicIdException;
import atg.searchadmin.repository.service.exception.DuplicateTopicSetException;
import atg.searchadmin.repository.service.exception.GlobalMacroIdNotFoundException;
import atg.searchadmin.repository.service.exception.InvalidPathTopicException;
import atg.searchadmin.repository.service.exception.MissingRequiredPropertyException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.repository.service.exception.TopicIdNotFoundException;
import atg.searchadmin.repository.service.exception.TopicNotFoundException;
import atg.searchadmin.repository.service.exception.TopicSetIdNotFoundException;
import atg.searchadmin.repository.service.exception.TopicSetNotFoundException;
import atg.searchadmin.utils.MacroBean;
import atg.searchadmin.utils.PatternBean;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

import org.xml.sax.SAXException;

/**
 * The operations of the workbench on topic sets, topics and global macros, as its forms ask for
 * them: create, rename, update with patterns, copy, move, sort and delete topics; delete and import
 * topic sets; edit the macros of a topic and the global macros. Each operation runs in one
 * transaction, so that an operation that fails changes nothing. The items themselves, their rules
 * of names and the XML of a topic set are those of the {@link TopicService}.
 */
public class CustomTopicService extends GenericService {

  // -------------------------------------
  // Constants
  // -------------------------------------

  /** Macro option of an import: the global macros of the file are not imported */
  public static final int MACROS_IGNORE = 0;

  /** Macro option of an import: a global macro of the file is added unless one has its name */
  public static final int MACROS_SKIP_EXISTING = 1;

  /** Macro option of an import: a global macro of the file replaces the one that has its name */
  public static final int MACROS_OVERRIDE_EXISTING = 2;

  /** The separator of the ids in a list of ids */
  private static final String ID_SEPARATOR = ",";

  // -------------------------------------
  // Properties
  // -------------------------------------

  private TopicService mTopicService;

  /**
   * @return the service of the topic items
   */
  public TopicService getTopicService() {
    return mTopicService;
  }

  /**
   * @param pTopicService the service of the topic items
   */
  public void setTopicService(TopicService pTopicService) {
    mTopicService = pTopicService;
  }

  /**
   * 100 unless configured; given to new patterns whose row weight is blank or not a whole number,
   * and to imported patterns that have no weight.
   */
  private int mDefaultPatternWeight = 100;

  /**
   * @return the weight of a pattern that is given none
   */
  public int getDefaultPatternWeight() {
    return mDefaultPatternWeight;
  }

  /**
   * @param pDefaultPatternWeight the weight of a pattern that is given none
   */
  public void setDefaultPatternWeight(int pDefaultPatternWeight) {
    mDefaultPatternWeight = pDefaultPatternWeight;
  }

  // -------------------------------------
  // Topics
  // -------------------------------------

  /**
   * Tells whether the path, as the exceptions of the topic names have it, is that of a top-level
   * topic, whose name must be unique among the top-level topics of all the topic sets.
   * 
   * @param pTopicPath the path
   * @return true for the path of a top-level topic
   */
  public boolean isTopLevelTopic(String pTopicPath) {
    return getTopicService().isTopLevelPath(pTopicPath);
  }

  /**
   * Creates a topic, last among the children of the parent. Its display name is its name.
   * 
   * @param pName the name of the topic
   * @param pParentId the id of the parent, a topic or a topic set
   * @return the new topic
   * @throws TopicIdNotFoundException if no topic has the parent id
   * @throws TopicNotFoundException if the parent is in no topic set
   * @throws DuplicateTopicException if the name is in use under the parent, or by another top-level
   *           topic
   * @throws CreateException if the topic can't be created
   * @throws MissingRequiredPropertyException if the name is empty
   * @throws TransactionDemarcationException if the transaction fails
   */
  public Topic newTopic(String pName, String pParentId)
      throws TopicIdNotFoundException, TopicNotFoundException, DuplicateTopicException, CreateException,
      MissingRequiredPropertyException, TransactionDemarcationException {
    TopicService service = getTopicService();
    Topic parent = service.findTopicById(pParentId);
    // Called only for its checks, and its result is unused; it runs before the transaction so that
    // a parent in no topic set fails before anything is created.
    service.getTopicSet(parent);
    TransactionDemarcation td = new TransactionDemarcation();
    // rollback stays true until every step has succeeded, so any exception leaves finally ending
    // the transaction with a rollback; the same pattern runs through this class.
    boolean rollback = true;
    try {
      td.begin(service.getTransactionManager());
      Topic topic = service.createTopic();
      // trim turns a null name into "" rather than null, and the trimmed name also serves as the
      // display name.
      String name = trim(pName);
      topic.setName(name);
      topic.setDisplayName(name);
      topic.setParent(parent);
      // -1 places the topic after the parent's existing children.
      service.saveTopic(topic, -1);
      rollback = false;
      return topic;
    } finally {
      td.end(rollback);
    }
  }

  /**
   * Creates topics under one parent, one for each name that is not empty, last among the children
   * in the order of the names. A topic without a display name gets its name as display name.
   * 
   * @param pParentId the id of the parent, a topic or a topic set
   * @param pNames the names of the topics
   * @param pDisplayNames their display names, by the index of the names
   * @param pDescriptions their descriptions, by the index of the names
   * @return the ids of the new topics, in the order of the names
   * @throws TopicSetIdNotFoundException if no parent id is given, which is the id of the topic set
   *           when the topics are top-level ones
   * @throws TopicIdNotFoundException if no topic has the parent id
   * @throws TopicNotFoundException if the parent is in no topic set
   * @throws DuplicateItemNameException if two of the names are the same
   * @throws DuplicateTopicException if a name is in use under the parent, or by another top-level
   *           topic
   * @throws MissingRequiredPropertyException if all names are empty
   * @throws CreateException if a topic can't be created
   */
  public List<String> formingTopics(String pParentId, String[] pNames, String[] pDisplayNames,
                                    String[] pDescriptions)
      throws TopicSetIdNotFoundException, TopicIdNotFoundException, TopicNotFoundException,
      DuplicateItemNameException, DuplicateTopicException, MissingRequiredPropertyException, CreateException {
    TopicService service = getTopicService();
    // An empty parent id is refused before any lookup, with no topic set id to report.
    if (pParentId == null || pParentId.length() == 0) {
      throw new TopicSetIdNotFoundException(pParentId, null);
    }
    Topic parent = service.findTopicById(pParentId);
    service.getTopicSet(parent);

    // the names are checked among themselves before anything is created
    List<Integer> indexes = new ArrayList<Integer>();
    Set<String> names = new HashSet<String>();
    // Names are trimmed and blanks are skipped, and the kept indexes let the second loop read the
    // same rows. For ["a", " ", "b", "a "], index 1 is skipped and index 3 trims to "a", which is
    // already in the set, so DuplicateItemNameException is thrown with nothing created.
    for (int i = 0; pNames != null && i < pNames.length; i++) {
      String name = trim(pNames[i]);
      if (name.length() == 0) {
        continue;
      }
      // The check is case-sensitive: "A" and "a" both pass here.
      if (!names.add(name)) {
        throw new DuplicateItemNameException(name, RepositoryItemType.Topic);
      }
      indexes.add(i);
    }
    // Reached only when the array is null or every name is blank, since any non-blank name adds an
    // index.
    if (indexes.isEmpty()) {
      throw new MissingRequiredPropertyException("No topic name is given", null, pParentId,
                                                 TopicService.TAG_TOPIC, TopicService.ATTR_NAME);
    }

    List<String> ids = new ArrayList<String>(indexes.size());
    TransactionDemarcation td = new TransactionDemarcation();
    boolean rollback = true;
    try {
      td.begin(service.getTransactionManager());
      for (int i : indexes) {
        Topic topic = service.createTopic();
        String name = trim(pNames[i]);
        // Display names and descriptions are read by the same index as the name; shorter arrays
        // give "", and a blank display name falls back to the name. Descriptions are not trimmed.
        String displayName = trim(valueAt(pDisplayNames, i));
        String description = valueAt(pDescriptions, i);
        topic.setName(name);
        topic.setDisplayName(displayName.length() == 0 ? name : displayName);
        topic.setDescription(description);
        topic.setParent(parent);
        service.saveTopic(topic, -1);
        // Ids are collected in index order, so the first id belongs to the first non-blank name.
        ids.add(topic.getId());
      }
      rollback = false;
    } catch (TransactionDemarcationException e) {
      throw new EJBException("The transaction of the new topics fails", e);
    } finally {
      // The private endTransaction likewise turns a failing end into an EJBException.
      endTransaction(td, rollback);
    }
    return ids;
  }

  /**
   * Renames a topic, or a topic set.
   * 
   * @param pTopicId the id of the topic
   * @param pName the new name
   * @return the topic
   * @throws TopicIdNotFoundException if no topic has the id
   * @throws TopicNotFoundException if the topic is in no topic set
   * @throws DuplicateTopicException if the name is in use under the parent, or by another top-level
   *           topic
   * @throws DuplicateTopicSetException if the topic is a topic set, and another topic set has the
   *           name
   * @throws MissingRequiredPropertyException if the name is empty
   * @throws TransactionDemarcationException if the transaction fails
   */
  public Topic renameTopic(String pTopicId, String pName)
      throws TopicIdNotFoundException, TopicNotFoundException, DuplicateTopicException, DuplicateTopicSetException,
      MissingRequiredPropertyException, TransactionDemarcationException {
    TopicService service = getTopicService();
    Topic topic = service.findTopicById(pTopicId);
    service.getTopicSet(topic);
    TransactionDemarcation td = new TransactionDemarcation();
    boolean rollback = true;
    try {
      td.begin(service.getTransactionManager());
      // Only the name changes; the display name keeps its old value.
      topic.setName(trim(pName));
      // save dispatches on isTopicSet, so the same method renames topic sets.
      save(topic);
      rollback = false;
      return topic;
    } finally {
      td.end(rollback);
    }
  }

  /**
   * Updates a topic: its name, display name and description, and its patterns. The patterns are
   * given as parallel arrays, one index for each row of the table of patterns. A row with an empty
   * pattern is left out; a row with the id of a pattern of the topic changes that pattern, and
   * another row makes a new pattern. The patterns of the topic that no row keeps are removed. A
   * weight that is empty, or no whole number, leaves the pattern its weight, the default weight
   * for a new one; a row without an enabled flag is enabled.
   * 
   * @param pTopicId the id of the topic
   * @param pName the name
   * @param pDisplayName the display name; if empty, the name
   * @param pDescription the description
   * @param pPatterns the patterns
   * @param pPatternIds the ids of the patterns
   * @param pWeights the weights
   * @param pGroups the groups
   * @param pLanguages the languages
   * @param pEnabled whether the patterns are enabled
   * @return the topic
   * @throws TopicIdNotFoundException if no topic has the id
   * @throws TopicNotFoundException if the topic is in no topic set
   * @throws DuplicateTopicException if the name is in use under the parent, or by another top-level
   *           topic
   * @throws DuplicateTopicSetException if the topic is a topic set, and another topic set has the
   *           name
   * @throws MissingRequiredPropertyException if the name is empty
   * @throws CreateException if a pattern can't be created
   * @throws TransactionDemarcationException if the transaction fails
   */
  public Topic updateTopic(String pTopicId, String pName, String pDisplayName, String pDescription,
                           String[] pPatterns, String[] pPatternIds, String[] pWeights, String[] pGroups,
                           String[] pLanguages, boolean[] pEnabled)
      throws TopicIdNotFoundException, TopicNotFoundException, DuplicateTopicException, DuplicateTopicSetException,
      MissingRequiredPropertyException, CreateException, TransactionDemarcationException {
    TopicService service = getTopicService();
    Topic topic = service.findTopicById(pTopicId);
    service.getTopicSet(topic);
    TransactionDemarcation td = new TransactionDemarcation();
    boolean rollback = true;
    try {
      td.begin(service.getTransactionManager());
      String name = trim(pName);
      String displayName = trim(pDisplayName);
      topic.setName(name);
      topic.setDisplayName(displayName.length() == 0 ? name : displayName);
      topic.setDescription(pDescription);

      // Holds the topic's existing patterns keyed by id, in their current order. Each row that
      // names one takes it out of the map, so whatever is left at the end is what no row kept.
      Map<String, TopicPattern> existing = new LinkedHashMap<String, TopicPattern>();
      for (Object element : topic.getPatterns()) {
        TopicPattern pattern = (TopicPattern) element;
        existing.put(pattern.getId(), pattern);
      }
      List<TopicPattern> patterns = new ArrayList<TopicPattern>();
      Iterator<PatternBean> rows = getPatternIterator(pPatterns, pPatternIds, pWeights, pGroups, pLanguages, pEnabled);
      while (rows.hasNext()) {
        PatternBean row = rows.next();
        if (row.isBlank()) {
          continue;
        }
        // A row id that is not one of this topic's patterns finds nothing, and the row makes a new
        // pattern instead of touching another topic's item.
        TopicPattern pattern = row.getId() == null ? null : existing.remove(row.getId());
        if (pattern == null) {
          pattern = service.createTopicPattern();
          // The default is set first so that parseWeight below falls back to it for a new pattern,
          // while an existing pattern falls back to its own weight. E.g. a weight of "abc" leaves
          // an existing weight of 40 at 40 and gives a new pattern 100 under the default setting.
          pattern.setWeight(getDefaultPatternWeight());
        }
        pattern.setPattern(row.getPattern());
        pattern.setWeight(parseWeight(row.getWeight(), pattern.getWeight()));
        pattern.setGroups(row.getGroups());
        pattern.setLanguage(row.getLanguage());
        pattern.setEnabled(row.isEnabled());
        patterns.add(pattern);
      }
      // The new list replaces the old one, so pattern order follows the rows.
      topic.setPatterns(patterns);
      save(topic);
      // Dropped patterns are removed only after the topic has been saved with a list that no
      // longer holds them; a failing removal becomes an EJBException and the whole update rolls
      // back.
      for (TopicPattern removed : existing.values()) {
        removed.remove();
      }
      rollback = false;
      return topic;
    } catch (RemoveException e) {
      throw new EJBException("A pattern of the topic " + pTopicId + " can't be removed", e);
    } finally {
      td.end(rollback);
    }
  }

  /**
   * Combines the parallel arrays of the rows of a table of patterns into one bean for each row.
   * There is a row for each pattern; the other arrays may be shorter, and a missing value is
   * empty, or true for the enabled flag.
   * 
   * @param pPatterns the patterns
   * @param pPatternIds the ids of the patterns
   * @param pWeights the weights
   * @param pGroups the groups
   * @param pLanguages the languages
   * @param pEnabled whether the patterns are enabled
   * @return the rows
   */
  public Iterator<PatternBean> getPatternIterator(String[] pPatterns, String[] pPatternIds, String[] pWeights,
                                                  String[] pGroups, String[] pLanguages, boolean[] pEnabled) {
    List<PatternBean> rows = new ArrayList<PatternBean>();
    for (int i = 0; pPatterns != null && i < pPatterns.length; i++) {
      String id = valueAt(pPatternIds, i);
      // A null or short enabled array counts as enabled: when pEnabled has length 2, the third row
      // is enabled.
      boolean enabled = pEnabled == null || i >= pEnabled.length || pEnabled[i];
      // An empty id becomes null, which updateTopic reads as a new pattern; a null pattern becomes
      // "", and the row index i goes into the bean.
      rows.add(new PatternBean(i, id.length() == 0 ? null : id, pPatterns[i] == null ? "" : pPatterns[i],
                               valueAt(pWeights, i), valueAt(pGroups, i), valueAt(pLanguages, i), enabled));
    }
    return rows.iterator();
  }

  /**
   * Copies a topic, with its descendants, their patterns and macros, under a parent; or moves it
   * there. The copy, or the moved topic, is placed at the index among the children of the parent,
   * last for -1. The copies keep the names of the topics.
   * 
   * @param pTopicId the id of the topic
   * @param pParentId the id of the parent to copy or move to, a topic or a topic set
   * @param pIndex the position among the children of the parent, or -1
   * @param pMove true to move the topic, false to copy it
   * @return the copy, or the moved topic
   * @throws TopicIdNotFoundException if no topic has the id
   * @throws TopicNotFoundException if no topic has the parent id, or it is in no topic set
   * @throws DuplicateTopicException if the name is in use under the parent, or by another top-level
   *           topic
   * @throws MissingRequiredPropertyException if a topic has no name
   * @throws CreateException if a copy can't be created
   * @throws TransactionDemarcationException if the transaction fails
   */
  public Topic copyTopic(String pTopicId, String pParentId, int pIndex, boolean pMove)
      throws TopicIdNotFoundException, TopicNotFoundException, DuplicateTopicException,
      MissingRequiredPropertyException, CreateException, TransactionDemarcationException {
    TopicService service = getTopicService();
    Topic topic = service.findTopicById(pTopicId);
    // Only topics are copied or moved; a topic set is refused before the parent is even looked up.
    if (topic.isTopicSet()) {
      throw new IllegalArgumentException("The topic set " + pTopicId + " is no topic to copy or move");
    }
    Topic parent;
    try {
      parent = service.findTopicById(pParentId);
    } catch (TopicIdNotFoundException e) {
      // The lookup failure is rethrown as TopicNotFoundException with the parent id and the
      // original as cause.
      throw new TopicNotFoundException(pParentId, null, e);
    }
    // Called only for its checks, before the transaction.
    service.getTopicSet(parent);
    TransactionDemarcation td = new TransactionDemarcation();
    boolean rollback = true;
    try {
      td.begin(service.getTransactionManager());
      Topic result;
      if (pMove) {
        result = moveTopic(topic, parent, pIndex);
      } else {
        // the tree is read before the copy is placed, so a copy into its own subtree stops
        result = copyTree(new TopicTree(topic), parent, pIndex);
      }
      rollback = false;
      return result;
    } finally {
      td.end(rollback);
    }
  }

  /**
   * Moves a topic under the parent, at the index.
   */
  private Topic moveTopic(Topic pTopic, Topic pParent, int pIndex)
      throws DuplicateTopicException, MissingRequiredPropertyException, TransactionDemarcationException {
    TopicService service = getTopicService();
    Topic oldParent = pTopic.getParent();
    // Within the same parent only the position changes; the cycle check and the detaching are
    // skipped.
    if (!TopicService.isSame(oldParent, pParent)) {
      Topic ancestor = pParent;
      // Walks from the new parent up to the root: moving A under its grandchild C visits C, B and
      // then A, which throws.
      while (ancestor != null) {
        if (TopicService.isSame(ancestor, pTopic)) {
          throw new IllegalArgumentException("The topic " + pTopic.getId() + " can't move into its own subtree");
        }
        ancestor = ancestor.getParent();
      }
      if (oldParent != null) {
        // The topic leaves the old parent's children, the remaining children are renumbered, and
        // the old parent is written and marked modified, all before the topic gets its new parent.
        oldParent.getChildren().remove(pTopic);
        service.renumberChildren(oldParent);
        oldParent.writeInstance();
        service.markModified(oldParent);
      }
      pTopic.setParent(pParent);
    }
    // Places the topic at pIndex among the new parent's children, or last for -1.
    service.saveTopic(pTopic, pIndex);
    return pTopic;
  }

  /**
   * Copies a topic tree under the parent, the root of the copy at the index.
   */
  private Topic copyTree(TopicTree pTree, Topic pParent, int pIndex)
      throws DuplicateTopicException, MissingRequiredPropertyException, TransactionDemarcationException,
      CreateException {
    TopicService service = getTopicService();
    Topic source = pTree.mTopic;
    // The copy gets a new id from createTopic; only name, display name and description are taken
    // from the source.
    Topic copy = service.createTopic();
    copy.setName(source.getName());
    copy.setDisplayName(source.getDisplayName());
    copy.setDescription(source.getDescription());
    copy.setParent(pParent);
    // Patterns and macros are attached before the save, so the copy is saved with them.
    copyPatternsAndMacros(source, copy);
    service.saveTopic(copy, pIndex);
    // Children are copied after their parent is saved, each appended with -1, so they keep the
    // snapshot's order.
    for (TopicTree child : pTree.mChildren) {
      copyTree(child, copy, -1);
    }
    return copy;
  }

  /**
   * Adds copies of the patterns and macros of the source to the destination.
   */
  private void copyPatternsAndMacros(Topic pSource, Topic pDestination) throws CreateException {
    TopicService service = getTopicService();
    for (Object element : pSource.getPatterns()) {
      // A new item is created for each pattern and macro and filled through copyTo, so the copy
      // holds no pattern or macro item of the source.
      TopicPattern pattern = service.createTopicPattern();
      ((TopicPattern) element).copyTo(pattern);
      pDestination.getPatterns().add(pattern);
    }
    for (Object element : pSource.getMacros()) {
      TopicMacro macro = service.createTopicMacro();
      ((TopicMacro) element).copyTo(macro);
      pDestination.getMacros().add(macro);
    }
  }

  /**
   * A topic with the trees of its children, as they were when it was read.
   */
  private static class TopicTree {
    final Topic mTopic;
    /**
     * Filled recursively by the constructor, so every children list of the subtree is read once,
     * when the root TopicTree is made.
     */
    final List<TopicTree> mChildren = new ArrayList<TopicTree>();

    TopicTree(Topic pTopic) {
      mTopic = pTopic;
      for (Object child : pTopic.getChildren()) {
        mChildren.add(new TopicTree((Topic) child));
      }
    }
  }

  /**
   * Sorts the children of a topic, or topic set, by their names, ignoring case first.
   * 
   * @param pParentId the id of the topic or topic set
   * @throws TopicIdNotFoundException if no topic has the id
   * @throws TransactionDemarcationException if the transaction fails
   */
  public void sortChildTopics(String pParentId) throws TopicIdNotFoundException, TransactionDemarcationException {
    TopicService service = getTopicService();
    Topic parent = service.findTopicById(pParentId);
    TransactionDemarcation td = new TransactionDemarcation();
    boolean rollback = true;
    try {
      td.begin(service.getTransactionManager());
      List<Topic> children = new ArrayList<Topic>();
      // The children are copied into a list of their own for sorting.
      for (Object child : parent.getChildren()) {
        children.add((Topic) child);
      }
      // Names compare ignoring case first, then case-sensitively to break ties; null names count
      // as "". E.g. "beta", "alpha" and "Alpha" sort to "Alpha", "alpha", "beta", since 'A' sorts
      // before 'a'. Collections.sort is stable, so identical names keep their previous order.
      Collections.sort(children, new Comparator<Topic>() {
        public int compare(Topic pFirst, Topic pSecond) {
          String first = pFirst.getName() == null ? "" : pFirst.getName();
          String second = pSecond.getName() == null ? "" : pSecond.getName();
          int result = first.compareToIgnoreCase(second);
          return result != 0 ? result : first.compareTo(second);
        }
      });
      parent.setChildren(children);
      // After the new order is set, the children are renumbered and the parent is written and
      // marked modified, as moveTopic does for an old parent.
      service.renumberChildren(parent);
      parent.writeInstance();
      service.markModified(parent);
      rollback = false;
    } finally {
      td.end(rollback);
    }
  }

  /**
   * Removes a topic with its descendants, their patterns and macros.
   * 
   * @param pTopicId the id of the topic
   * @return the name of the topic
   * @throws TopicIdNotFoundException if no topic has the id
   * @throws RemoveException if an item can't be removed
   * @throws PersistenceException if the topic is a topic set, which deleteTopicSet removes
   * @throws TransactionDemarcationException if the transaction fails
   */
  public String deleteTopic(String pTopicId)
      throws TopicIdNotFoundException, RemoveException, PersistenceException, TransactionDemarcationException {
    Topic topic = getTopicService().findTopicById(pTopicId);
    // Topic sets are refused here; deleteTopicSet handles them.
    if (topic.isTopicSet()) {
      throw new PersistenceException("The topic set " + pTopicId + " is no topic to delete as one");
    }
    // An unknown id has already failed in the lookup above; TopicService does the removal itself.
    return getTopicService().deleteTopic(pTopicId);
  }

  /**
   * Removes a topic set with all its topics, and takes it from the selections of the projects. A
   * topic set that does not exist is gone already, so nothing is done for it.
   * 
   * @param pTopicSetId the id of the topic set
   * @return the name of the topic set, or "ID: " and the id for a topic set that did not exist
   * @throws RemoveException if an item can't be removed
   * @throws FinderException if the selections of the projects can't be found
   * @throws TransactionDemarcationException if the transaction fails
   */
  public String deleteTopicSet(String pTopicSetId)
      throws RemoveException, FinderException, TransactionDemarcationException {
    try {
      return getTopicService().deleteTopicSet(pTopicSetId);
    } catch (TopicSetIdNotFoundException e) {
      if (isLoggingDebug()) {
        logDebug("The topic set " + pTopicSetId + " does not exist", e);
      }
      return "ID: " + pTopicSetId;
    }
  }

  // -------------------------------------
  // Macros
  // -------------------------------------

  /**
   * Saves the macros of a topic as the rows of the table have them. A row with the id of a macro
   * of the topic changes that macro, and another row makes a new one; blank rows are left out.
   * The macros of the topic that no row keeps are removed.
   * 
   * @param pTopicId the id of the topic, or topic set
   * @param pMacros the rows
   * @throws TopicIdNotFoundException if no topic has the id
   * @throws DuplicateTopicException if the topic can't be saved under its name
   * @throws MissingRequiredPropertyException if a row has a definition but no name
   * @throws CreateException if a macro can't be created
   * @throws TransactionDemarcationException if the transaction fails
   */
  public void saveMacros(String pTopicId, List<MacroBean> pMacros)
      throws TopicIdNotFoundException, DuplicateTopicException, MissingRequiredPropertyException, CreateException,
      TransactionDemarcationException {
    TopicService service = getTopicService();
    Topic topic = service.findTopicById(pTopicId);
    TransactionDemarcation td = new TransactionDemarcation();
    boolean rollback = true;
    try {
      td.begin(service.getTransactionManager());
      Map<String, TopicMacro> existing = new LinkedHashMap<String, TopicMacro>();
      for (Object element : topic.getMacros()) {
        TopicMacro macro = (TopicMacro) element;
        existing.put(macro.getId(), macro);
      }
      List<TopicMacro> macros = new ArrayList<TopicMacro>();
      for (MacroBean row : pMacros) {
        // Null and blank rows are skipped here and again in the id loop below, and the two
        // conditions must stay the same.
        if (row == null || row.isBlank()) {
          continue;
        }
        String name = trim(row.getName());
        if (name.length() == 0) {
          // A non-blank row without a name aborts the whole save, and finally rolls it back.
          throw new MissingRequiredPropertyException("A macro of the topic " + pTopicId + " has no name", null,
                                                     row.getId(), TopicService.TAG_MACRO, TopicService.ATTR_NAME);
        }
        // A blank row id, or one that is not among this topic's macros, makes a new macro.
        TopicMacro macro = StringUtils.isBlank(row.getId()) ? null : existing.remove(row.getId());
        if (macro == null) {
          macro = service.createTopicMacro();
        }
        macro.setName(name);
        macro.setDefinition(row.getDefinition());
        macros.add(macro);
      }
      topic.setMacros(macros);
      // Topic sets and topics are saved through different calls. A duplicate topic set name is
      // rethrown as DuplicateTopicException with its name, path and id, since that is the
      // exception this method declares.
      if (topic.isTopicSet()) {
        try {
          service.saveTopicSet(topic);
        } catch (DuplicateTopicSetException e) {
          throw new DuplicateTopicException(e.getTopicName(), e.getTopicPath(), e.getTopicId());
        }
      } else {
        service.saveTopic(topic, -1);
      }
      // Macros that no row kept are removed after the save, as in updateTopic.
      for (TopicMacro removed : existing.values()) {
        removed.remove();
      }
      // the rows of new macros get the ids of their macros
      for (int i = 0, j = 0; i < pMacros.size(); i++) {
        MacroBean row = pMacros.get(i);
        if (row != null && !row.isBlank()) {
          // j advances only for the rows kept by the first loop: for rows [blank, m1, null, m2],
          // macros.get(0) goes to row 1 and macros.get(1) to row 3, so the caller's rows carry the
          // ids of new macros. If the skip conditions differed, ids would land on the wrong rows.
          row.setId(macros.get(j++).getId());
        }
      }
      rollback = false;
    } catch (RemoveException e) {
      throw new EJBException("A macro of the topic " + pTopicId + " can't be removed", e);
    } finally {
      td.end(rollback);
    }
  }

  /**
   * Removes global macros.
   * 
   * @param pIds the ids of the macros, separated by commas; null or empty for none
   * @throws GlobalMacroIdNotFoundException if no global macro has one of the ids; then none is
   *           removed
   * @throws RemoveException if a macro can't be removed
   */
  public void deleteGlobalMacros(String pIds) throws GlobalMacroIdNotFoundException, RemoveException {
    // A blank list returns before any transaction begins.
    if (StringUtils.isBlank(pIds)) {
      return;
    }
    TopicService service = getTopicService();
    TransactionDemarcation td = new TransactionDemarcation();
    boolean rollback = true;
    try {
      td.begin(service.getTransactionManager());
      // Pieces are trimmed and empty ones skipped, so "a, ,b" removes a and b. An unknown id
      // throws, and the rollback undoes the removals already made in the loop.
      for (String id : pIds.split(ID_SEPARATOR)) {
        if (id.trim().length() > 0) {
          service.findGlobalMacroById(id.trim()).remove();
        }
      }
      rollback = false;
    } catch (TransactionDemarcationException e) {
      throw new EJBException("The transaction of the removal of global macros fails", e);
    } finally {
      endTransaction(td, rollback);
    }
  }

  /**
   * Saves the global macros as the rows of the table have them. A row with an id changes that
   * macro; a row without one makes a new macro, or changes the definition of the macro that has
   * its name. Blank rows, rows without a name, and rows of macros that were removed (the table
   * may still list the macros just deleted) are left out.
   * 
   * @param pMacros the rows
   * @throws CreateException if a macro can't be created
   */
  public void saveGlobalMacros(List<MacroBean> pMacros) throws CreateException {
    TopicService service = getTopicService();
    TransactionDemarcation td = new TransactionDemarcation();
    boolean rollback = true;
    try {
      td.begin(service.getTransactionManager());
      // Rows are handled in list order, and ids are written into the caller's rows in place.
      for (MacroBean row : pMacros) {
        if (row == null || row.isBlank()) {
          continue;
        }
        String name = trim(row.getName());
        if (name.length() == 0) {
          if (isLoggingWarning()) {
            logWarning("The global macro " + row + " has no name and is not saved");
          }
          continue;
        }
        GlobalMacro macro;
        // A row without an id reuses an existing macro with its name, if there is one, and only
        // compares its definition below; the id of the found or created macro goes back to the
        // row.
        if (StringUtils.isBlank(row.getId())) {
          macro = service.findGlobalMacroByName(name);
          if (macro == null) {
            // createGlobalMacro receives the row's name and definition.
            macro = service.createGlobalMacro(name, row.getDefinition());
          }
          row.setId(macro.getId());
        } else {
          try {
            macro = service.findGlobalMacroById(row.getId());
          } catch (GlobalMacroIdNotFoundException e) {
            if (isLoggingDebug()) {
              logDebug("The global macro " + row.getId() + " was removed; its row is not saved");
            }
            // A row whose macro is gone is skipped rather than failing, so the remaining rows are
            // still saved.
            continue;
          }
        }
        // The macro is written only when its name or definition differs; equal treats two nulls as
        // the same definition.
        if (!name.equals(macro.getName()) || !equal(row.getDefinition(), macro.getDefinition())) {
          macro.setName(name);
          macro.setDefinition(row.getDefinition());
          macro.writeInstance();
        }
      }
      rollback = false;
    } catch (TransactionDemarcationException e) {
      throw new EJBException("The transaction of the global macros fails", e);
    } finally {
      endTransaction(td, rollback);
    }
  }

  // -------------------------------------
  // Import
  // -------------------------------------

  /**
   * Imports a topic set from the XML that the export of a topic set writes (see
   * {@link TopicService}). The new topic set has the given name and description; its language,
   * display name, macros, patterns and topics are those of the file. The id of the topic set in
   * the file is not used.
   * 
   * @param pName the name of the new topic set
   * @param pDescription its description; if empty, that of the file
   * @param pReader the XML
   * @param pImportTopicIds true to give the topics the ids they have in the file; a topic without
   *          one gets a new id
   * @param pMacrosOption what to do with the global macros of the file: 1 adds those whose names
   *          are not in use, 2 also replaces the definitions of those whose names are, any other
   *          value leaves them out
   * @return the new topic set
   * @throws MissingRequiredPropertyException if no name is given
   * @throws DuplicateItemNameException if a topic set has the name already
   * @throws DuplicateTopicSetException if a topic set gets the name while the file is imported
   * @throws SAXException if the XML is not that of a topic set
   * @throws IOException if the XML can't be read
   * @throws InvalidPathTopicException if a topic of the file has an empty name, or one with "/"
   * @throws DuplicateTopicIdException if the id of a topic is in use, or used twice by the file
   * @throws DuplicateTopicException if two topics of the file have the same name under one parent,
   *           or a top-level topic has the name of a top-level topic of another topic set
   * @throws TopicSetIdNotFoundException if the new topic set can't be read back
   * @throws CreateException if an item can't be created
   * @throws TransactionDemarcationException if the transaction fails
   */
  public TopicSet importTopicSet(String pName, String pDescription, Reader pReader, boolean pImportTopicIds,
                                 int pMacrosOption)
      throws MissingRequiredPropertyException, DuplicateItemNameException, DuplicateTopicSetException, SAXException,
      IOException, InvalidPathTopicException, DuplicateTopicIdException, DuplicateTopicException,
      TopicSetIdNotFoundException, CreateException, TransactionDemarcationException {
    TopicService service = getTopicService();
    String name = trim(pName);
    // A blank name is refused before the name lookup and before the XML is read.
    if (name.length() == 0) {
      throw new MissingRequiredPropertyException("The topic set has no name", null, null,
                                                 TopicService.TAG_TOPIC_SET, TopicService.ATTR_NAME);
    }
    try {
      // findTopicSetByName returns only when the name is taken, so the duplicate is thrown inside
      // the try and passes through, since the catch takes only TopicSetNotFoundException.
      service.findTopicSetByName(name);
      throw new DuplicateItemNameException(name, RepositoryItemType.TopicSet);
    } catch (TopicSetNotFoundException e) {
      // the name is free
    }
    // The XML is parsed before the transaction begins, so a malformed file fails before any item
    // is created.
    TopicSetData data = service.parseTopicSet(pReader);

    TransactionDemarcation td = new TransactionDemarcation();
    boolean rollback = true;
    try {
      td.begin(service.getTransactionManager());
      TopicSet topicSet = (TopicSet) service.createTopicSet();
      topicSet.setName(name);
      // The file's display name is kept unless it is blank, and the description argument wins
      // unless it is blank; the file's own name is never used.
      topicSet.setDisplayName(StringUtils.isBlank(data.mDisplayName) ? name : data.mDisplayName);
      topicSet.setDescription(StringUtils.isBlank(pDescription) ? data.mDescription : pDescription);
      topicSet.setLanguage(data.mLanguage);
      addMacrosAndPatterns(data, topicSet);
      // The topic set is saved before its topics so that it can be their parent.
      service.saveTopicSet(topicSet);
      // Shared by the whole recursive import, so an id that the file uses twice is caught even in
      // different branches.
      Set<String> ids = new HashSet<String>();
      for (TopicData child : data.mChildren) {
        importTopic(child, topicSet, pImportTopicIds, ids);
      }
      // Global macros are imported in the same transaction, after the topics, so a failure in
      // either rolls back both.
      importGlobalMacros(data.mGlobalMacros, pMacrosOption);
      // The result is the topic set read back by its id.
      TopicSet result = (TopicSet) service.findTopicSetById(topicSet.getId());
      rollback = false;
      return result;
    } finally {
      td.end(rollback);
    }
  }

  /**
   * Creates a topic of the file under its parent, then its children.
   */
  private void importTopic(TopicData pData, Topic pParent, boolean pImportTopicIds, Set<String> pIds)
      throws CreateException, InvalidPathTopicException, DuplicateTopicIdException, DuplicateTopicException,
      MissingRequiredPropertyException, TransactionDemarcationException {
    TopicService service = getTopicService();
    // A null name becomes "" and is refused below; the path is built before the checks so that
    // their exceptions can report it.
    String name = pData.mName == null ? "" : pData.mName.trim();
    String path = service.getChildPath(pParent, name);
    Topic topic;
    if (pImportTopicIds && !StringUtils.isBlank(pData.mId)) {
      String id = pData.mId.trim();
      // The id goes into pIds before the repository lookup, so a second use in the file fails on
      // the add without any lookup.
      if (!pIds.add(id) || idInUse(id)) {
        throw new DuplicateTopicIdException(name, path, id);
      }
      // The topic takes the file's trimmed id; in the other branch createTopic gives it a new one.
      topic = service.createTopic(id);
    } else {
      topic = service.createTopic();
    }
    topic.setName(name);
    topic.setDisplayName(StringUtils.isBlank(pData.mDisplayName) ? name : pData.mDisplayName);
    topic.setDescription(pData.mDescription);
    // The check follows creation because the exception takes the topic; it is thrown inside
    // importTopicSet's transaction, which then rolls back.
    if (name.length() == 0 || name.indexOf(TopicService.PATH_SEPARATOR) >= 0) {
      throw new InvalidPathTopicException(topic, path);
    }
    topic.setParent(pParent);
    addMacrosAndPatterns(pData, topic);
    // Each topic is saved before its children, which are appended in file order.
    service.saveTopic(topic, -1);
    for (TopicData child : pData.mChildren) {
      importTopic(child, topic, pImportTopicIds, pIds);
    }
  }

  /**
   * Tells whether a topic has the id.
   */
  private boolean idInUse(String pId) {
    try {
      // Existence is decided by whether findTopicById throws TopicIdNotFoundException.
      getTopicService().findTopicById(pId);
      return true;
    } catch (TopicIdNotFoundException e) {
      return false;
    }
  }

  /**
   * Adds the macros and patterns of the file to a new topic.
   */
  private void addMacrosAndPatterns(TopicData pData, Topic pTopic) throws CreateException {
    TopicService service = getTopicService();
    // Macros and patterns are added to the new topic's own lists before it is saved, so they are
    // saved with it.
    for (MacroData data : pData.mMacros) {
      TopicMacro macro = service.createTopicMacro();
      macro.setName(data.mName);
      macro.setDefinition(data.mDefinition);
      pTopic.getMacros().add(macro);
    }
    for (PatternData data : pData.mPatterns) {
      TopicPattern pattern = service.createTopicPattern();
      pattern.setPattern(data.mPattern);
      pattern.setEnabled(data.mEnabled);
      // A pattern without a weight in the file gets the default weight; the others keep theirs.
      pattern.setWeight(data.mWeight == null ? getDefaultPatternWeight() : data.mWeight.intValue());
      pattern.setGroups(data.mGroups);
      pattern.setLanguage(data.mLanguage);
      pTopic.getPatterns().add(pattern);
    }
  }

  /**
   * Imports the global macros of the file as the option asks.
   */
  private void importGlobalMacros(List<MacroData> pMacros, int pMacrosOption) throws CreateException {
    // Any value other than 1 or 2, such as 0, imports nothing.
    if (pMacrosOption != MACROS_SKIP_EXISTING && pMacrosOption != MACROS_OVERRIDE_EXISTING) {
      return;
    }
    TopicService service = getTopicService();
    for (MacroData data : pMacros) {
      // Nameless macros of the file are skipped.
      if (StringUtils.isBlank(data.mName)) {
        continue;
      }
      GlobalMacro macro = service.findGlobalMacroByName(data.mName);
      if (macro == null) {
        service.createGlobalMacro(data.mName, data.mDefinition);
      } else if (pMacrosOption == MACROS_OVERRIDE_EXISTING) {
        macro.setDefinition(data.mDefinition);
        macro.writeInstance();
      }
    }
  }

  // -------------------------------------
  // Utilities
  // -------------------------------------

  /**
   * Saves a topic or topic set after a change of its own values.
   */
  private void save(Topic pTopic)
      throws DuplicateTopicException, DuplicateTopicSetException, MissingRequiredPropertyException,
      TransactionDemarcationException {
    if (pTopic.isTopicSet()) {
      getTopicService().saveTopicSet(pTopic);
    } else {
      getTopicService().saveTopic(pTopic, -1);
    }
  }

  /**
   * Ends a transaction where the caller can't report a TransactionDemarcationException.
   */
  private void endTransaction(TransactionDemarcation pTd, boolean pRollback) {
    try {
      // A failing end becomes an unchecked EJBException with the cause, for callers that declare
      // no TransactionDemarcationException.
      pTd.end(pRollback);
    } catch (TransactionDemarcationException e) {
      throw new EJBException("The transaction can't end", e);
    }
  }

  /**
   * Parses a weight; an empty one, or one that is no whole number, gives the default.
   */
  private int parseWeight(String pWeight, int pDefault) {
    // Blank covers null, "" and whitespace.
    if (StringUtils.isBlank(pWeight)) {
      return pDefault;
    }
    try {
      // " 25 " gives 25; "2.5" gives the default and logs a warning.
      return Integer.parseInt(pWeight.trim());
    } catch (NumberFormatException e) {
      if (isLoggingWarning()) {
        logWarning("The weight " + pWeight + " is no whole number; the pattern keeps its weight " + pDefault);
      }
      return pDefault;
    }
  }

  /**
   * The value at the index, or an empty string if the array is shorter or the value is null.
   */
  private static String valueAt(String[] pValues, int pIndex) {
    // Lets a form's parallel arrays be shorter than the names or patterns: index 3 of a
    // two-element array gives "".
    return pValues == null || pIndex >= pValues.length || pValues[pIndex] == null ? "" : pValues[pIndex];
  }

  private static String trim(String pValue) {
    // Maps null to "" so that callers can test length() without a null check.
    return pValue == null ? "" : pValue.trim();
  }


  private static boolean equal(String pFirst, String pSecond) {
    // Null-aware equality: two nulls are equal, while null and "" are not.
    return pFirst == null ? pSecond == null : pFirst.equals(pSecond);
  }
}
