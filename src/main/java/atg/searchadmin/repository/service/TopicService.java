/*
 * Manages a tree of topic sets, topics, their patterns and macros, plus the global macros, kept as
 * repository items reached through the homes of getRepositoryHomes. Finders turn lookup failures
 * into typed not-found exceptions or empty results. The save and delete methods check names first
 * and then make all writes inside one TransactionDemarcation on the configured transaction
 * manager, renumbering siblings and stamping the topic set's lastModified. Export walks the tree
 * depth-first through an XMLWriter, and import runs a SAX handler that rebuilds the tree as plain
 * TopicSetData objects without touching the repository. Parent links, child lists and
 * topicSequence values must agree, and the save, move and delete paths keep them in step.
 */
package atg.searchadmin.repository.service;

import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.repository.search.indexing.XMLWriterException;
import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.repository.beans.GlobalMacro;
import atg.searchadmin.repository.beans.Topic;
import atg.searchadmin.repository.beans.TopicMacro;
import atg.searchadmin.repository.beans.TopicPattern;
import atg.searchadmin.repository.beans.TopicSet;
import atg.searchadmin.repository.service.exception.DuplicateTopicException;
import atg.searchadmin.repository.service.exception.DuplicateTopicSetException;
import atg.searchadmin.repository.service.exception.GlobalMacroIdNotFoundException;
import atg.searchadmin.repository.service.exception.MissingRequiredPropertyException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.repository.service.exception.TopicIdNotFoundException;
import atg.searchadmin.repository.service.exception.TopicNotFoundException;
import atg.searchadmin.repository.service.exception.TopicSetIdNotFoundException;
import atg.searchadmin.repository.service.exception.TopicSetNotFoundException;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.transaction.TransactionManager;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The service of the topic sets, their topics with their patterns and macros, and the global
 * macros, all items of the SearchAdminRepository. It creates, finds, saves and removes them, and
 * it writes a topic set as XML and reads such XML back.
 * <p>
 * A topic set is the root of a tree of topics: its children are its top-level topics, and each
 * topic may have children of its own. The children of a topic are kept in order, and the
 * topicSequence of each is its position among them. Names are unique within each of these
 * groups: the topic sets; the children of one topic; and the top-level topics of all the topic
 * sets taken together. The path of a topic is the names from its top-level topic down to it,
 * joined by "/", so a path without "/" is that of a top-level topic; the path of a topic set is
 * its name.
 * <p>
 * The XML that {@link #exportTopicSetToXmlString(String, boolean, boolean)} writes and
 * {@link #parseTopicSet(Reader)} reads:
 * <pre>
 * &lt;?xml version="1.0" encoding="UTF-8"?&gt;
 * &lt;topicSet name="Products" language="english" id="..."&gt;
 *   &lt;displayName&gt;Products&lt;/displayName&gt;
 *   &lt;description&gt;What the shop sells&lt;/description&gt;
 *   &lt;globalMacros&gt;
 *     &lt;macro name="COLOR"&gt;red OR green&lt;/macro&gt;
 *   &lt;/globalMacros&gt;
 *   &lt;topic name="Shoes" id="..."&gt;
 *     &lt;displayName&gt;Shoes&lt;/displayName&gt;
 *     &lt;macros&gt;
 *       &lt;macro name="KIND"&gt;boot OR sandal&lt;/macro&gt;
 *     &lt;/macros&gt;
 *     &lt;patterns&gt;
 *       &lt;pattern enabled="true" weight="10" groups="g1" language="english"&gt;shoe&lt;/pattern&gt;
 *     &lt;/patterns&gt;
 *     &lt;topic name="Boots"&gt; ... &lt;/topic&gt;
 *   &lt;/topic&gt;
 * &lt;/topicSet&gt;
 * </pre>
 * The topicSet element and every topic element may hold displayName, description, macros,
 * patterns and topic elements; the export writes them in this order, the import takes any order.
 * globalMacros is written, after the description of the topic set, only when the global macros
 * are asked for, and the id attributes only when the ids are. The text of a macro element is its
 * definition, that of a pattern element the pattern, both as they are, without indentation. Every
 * attribute but the names may be left out; a weight is a whole number, and a pattern is enabled
 * unless it says enabled="false".
 */
public class TopicService extends SearchAdminService {

  // -------------------------------------
  // Constants
  // -------------------------------------

  /** The separator of the names in the path of a topic */
  public static final String PATH_SEPARATOR = "/";

  /** The root element of a topic set file */
  public static final String TAG_TOPIC_SET = "topicSet";

  /** The element of a topic, in a topic set or in another topic */
  public static final String TAG_TOPIC = "topic";

  /** The element of the display name of a topic or topic set */
  public static final String TAG_DISPLAY_NAME = "displayName";

  /** The element of the description of a topic or topic set */
  public static final String TAG_DESCRIPTION = "description";

  /** The element that holds the global macros, in the topic set */
  public static final String TAG_GLOBAL_MACROS = "globalMacros";

  /** The element that holds the macros of a topic or topic set */
  public static final String TAG_MACROS = "macros";

  /** The element of a macro: its text is the definition */
  public static final String TAG_MACRO = "macro";

  /** The element that holds the patterns of a topic or topic set */
  public static final String TAG_PATTERNS = "patterns";

  /** The element of a pattern: its text is the pattern */
  public static final String TAG_PATTERN = "pattern";

  /** Attribute: the name of a topic set, topic or macro */
  public static final String ATTR_NAME = "name";

  /** Attribute: the id of a topic set, topic, macro or pattern */
  public static final String ATTR_ID = "id";

  /** Attribute: the language of a topic set or pattern */
  public static final String ATTR_LANGUAGE = "language";

  /** Attribute: whether a pattern is enabled */
  public static final String ATTR_ENABLED = "enabled";

  /** Attribute: the weight of a pattern */
  public static final String ATTR_WEIGHT = "weight";

  /** Attribute: the groups of a pattern */
  public static final String ATTR_GROUPS = "groups";

  // -------------------------------------
  // Properties
  // -------------------------------------

  private TransactionManager mTransactionManager;

  /**
   * @return the transaction manager of the changes of the service
   */
  public TransactionManager getTransactionManager() {
    return mTransactionManager;
  }

  /**
   * @param pTransactionManager the transaction manager of the changes of the service
   */
  public void setTransactionManager(TransactionManager pTransactionManager) {
    mTransactionManager = pTransactionManager;
  }

  /**
   * deleteTopicSet reaches this through unselectFromProjects; when it is null, removing a topic
   * set leaves the project selections alone instead of failing.
   */
  private ContentService mContentService;

  /**
   * @return the service of the project selections, from which a removed topic set is taken
   */
  public ContentService getContentService() {
    return mContentService;
  }

  /**
   * @param pContentService the service of the project selections
   */
  public void setContentService(ContentService pContentService) {
    mContentService = pContentService;
  }

  // -------------------------------------
  // Creating
  // -------------------------------------

  /**
   * Creates a topic. It is new: {@link #saveTopic(Topic, int)} adds it to the repository.
   * 
   * @return the new topic
   * @throws CreateException if the repository can't create it
   */
  public Topic createTopic() throws CreateException {
    // Nothing is set on the new topic here, so the caller must set its name and parent before
    // saveTopic, which refuses a topic without either.
    return getRepositoryHomes().getTopicHome().create();
  }

  /**
   * Creates a topic that has the given id.
   * 
   * @param pId the id of the topic
   * @return the new topic
   * @throws CreateException if the repository can't create it, when the id is in use
   */
  public Topic createTopic(String pId) throws CreateException {
    // The id goes to the home as it is; unlike the finders, no null or empty check is made here.
    return getRepositoryHomes().getTopicHome().create(pId);
  }

  /**
   * Creates a topic set. It is new: {@link #saveTopicSet(Topic)} adds it to the repository.
   * 
   * @return the new topic set
   * @throws CreateException if the repository can't create it
   */
  public Topic createTopicSet() throws CreateException {
    // Declared as Topic though it comes from the topic set home; saveTopicSet casts it to TopicSet
    // after checking isTopicSet.
    return getRepositoryHomes().getTopicSetHome().create();
  }

  /**
   * Creates a pattern, to be added to the patterns of a topic; it is saved with the topic.
   * 
   * @return the new pattern
   * @throws CreateException if the repository can't create it
   */
  public TopicPattern createTopicPattern() throws CreateException {
    // The pattern is not attached to any topic here; the caller adds it to a topic's pattern list
    // before saving that topic.
    return getRepositoryHomes().getTopicPatternHome().create();
  }

  /**
   * Creates a macro, to be added to the macros of a topic; it is saved with the topic.
   * 
   * @return the new macro
   * @throws CreateException if the repository can't create it
   */
  public TopicMacro createTopicMacro() throws CreateException {
    // As with patterns, the caller must add the macro to a topic's macro list, or saving the topic
    // will not carry it.
    return getRepositoryHomes().getTopicMacroHome().create();
  }

  /**
   * Creates a global macro and adds it to the repository.
   * 
   * @param pName the name of the macro
   * @param pDefinition the definition of the macro
   * @return the new macro
   * @throws CreateException if the repository can't create it
   */
  public GlobalMacro createGlobalMacro(String pName, String pDefinition) throws CreateException {
    // Unlike the topic creators, this one fills in the properties and writes the item at once; no
    // check keeps global macro names unique.
    GlobalMacro macro = getRepositoryHomes().getGlobalMacroHome().create();
    macro.setName(pName);
    macro.setDefinition(pDefinition);
    // Because the name is not checked, findGlobalMacroByName may later see several macros with
    // this name and return whichever the collection yields first.
    macro.writeInstance();
    return macro;
  }

  // -------------------------------------
  // Finding
  // -------------------------------------

  /**
   * Finds a topic, or a topic set, by its id.
   * 
   * @param pTopicId the id
   * @return the topic
   * @throws TopicIdNotFoundException if no topic has the id
   */
  public Topic findTopicById(String pTopicId) throws TopicIdNotFoundException {
    // A null or empty id fails at once with a null cause, without a call to the home.
    if (pTopicId == null || pTopicId.length() == 0) {
      throw new TopicIdNotFoundException(pTopicId, null);
    }
    try {
      // Every FinderException, a missing row included, becomes TopicIdNotFoundException with the
      // finder's exception kept as its cause.
      return getRepositoryHomes().getTopicHome().findByPrimaryKey(pTopicId);
    } catch (FinderException e) {
      throw new TopicIdNotFoundException(pTopicId, e);
    }
  }

  /**
   * Finds a topic by its id, ready to be changed.
   * 
   * @param pTopicId the id
   * @return the topic
   * @throws TopicIdNotFoundException if no topic has the id
   */
  public Topic editTopic(String pTopicId) throws TopicIdNotFoundException {
    // Reuses the id checks of findTopicById, so the same exception comes back for an unknown or
    // empty id.
    Topic topic = findTopicById(pTopicId);
    // Called before the bean is handed out so that the caller's later setter calls and saveTopic
    // act on an instance prepared for writing.
    topic.prepareInstanceForWrite();
    return topic;
  }

  /**
   * Finds a topic set by its id.
   * 
   * @param pTopicSetId the id
   * @return the topic set, a TopicSet
   * @throws TopicSetIdNotFoundException if no topic set has the id; a topic that is no topic set
   *           is not found either
   */
  public Topic findTopicSetById(String pTopicSetId) throws TopicSetIdNotFoundException {
    // Same early rejection as findTopicById, with the topic set exception type.
    if (pTopicSetId == null || pTopicSetId.length() == 0) {
      throw new TopicSetIdNotFoundException(pTopicSetId, null);
    }
    try {
      // Only the topic set home is searched, so the id of an ordinary topic fails here even though
      // findTopicById would find it.
      return getRepositoryHomes().getTopicSetHome().findByPrimaryKey(pTopicSetId);
    } catch (FinderException e) {
      throw new TopicSetIdNotFoundException(pTopicSetId, e);
    }
  }

  /**
   * Finds a topic set by its name.
   * 
   * @param pName the name
   * @return the topic set
   * @throws TopicSetNotFoundException if no topic set has the name
   */
  public TopicSet findTopicSetByName(String pName) throws TopicSetNotFoundException {
    try {
      Collection topicSets = getRepositoryHomes().getTopicSetHome().findByName(pName);
      // checkTopicSetName keeps topic set names unique, so at most one match is expected; if
      // several exist, the iterator's first wins.
      if (!topicSets.isEmpty()) {
        return (TopicSet) topicSets.iterator().next();
      }
      // An empty result gets a null cause, while a finder failure keeps the FinderException as its
      // cause.
      throw new TopicSetNotFoundException(pName, null);
    } catch (FinderException e) {
      throw new TopicSetNotFoundException(pName, e);
    }
  }

  /**
   * Finds the topics, topic sets among them, that have the name.
   * 
   * @param pName the name
   * @return the topics, never empty
   * @throws TopicNotFoundException if no topic has the name
   */
  public Collection findTopicsByName(String pName) throws TopicNotFoundException {
    // findAllTopicsByName logs lookup failures and gives an empty list, so such a failure also
    // shows up here as TopicNotFoundException with no cause.
    Collection topics = findAllTopicsByName(pName);
    if (topics.isEmpty()) {
      throw new TopicNotFoundException(pName, null);
    }
    return topics;
  }

  /**
   * Tells whether a topic, or a topic set, has the name.
   * 
   * @param pName the name
   * @return true if some topic has the name
   */
  public boolean topicExists(String pName) {
    // A lookup failure counts as no match, so this answers false rather than throwing.
    return !findAllTopicsByName(pName).isEmpty();
  }

  /**
   * The topics that have the name, an empty collection if there are none.
   */
  private Collection findAllTopicsByName(String pName) {
    // A null name is answered without a call to the home, so the finder never receives null.
    if (pName == null) {
      return Collections.EMPTY_LIST;
    }
    try {
      // The raw collection from the home is returned as it is, topic sets included, since topic
      // sets are found by the topic home too.
      return getRepositoryHomes().getTopicHome().findByName(pName);
    } catch (FinderException e) {
      if (isLoggingError()) {
        logError("The topics named " + pName + " can't be found", e);
      }
      return Collections.EMPTY_LIST;
    }
  }

  /**
   * Returns all topic sets, in the order of their names, or an empty collection if none can be
   * found.
   * 
   * @return the topic sets
   */
  public Collection<TopicSet> getAllTopicSets() {
    try {
      // A failure is logged and yields an empty list, so callers cannot tell a failed lookup from
      // having no topic sets.
      return getRepositoryHomes().getTopicSetHome().findAll();
    } catch (FinderException e) {
      if (isLoggingError()) {
        logError("The topic sets can't be found", e);
      }
      return Collections.emptyList();
    }
  }

  /**
   * Returns all global macros, in the order of their names, or an empty collection if none can be
   * found.
   * 
   * @return the global macros
   */
  public Collection<GlobalMacro> getAllGlobalMacros() {
    try {
      // As with getAllTopicSets, an error and an empty repository look the same to the caller.
      return getRepositoryHomes().getGlobalMacroHome().findAll();
    } catch (FinderException e) {
      if (isLoggingError()) {
        logError("The global macros can't be found", e);
      }
      return Collections.emptyList();
    }
  }

  /**
   * Finds a global macro by its id.
   * 
   * @param pId the id
   * @return the macro
   * @throws GlobalMacroIdNotFoundException if no global macro has the id
   */
  public GlobalMacro findGlobalMacroById(String pId) throws GlobalMacroIdNotFoundException {
    // A null or empty id is refused before the home is asked, with a null cause.
    if (pId == null || pId.length() == 0) {
      throw new GlobalMacroIdNotFoundException(pId, null);
    }
    try {
      // Any finder failure is wrapped with its cause kept.
      return getRepositoryHomes().getGlobalMacroHome().findByPrimaryKey(pId);
    } catch (FinderException e) {
      throw new GlobalMacroIdNotFoundException(pId, e);
    }
  }

  /**
   * Finds a global macro by its name.
   * 
   * @param pName the name
   * @return the macro, or null if no global macro has the name
   */
  public GlobalMacro findGlobalMacroByName(String pName) {
    try {
      Collection macros = getRepositoryHomes().getGlobalMacroHome().findByName(pName);
      // Several macros may share a name, since createGlobalMacro does not check it; the first from
      // the iterator is returned.
      return macros.isEmpty() ? null : (GlobalMacro) macros.iterator().next();
    } catch (FinderException e) {
      if (isLoggingError()) {
        logError("The global macro named " + pName + " can't be found", e);
      }
      return null;
    }
  }

  // -------------------------------------
  // The tree
  // -------------------------------------

  /**
   * Returns the topic set of a topic: the root of its tree.
   * 
   * @param pTopic the topic, or topic set
   * @return the topic set, the topic itself for a topic set
   * @throws TopicNotFoundException if the topic is in no topic set: the root of its tree is a
   *           topic that is no topic set
   */
  public TopicSet getTopicSet(Topic pTopic) throws TopicNotFoundException {
    // Walks parent links to the root. For example, Boots under Shoes under the set Products climbs
    // twice and returns Products; a topic set itself returns at once with depth 0.
    Topic root = pTopic;
    int depth = 0;
    while (root.getParent() != null) {
      root = root.getParent();
      // a consistent tree has no cycle; a cycle leads to no topic set
      if (++depth > 10000) {
        // The exception names the starting topic by id and name, not the topic where the climb
        // stopped.
        throw new TopicNotFoundException(pTopic.getId(), pTopic.getName(), null);
      }
    }
    // A chain that ends at a parentless topic which is no topic set, such as a branch not yet
    // linked to a set, is reported the same way as a cycle.
    if (!root.isTopicSet()) {
      throw new TopicNotFoundException(pTopic.getId(), pTopic.getName(), null);
    }
    return (TopicSet) root;
  }

  /**
   * Returns the path of a topic: the names from its top-level topic down to it, joined by "/". The
   * path of a topic set is its name.
   * 
   * @param pTopic the topic
   * @return the path
   */
  public String getTopicPath(Topic pTopic) {
    // A topic set's path is its bare name and has no separator, so it can look like a top-level
    // topic's path to isTopLevelPath.
    if (pTopic.isTopicSet()) {
      return pTopic.getName();
    }
    LinkedList<String> names = new LinkedList<String>();
    Topic topic = pTopic;
    // Climbs until a topic set or a null parent, so the set's name never enters the path. The size
    // limit stops a cyclic chain after about 10000 names instead of looping.
    while (topic != null && !topic.isTopicSet() && names.size() <= 10000) {
      names.addFirst(topic.getName());
      topic = topic.getParent();
    }
    // For Products > Shoes > Boots, names holds [Shoes, Boots] and the result is "Shoes/Boots";
    // for Shoes alone it is "Shoes".
    StringBuilder path = new StringBuilder();
    for (String name : names) {
      if (path.length() > 0) {
        path.append(PATH_SEPARATOR);
      }
      path.append(name);
    }
    return path.toString();
  }

  /**
   * Returns the path that a child of the parent with the name would have.
   * 
   * @param pParent the parent, a topic or a topic set
   * @param pName the name of the child
   * @return the path
   */
  public String getChildPath(Topic pParent, String pName) {
    // A null parent is treated like a topic set, giving the bare name. For example, under the set
    // Products, "Boots" gives "Boots", and under Shoes it gives "Shoes/Boots".
    if (pParent == null || pParent.isTopicSet()) {
      return pName;
    }
    return getTopicPath(pParent) + PATH_SEPARATOR + pName;
  }

  /**
   * Tells whether the path is that of a top-level topic: a path of one name.
   * 
   * @param pTopicPath the path
   * @return true for a top-level topic
   */
  public boolean isTopLevelPath(String pTopicPath) {
    // "Shoes" is true; "Shoes/Boots", "" and null are false.
    return pTopicPath != null && pTopicPath.length() > 0 && pTopicPath.indexOf(PATH_SEPARATOR) < 0;
  }

  /**
   * Tells whether the topic is the other topic or one of its descendants.
   */
  private boolean isSameOrDescendant(Topic pTopic, Topic pOther) {
    // Climbs from pTopic through its ancestors looking for pOther, so it is true when pOther is
    // pTopic or one of its ancestors. saveTopic calls it with the new parent first to refuse
    // cycles.
    Topic topic = pTopic;
    int depth = 0;
    // The counter caps the climb at about 10000 steps, so a cycle that never reaches pOther ends
    // with false.
    while (topic != null && depth++ <= 10000) {
      if (isSame(topic, pOther)) {
        return true;
      }
      topic = topic.getParent();
    }
    return false;
  }

  /**
   * Tells whether two beans are those of the same topic.
   */
  static boolean isSame(Topic pTopic, Topic pOther) {
    // Identity is by id, not by object, so two beans loaded separately for one item count as the
    // same; either argument being null gives false.
    return pTopic != null && pOther != null && pTopic.getId().equals(pOther.getId());
  }

  /**
   * Sets the topicSequence of each child of the topic to its position.
   * 
   * @param pParent the topic or topic set
   */
  public void renumberChildren(Topic pParent) {
    // Works on the live list that the parent returns, so it must run after the list has been
    // reordered.
    List children = pParent.getChildren();
    for (int i = 0; i < children.size(); i++) {
      Topic child = (Topic) children.get(i);
      // Only children whose number changed are written. Removing B from A0, B1, C2 leaves A0, C2,
      // and only C is rewritten, as 1.
      if (child.getTopicSequence() != i) {
        child.setTopicSequence(i);
        child.writeInstance();
      }
    }
  }

  /**
   * Marks the topic set of the topic as modified now.
   * 
   * @param pTopic a topic of the topic set, or the topic set
   */
  public void markModified(Topic pTopic) {
    // Called from saveTopic and deleteTopic with the parent, which may be the topic set itself;
    // getTopicSet then returns it directly.
    try {
      TopicSet topicSet = getTopicSet(pTopic);
      topicSet.setLastModified(new Date());
      topicSet.writeInstance();
    } catch (TopicNotFoundException e) {
      if (isLoggingDebug()) {
        logDebug("The topic " + pTopic.getId() + " is in no topic set, which stays as it is");
      }
    }
  }

  // -------------------------------------
  // Saving
  // -------------------------------------

  /**
   * Checks that the topic set may have its name: a name, and one that no other topic set has.
   * 
   * @param pTopicSet the topic set
   * @throws MissingRequiredPropertyException if it has no name
   * @throws DuplicateTopicSetException if another topic set has the name
   */
  public void checkTopicSetName(Topic pTopicSet) throws MissingRequiredPropertyException, DuplicateTopicSetException {
    String name = pTopicSet.getName();
    // Whitespace-only names are refused, but a name with spaces at either end is kept and compared
    // as it is, so " Products" and "Products" differ.
    if (name == null || name.trim().length() == 0) {
      throw missingProperty("The topic set has no name", pTopicSet.getId(), TAG_TOPIC_SET, ATTR_NAME);
    }
    try {
      // The set being checked may be among the matches when its name is unchanged; isSame skips it
      // by id, so saving a set under its own name passes.
      for (Object other : getRepositoryHomes().getTopicSetHome().findByName(name)) {
        TopicSet topicSet = (TopicSet) other;
        if (!isSame(topicSet, pTopicSet)) {
          throw new DuplicateTopicSetException(name, topicSet.getId());
        }
      }
    } catch (FinderException e) {
      // A failed lookup is logged and the method returns normally, so the name is then accepted.
      if (isLoggingError()) {
        logError("The topic sets named " + name + " can't be found", e);
      }
    }
  }

  /**
   * Checks that the topic may have its name under the parent: a name; one that no other child of
   * the parent has; and, for a top-level topic, one that no other top-level topic has, in any
   * topic set.
   * 
   * @param pTopic the topic
   * @param pParent its parent, a topic or a topic set
   * @throws MissingRequiredPropertyException if the topic has no name
   * @throws DuplicateTopicException if the name is in use; the exception has the path of the topic
   *           that holds the name
   */
  public void checkTopicName(Topic pTopic, Topic pParent) throws MissingRequiredPropertyException, DuplicateTopicException {
    String name = pTopic.getName();
    // Like the topic set check, only an empty or whitespace name is refused; names are compared
    // case-sensitively as they are.
    if (name == null || name.trim().length() == 0) {
      throw missingProperty("The topic has no name", pTopic.getId(), TAG_TOPIC, ATTR_NAME);
    }
    // Siblings are read from the parent's current children list, which holds the topic itself when
    // it is being renamed or moved within the same parent; isSame skips it.
    for (Object child : pParent.getChildren()) {
      Topic sibling = (Topic) child;
      if (!isSame(sibling, pTopic) && name.equals(sibling.getName())) {
        throw new DuplicateTopicException(name, getTopicPath(sibling), sibling.getId());
      }
    }
    // For a top-level topic, the name must be unique across all topic sets. Saving Shoes under
    // Garden fails when Products already has a top-level Shoes, and the exception carries the path
    // "Shoes".
    if (pParent.isTopicSet()) {
      for (Object other : findAllTopicsByName(name)) {
        Topic topic = (Topic) other;
        // Matches that are topic sets, or deeper topics that share the name, are skipped; only
        // other top-level topics conflict.
        if (!isSame(topic, pTopic) && !topic.isTopicSet() && topic.getParent() != null
            && topic.getParent().isTopicSet()) {
          throw new DuplicateTopicException(name, getTopicPath(topic), topic.getId());
        }
      }
    }
  }

  /**
   * Saves a topic set, new or not, after checking its name; it is marked as modified now.
   * 
   * @param pTopicSet the topic set
   * @throws DuplicateTopicSetException if another topic set has the name
   * @throws MissingRequiredPropertyException if the topic set has no name
   * @throws TransactionDemarcationException if the transaction fails
   */
  public void saveTopicSet(Topic pTopicSet)
      throws DuplicateTopicSetException, MissingRequiredPropertyException, TransactionDemarcationException {
    // A plain topic is refused here because the cast below and the name rules both assume a topic
    // set.
    if (!pTopicSet.isTopicSet()) {
      throw new IllegalArgumentException("The topic " + pTopicSet.getId() + " is no topic set");
    }
    // checked before anything is written, so a refused name changes nothing
    checkTopicSetName(pTopicSet);
    // The flag is cleared only after the write succeeds, so an exception leaves it true and the
    // finally block ends the transaction asking for a rollback.
    TransactionDemarcation td = new TransactionDemarcation();
    boolean rollback = true;
    try {
      td.begin(getTransactionManager());
      ((TopicSet) pTopicSet).setLastModified(new Date());
      // lastModified is set just before this write so that the stamp is stored together with the
      // other changes.
      pTopicSet.writeInstance();
      rollback = false;
    } finally {
      td.end(rollback);
    }
  }

  /**
   * Saves a topic, new or not, under its parent, after checking its name there. A topic that is
   * not yet a child of its parent becomes one, at the index; a child that is moves to the index. A
   * negative index, or one past the children, puts a new child last and leaves a child where it
   * is. The topic set of the parent is marked as modified now.
   * 
   * @param pTopic the topic, with its parent set
   * @param pIndex the position among the children of the parent, or -1
   * @throws DuplicateTopicException if the name is in use under the parent, or by another top-level
   *           topic
   * @throws MissingRequiredPropertyException if the topic has no name or no parent
   * @throws TransactionDemarcationException if the transaction fails
   */
  public void saveTopic(Topic pTopic, int pIndex)
      throws DuplicateTopicException, MissingRequiredPropertyException, TransactionDemarcationException {
    // Topic sets take the other save path because they have no parent and follow different name
    // rules.
    if (pTopic.isTopicSet()) {
      throw new IllegalArgumentException("The topic set " + pTopic.getId() + " is saved by saveTopicSet");
    }
    Topic parent = pTopic.getParent();
    if (parent == null) {
      // The property name "parent" is given as a literal, since no tag constant stands for it.
      throw missingProperty("The topic has no parent", pTopic.getId(), TAG_TOPIC, "parent");
    }
    // Refuses moving a topic under itself or under one of its own descendants. Moving Shoes under
    // its child Boots is caught because Boots' ancestors include Shoes.
    if (isSameOrDescendant(parent, pTopic)) {
      throw new IllegalArgumentException("The topic " + pTopic.getId() + " can't be a descendant of itself");
    }
    // checked before anything is written, so a refused name changes nothing
    checkTopicName(pTopic, parent);
    TransactionDemarcation td = new TransactionDemarcation();
    boolean rollback = true;
    try {
      td.begin(getTransactionManager());
      // the topic is added first, with its new patterns and macros, then listed by its parent
      pTopic.writeInstance();
      // indexOf on the live child list tells a newly added child (-1) from one already present,
      // whose position may change.
      List children = parent.getChildren();
      int current = children.indexOf(pTopic);
      if (current < 0) {
        // A new child goes at pIndex when 0 ≤ pIndex ≤ size; otherwise it goes last. With three
        // children, index 3 or 7 or -1 all append.
        if (pIndex >= 0 && pIndex <= children.size()) {
          children.add(pIndex, pTopic);
        } else {
          children.add(pTopic);
        }
      } else if (pIndex >= 0 && pIndex != current) {
        children.remove(current);
        // After the removal the list is one shorter, so the index is capped at the new size. From
        // [A,B,C], moving A to 2 gives [B,C,A], and moving it to 9 also ends last.
        children.add(Math.min(pIndex, children.size()), pTopic);
      }
      // Renumbering comes after the list change so that each topicSequence matches its final
      // position before the parent is written.
      renumberChildren(parent);
      parent.writeInstance();
      // Stamps the topic set in the same transaction, so a rollback drops the stamp too.
      markModified(parent);
      rollback = false;
    } finally {
      td.end(rollback);
    }
  }

  /**
   * Makes the exception of a missing property.
   */
  private MissingRequiredPropertyException missingProperty(String pMessage, String pId, String pItemDescriptor,
                                                          String pPropertyName) {
    // The exception is built with a null cause, since a missing property comes from a check, not
    // from a caught failure.
    return new MissingRequiredPropertyException(pMessage, null, pId, pItemDescriptor, pPropertyName);
  }

  // -------------------------------------
  // Removing
  // -------------------------------------

  /**
   * Removes a topic with its descendants, and the patterns and macros of them all. The topic
   * leaves the children of its parent, which are numbered again.
   * 
   * @param pTopicId the id of the topic
   * @return the name of the topic
   * @throws TopicIdNotFoundException if no topic has the id
   * @throws RemoveException if the repository can't remove one of the items
   * @throws TransactionDemarcationException if the transaction fails
   */
  public String deleteTopic(String pTopicId)
      throws TopicIdNotFoundException, RemoveException, TransactionDemarcationException {
    // Looked up before the transaction, so an unknown id fails without beginning one.
    Topic topic = findTopicById(pTopicId);
    // The name is read while the bean is still live, to be returned after the item is gone.
    String name = topic.getName();
    TransactionDemarcation td = new TransactionDemarcation();
    boolean rollback = true;
    try {
      td.begin(getTransactionManager());
      Topic parent = topic.getParent();
      if (parent != null) {
        // The topic leaves the parent's list before its tree is removed, so renumberChildren then
        // numbers only the siblings that remain.
        parent.getChildren().remove(topic);
      }
      removeTopicTree(topic);
      if (parent != null) {
        renumberChildren(parent);
        parent.writeInstance();
        // A topic set with no parent is never handled here; deleting one goes through
        // deleteTopicSet, and an orphaned topic simply skips the parent steps.
        markModified(parent);
      }
      rollback = false;
    } finally {
      td.end(rollback);
    }
    return name;
  }

  /**
   * Removes a topic set with all its topics, and takes it from the selections of the projects.
   * 
   * @param pTopicSetId the id of the topic set
   * @return the name of the topic set
   * @throws TopicSetIdNotFoundException if no topic set has the id
   * @throws RemoveException if the repository can't remove one of the items
   * @throws FinderException if the selections of the projects can't be found
   * @throws TransactionDemarcationException if the transaction fails
   */
  public String deleteTopicSet(String pTopicSetId)
      throws TopicSetIdNotFoundException, RemoveException, FinderException, TransactionDemarcationException {
    Topic topicSet = findTopicSetById(pTopicSetId);
    String name = topicSet.getName();
    TransactionDemarcation td = new TransactionDemarcation();
    boolean rollback = true;
    try {
      td.begin(getTransactionManager());
      // Selections are cleared before the tree is removed, inside the same transaction, so a
      // failure in either ends with the rollback flag still set.
      unselectFromProjects(topicSet.getId());
      // removeTopicTree on the set removes all its top-level topics and their descendants, then
      // the set itself.
      removeTopicTree(topicSet);
      rollback = false;
    } finally {
      td.end(rollback);
    }
    return name;
  }

  /**
   * Removes the topic set from the selections of the projects; a selection left without items is
   * removed too, since an empty selection stands for all the items of its adapter.
   */
  private void unselectFromProjects(String pTopicSetId) throws FinderException, RemoveException {
    // With no content service configured, project selections are not touched.
    if (getContentService() == null) {
      return;
    }
    try {
      // The third argument is passed as null for the topic set's entry; what the content service
      // does with it is up to that service.
      getContentService().updateProjectCustomizationDataSelections(CustomizationType.TOPIC_SET, pTopicSetId, null);
    } catch (PersistenceException | CreateException | ObjectNotFoundException e) {
      // The three failures are folded into a RemoveException that keeps only the message text, not
      // the cause.
      throw new RemoveException("The projects that select the topic set " + pTopicSetId + " can't be changed: "
          + e.getMessage());
    }
  }

  /**
   * Removes a topic, its descendants, and the patterns and macros of them all.
   * 
   * @param pTopic the topic or topic set
   * @throws RemoveException if the repository can't remove one of the items
   */
  public void removeTopicTree(Topic pTopic) throws RemoveException {
    // The child list is copied first so that the loop does not walk a list that the removals below
    // may change.
    for (Object child : new ArrayList<Object>(pTopic.getChildren())) {
      // Depth-first: every descendant is removed before its parent, so no removed child is left
      // pointing at a removed parent.
      removeTopicTree((Topic) child);
    }
    // Patterns and macros are removed before the topic itself, with copies of both lists for the
    // same reason as the children.
    for (Object pattern : new ArrayList<Object>(pTopic.getPatterns())) {
      ((TopicPattern) pattern).remove();
    }
    for (Object macro : new ArrayList<Object>(pTopic.getMacros())) {
      ((TopicMacro) macro).remove();
    }
    // The topic goes last, after all items that belong to it.
    pTopic.remove();
  }

  // -------------------------------------
  // Export
  // -------------------------------------

  /**
   * Writes a topic set, with all its topics, their patterns and macros, as XML.
   * 
   * @param pTopicSetName the name of the topic set
   * @param pIncludeGlobalMacros true to write the global macros too
   * @param pIncludeIds true to write the ids of the topic set, its topics, macros and patterns
   * @return the XML
   * @throws TopicSetNotFoundException if no topic set has the name
   * @throws XMLWriterException if the XML can't be written
   * @throws IOException if the XML can't be written
   */
  public String exportTopicSetToXmlString(String pTopicSetName, boolean pIncludeGlobalMacros, boolean pIncludeIds)
      throws TopicSetNotFoundException, XMLWriterException, IOException {
    // An unknown name fails here, before any XML is written.
    TopicSet topicSet = findTopicSetByName(pTopicSetName);
    StringWriter out = new StringWriter();
    XMLWriter writer = new XMLWriter();
    writer.setWriter(out);
    // Pretty printing indents elements; writeInlineText turns this off for macro and pattern text
    // so the indentation does not become part of the values.
    writer.setPrettyPrint(true);
    writer.writeXMLDeclaration();
    writer.writeOpenTagOpen(TAG_TOPIC_SET);
    // The name and language go on the root element as attributes; the id is added only when ids
    // are asked for.
    writer.writeTagAttribute(ATTR_NAME, topicSet.getName());
    writer.writeTagAttribute(ATTR_LANGUAGE, topicSet.getLanguage());
    if (pIncludeIds) {
      writer.writeTagAttribute(ATTR_ID, topicSet.getId());
    }
    writer.writeOpenTagClose();
    // Display name and description come before any global macros, matching the order the class
    // comment gives.
    writeText(writer, TAG_DISPLAY_NAME, topicSet.getDisplayName());
    writeText(writer, TAG_DESCRIPTION, topicSet.getDescription());
    if (pIncludeGlobalMacros) {
      Collection<GlobalMacro> globalMacros = getAllGlobalMacros();
      // With no global macros, or a failed lookup that getAllGlobalMacros turns into an empty
      // list, no globalMacros element is written at all.
      if (!globalMacros.isEmpty()) {
        writer.writeOpenTagOpen(TAG_GLOBAL_MACROS);
        writer.writeOpenTagClose();
        for (GlobalMacro macro : globalMacros) {
          writeMacro(writer, macro.getName(), macro.getDefinition(), pIncludeIds ? macro.getId() : null);
        }
        writer.writeCloseTag();
      }
    }
    // The set uses the same writer as its topics, so any macros and patterns on the set itself are
    // written as they are for a topic.
    writeTopicContent(writer, topicSet, pIncludeIds);
    // Closes the topicSet element opened above; every open tag in this method and in
    // writeTopicContent has a matching close.
    writer.writeCloseTag();
    return out.toString();
  }

  /**
   * Writes the macros, the patterns and the child topics of a topic.
   */
  private void writeTopicContent(XMLWriter pWriter, Topic pTopic, boolean pIncludeIds)
      throws XMLWriterException, IOException {
    // Each group is written only when non-empty, so an empty macros or patterns element never
    // appears in the output.
    List macros = pTopic.getMacros();
    if (!macros.isEmpty()) {
      pWriter.writeOpenTagOpen(TAG_MACROS);
      pWriter.writeOpenTagClose();
      for (Object element : macros) {
        TopicMacro macro = (TopicMacro) element;
        writeMacro(pWriter, macro.getName(), macro.getDefinition(), pIncludeIds ? macro.getId() : null);
      }
      pWriter.writeCloseTag();
    }
    List patterns = pTopic.getPatterns();
    if (!patterns.isEmpty()) {
      pWriter.writeOpenTagOpen(TAG_PATTERNS);
      pWriter.writeOpenTagClose();
      for (Object element : patterns) {
        TopicPattern pattern = (TopicPattern) element;
        pWriter.writeOpenTagOpen(TAG_PATTERN);
        if (pIncludeIds) {
          pWriter.writeTagAttribute(ATTR_ID, pattern.getId());
        }
        // enabled is written as "true" or "false", which the handler reads back with
        // Boolean.parseBoolean.
        pWriter.writeTagAttribute(ATTR_ENABLED, String.valueOf(pattern.isEnabled()));
        pWriter.writeTagAttribute(ATTR_WEIGHT, String.valueOf(pattern.getWeight()));
        pWriter.writeTagAttribute(ATTR_GROUPS, pattern.getGroups());
        pWriter.writeTagAttribute(ATTR_LANGUAGE, pattern.getLanguage());
        // writeInlineText closes the start tag that these attributes belong to, so the attributes
        // must be written before this call.
        writeInlineText(pWriter, pattern.getPattern());
      }
      pWriter.writeCloseTag();
    }
    // Children are written in list order, which saveTopic keeps equal to topicSequence, and the
    // same order comes back on import.
    for (Object element : pTopic.getChildren()) {
      Topic child = (Topic) element;
      pWriter.writeOpenTagOpen(TAG_TOPIC);
      pWriter.writeTagAttribute(ATTR_NAME, child.getName());
      if (pIncludeIds) {
        pWriter.writeTagAttribute(ATTR_ID, child.getId());
      }
      pWriter.writeOpenTagClose();
      writeText(pWriter, TAG_DISPLAY_NAME, child.getDisplayName());
      writeText(pWriter, TAG_DESCRIPTION, child.getDescription());
      // Recursion depth follows the depth of the tree, one call per topic level.
      writeTopicContent(pWriter, child, pIncludeIds);
      pWriter.writeCloseTag();
    }
  }

  /**
   * Writes a macro element, its definition as its text.
   */
  private void writeMacro(XMLWriter pWriter, String pName, String pDefinition, String pId)
      throws XMLWriterException, IOException {
    pWriter.writeOpenTagOpen(TAG_MACRO);
    pWriter.writeTagAttribute(ATTR_NAME, pName);
    // pId is null when ids are not asked for; the writer gets it either way.
    pWriter.writeTagAttribute(ATTR_ID, pId);
    writeInlineText(pWriter, pDefinition);
  }

  /**
   * Ends the start tag of the element whose attributes are written, then writes its text as it is
   * and its end tag, so that no indentation enters the text.
   */
  private void writeInlineText(XMLWriter pWriter, String pText) throws XMLWriterException, IOException {
    // Must follow the attribute calls of the caller: it ends their start tag with no indentation
    // after it.
    pWriter.writeOpenTagCloseWithoutIdentation();
    // The text is escaped so that characters such as < or & in a definition or pattern survive the
    // round trip.
    pWriter.writeEscapedXML(pText);
    pWriter.writeCloseTagWithoutIdentation();
  }

  /**
   * Writes an element with its text, unless the text is null.
   */
  private void writeText(XMLWriter pWriter, String pTag, String pText) throws XMLWriterException, IOException {
    if (pText != null) {
      // A null value writes no element, which the parser reads back as a null display name or
      // description.
      pWriter.writeShortTag(pTag, pText);
    }
  }

  // -------------------------------------
  // Import
  // -------------------------------------

  /**
   * Reads the XML of a topic set, as {@link #exportTopicSetToXmlString(String, boolean, boolean)}
   * writes it, into plain values; nothing is changed in the repository.
   * 
   * @param pReader the XML
   * @return the topic set read
   * @throws SAXException if the XML is not that of a topic set
   * @throws IOException if the XML can't be read
   */
  public TopicSetData parseTopicSet(Reader pReader) throws SAXException, IOException {
    // A new handler per call, so its stacks and fields never carry state from one parse to the
    // next.
    TopicSetHandler handler = new TopicSetHandler();
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // a topic set file has no document type, so none is let in with its entities
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      SAXParser parser = factory.newSAXParser();
      parser.parse(new InputSource(pReader), handler);
    } catch (ParserConfigurationException e) {
      // Configuration failures are wrapped in SAXException so callers handle a single parse error
      // type.
      throw new SAXException(e);
    }
    // endDocument has already refused a file without a topicSet, so a normal return never yields
    // null.
    return handler.getTopicSet();
  }

  /**
   * A macro read from XML.
   */
  public static class MacroData {
    /** The id the macro was written with, or null */
    public String mId;
    /** The name of the macro */
    public String mName;
    /** The definition of the macro */
    public String mDefinition;
  }

  /**
   * A pattern read from XML.
   */
  public static class PatternData {
    /** The id the pattern was written with, or null */
    public String mId;
    /** The pattern */
    public String mPattern;
    /** Whether the pattern is enabled; true unless written as false */
    public boolean mEnabled = true;
    /** The weight of the pattern, or null if none was written */
    public Integer mWeight;
    /** The groups of the pattern */
    public String mGroups;
    /** The language of the pattern */
    public String mLanguage;
  }

  /**
   * A topic read from XML, with its macros, patterns and children.
   */
  public static class TopicData {
    /** The id the topic was written with, or null */
    public String mId;
    /** The name of the topic */
    public String mName;
    /** The display name of the topic, or null */
    public String mDisplayName;
    /** The description of the topic, or null */
    public String mDescription;
    /** The macros of the topic */
    public List<MacroData> mMacros = new ArrayList<MacroData>();
    /** The patterns of the topic */
    public List<PatternData> mPatterns = new ArrayList<PatternData>();
    /** The child topics, in order */
    public List<TopicData> mChildren = new ArrayList<TopicData>();
  }

  /**
   * A topic set read from XML.
   */
  public static class TopicSetData extends TopicData {
    /** The language of the topic set, or null */
    public String mLanguage;
    /** The global macros written with the topic set */
    public List<MacroData> mGlobalMacros = new ArrayList<MacroData>();
  }

  /**
   * Reads the elements of a topic set file into TopicSetData.
   */
  private static class TopicSetHandler extends DefaultHandler {
    /**
     * Set when the root element opens and never replaced; later macros from globalMacros are added
     * to it directly.
     */
    private TopicSetData mTopicSet;
    /** The open topics, the innermost last */
    private LinkedList<TopicData> mTopics = new LinkedList<TopicData>();
    /** The open elements, the innermost last */
    private LinkedList<String> mElements = new LinkedList<String>();
    /**
     * The macro whose element is open; its definition and its owner are settled in endElement.
     */
    private MacroData mMacro;
    /**
     * The pattern whose element is open; it is added to the innermost open topic when its element
     * ends.
     */
    private PatternData mPattern;
    /** The text of the element whose text is read, or null */
    private StringBuilder mText;

    /**
     * Read by parseTopicSet only after the parse completes.
     */
    TopicSetData getTopicSet() {
      return mTopicSet;
    }

    @Override
    public void startElement(String pUri, String pLocalName, String pQName, Attributes pAttributes)
        throws SAXException {
      // The innermost open element decides where this one may appear; null means this is the root.
      String parent = mElements.isEmpty() ? null : mElements.getLast();
      // A non-null buffer means a text-only element is open, so any child element in it is
      // refused.
      if (mText != null) {
        throw new SAXException("The element " + parent + " holds text only, not " + pQName);
      }
      // topicSet is accepted only as the root; one nested anywhere else falls through to the final
      // error.
      if (TAG_TOPIC_SET.equals(pQName) && parent == null) {
        mTopicSet = new TopicSetData();
        mTopicSet.mName = pAttributes.getValue(ATTR_NAME);
        mTopicSet.mId = pAttributes.getValue(ATTR_ID);
        mTopicSet.mLanguage = pAttributes.getValue(ATTR_LANGUAGE);
        // The set is the first entry of the topic stack, so its own display name, macros, patterns
        // and top-level topics attach to it.
        mTopics.add(mTopicSet);
      } else if (parent == null) {
        throw new SAXException("The root element is " + pQName + ", not " + TAG_TOPIC_SET);
      } else if (TAG_TOPIC.equals(pQName) && isTopicElement(parent)) {
        TopicData topic = new TopicData();
        topic.mName = pAttributes.getValue(ATTR_NAME);
        topic.mId = pAttributes.getValue(ATTR_ID);
        // Attached to its parent before being pushed, so the innermost open topic is the one that
        // later elements belong to. Names are not checked here; a missing name attribute gives
        // null.
        mTopics.getLast().mChildren.add(topic);
        mTopics.add(topic);
      } else if ((TAG_DISPLAY_NAME.equals(pQName) || TAG_DESCRIPTION.equals(pQName)) && isTopicElement(parent)) {
        // Only the buffer is started; endElement stores the text on the innermost open topic.
        mText = new StringBuilder();
      } else if ((TAG_MACROS.equals(pQName) || TAG_PATTERNS.equals(pQName)) && isTopicElement(parent)) {
        // holds macro or pattern elements
      } else if (TAG_GLOBAL_MACROS.equals(pQName) && TAG_TOPIC_SET.equals(parent)) {
        // holds macro elements
      } else if (TAG_MACRO.equals(pQName) && (TAG_MACROS.equals(parent) || TAG_GLOBAL_MACROS.equals(parent))) {
        mMacro = new MacroData();
        mMacro.mName = pAttributes.getValue(ATTR_NAME);
        mMacro.mId = pAttributes.getValue(ATTR_ID);
        mText = new StringBuilder();
      } else if (TAG_PATTERN.equals(pQName) && TAG_PATTERNS.equals(parent)) {
        mPattern = new PatternData();
        mPattern.mId = pAttributes.getValue(ATTR_ID);
        String enabled = pAttributes.getValue(ATTR_ENABLED);
        // A missing attribute gives true; otherwise parseBoolean ignores case, so "TRUE" is true
        // while "yes" or "1" are false.
        mPattern.mEnabled = enabled == null || Boolean.parseBoolean(enabled.trim());
        String weight = pAttributes.getValue(ATTR_WEIGHT);
        // A missing or blank weight leaves mWeight null. " 10 " is trimmed and becomes 10, and
        // "ten" stops the parse with its NumberFormatException as the cause.
        if (weight != null && weight.trim().length() > 0) {
          try {
            mPattern.mWeight = Integer.valueOf(weight.trim());
          } catch (NumberFormatException e) {
            throw new SAXException("The weight " + weight + " of a pattern is no whole number", e);
          }
        }
        mPattern.mGroups = pAttributes.getValue(ATTR_GROUPS);
        mPattern.mLanguage = pAttributes.getValue(ATTR_LANGUAGE);
        mText = new StringBuilder();
      } else {
        // Any element in the wrong place, or with an unknown name, stops the parse, naming the
        // element and its parent.
        throw new SAXException("The element " + pQName + " can't be in " + parent);
      }
      // Pushed only after the checks pass, so the stack names exactly the elements that are open
      // and accepted.
      mElements.add(pQName);
    }

    /**
     * The topic set and topic elements hold the values of a topic.
     */
    private boolean isTopicElement(String pElement) {
      // Used to allow the same children under both the root and any topic, so the set and topics
      // share one grammar.
      return TAG_TOPIC_SET.equals(pElement) || TAG_TOPIC.equals(pElement);
    }

    @Override
    public void characters(char[] pChars, int pStart, int pLength) throws SAXException {
      // Inside a text element, every chunk is appended, since SAX may split one text into several
      // calls.
      if (mText != null) {
        mText.append(pChars, pStart, pLength);
      } else {
        // Outside text elements, only whitespace, such as the indentation of pretty printing, is
        // allowed; any other character stops the parse.
        for (int i = pStart; i < pStart + pLength; i++) {
          if (!Character.isWhitespace(pChars[i])) {
            throw new SAXException("The element " + mElements.peekLast() + " holds no text");
          }
        }
      }
    }

    @Override
    public void endElement(String pUri, String pLocalName, String pQName) throws SAXException {
      // The element is popped first, so that for a macro the last entry is its container, macros
      // or globalMacros.
      mElements.removeLast();
      String text = mText == null ? null : mText.toString();
      // The buffer is cleared on every end, so text-only mode ends with its element. An empty text
      // element gives "" rather than null.
      mText = null;
      if (TAG_TOPIC_SET.equals(pQName) || TAG_TOPIC.equals(pQName)) {
        // Closing a topic pops it, so later siblings attach to its parent again.
        mTopics.removeLast();
      } else if (TAG_DISPLAY_NAME.equals(pQName)) {
        mTopics.getLast().mDisplayName = text;
      } else if (TAG_DESCRIPTION.equals(pQName)) {
        mTopics.getLast().mDescription = text;
      } else if (TAG_MACRO.equals(pQName)) {
        mMacro.mDefinition = text;
        // A macro under globalMacros joins the set's global macros; under macros it joins the
        // innermost open topic, which is the set itself at the top level.
        if (TAG_GLOBAL_MACROS.equals(mElements.getLast())) {
          mTopicSet.mGlobalMacros.add(mMacro);
        } else {
          mTopics.getLast().mMacros.add(mMacro);
        }
        mMacro = null;
      } else if (TAG_PATTERN.equals(pQName)) {
        // Container ends, such as macros, patterns or globalMacros, need no action and fall
        // through every branch.
        mPattern.mPattern = text;
        mTopics.getLast().mPatterns.add(mPattern);
        mPattern = null;
      }
    }

    @Override
    public void endDocument() throws SAXException {
      // A parse that returns normally always has a root, so getTopicSet never gives null to
      // parseTopicSet.
      if (mTopicSet == null) {
        throw new SAXException("The file holds no " + TAG_TOPIC_SET);
      }
    }
  }
}
