package atg.searchadmin.workbenchui.util;

import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.repository.beans.Topic;
import atg.searchadmin.repository.beans.TopicMacro;
import atg.searchadmin.repository.beans.TopicPattern;
import atg.searchadmin.repository.beans.TopicSet;
import atg.searchadmin.repository.service.TopicService;
import atg.searchadmin.repository.service.exception.DuplicateTopicException;
import atg.searchadmin.repository.service.exception.DuplicateTopicSetException;
import atg.searchadmin.repository.service.exception.MissingRequiredPropertyException;
import atg.searchadmin.repository.service.exception.TopicIdNotFoundException;
import atg.searchadmin.repository.service.exception.TopicNotFoundException;
import atg.searchadmin.repository.service.exception.TopicSetIdNotFoundException;

import java.util.Date;
import java.util.Iterator;

import javax.ejb.CreateException;

/**
 * This class is implemented <code>TopicCopyService</code> interface. This class
 * invokes <code>TopicService</code> service methods and make topics coping
 * in database. This class is responsible for creating alternatives names
 * when a topic with the same name exists already.
 */
public class TopicCopyServiceImpl implements TopicCopyService {
	public static final String CLASS_VERSION =
			"$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/util/TopicCopyServiceImpl.java#2 $$Change: 768601 $";
	// topic service
	private TopicService mTopicService;
	// name generator
	private NameGenerator mNameGenerator;
	// flag that means always make a copy if possible
	private boolean mForced;
	
	/**
	 * This constructor uses three parameters. First is <code>TopicService</code> object.
	 * Second is <code>NameGenerator</code> interface implementor that uses for name
	 * generation. Last parameter is a flag. If it is true then copying will be forced.
	 * @param pTopicService topic service
	 * @param pNameGenerator name generator
	 * @param pForced forced copying flag
	 */
	public TopicCopyServiceImpl(TopicService pTopicService, NameGenerator pNameGenerator, boolean pForced) {
		if ((pTopicService == null)
				|| (pNameGenerator == null)) {
			throw new IllegalArgumentException();
		}
		mTopicService = pTopicService;
		mNameGenerator = pNameGenerator;
		// When forced, each candidate name is saved in its own transaction and a duplicate error
		// moves on to the next name; otherwise a duplicate error aborts the copy.
		mForced = pForced;
	}
	
	/**
	 * This constructor uses two parameters. First is <code>TopicService</code> object.
	 * Second is <code>NameGenerator</code> interface implementor that uses for name
	 * generation.
	 * @param pTopicService topic service
	 * @param pNameGenerator name generator
	 */
	public TopicCopyServiceImpl(TopicService pTopicService, NameGenerator pNameGenerator) {
		// Defaults to non-forced copying.
		this(pTopicService, pNameGenerator, false);
	}
	
	/**
	 * Returns topic service
	 * @return topic service
	 */
	protected TopicService getTopicService() {
		return mTopicService;
	}
	/**
	 * Returns name generator
	 * @return name generator
	 */
	protected NameGenerator getNameGenerator() {
		return mNameGenerator;
	}
	
	/**
	 * Copies a single (non topic set) topic with its children under the
	 * given destination topic.
	 */
	private String performCopyTopic(final String pSrcTopicId, final String pDestTopicId, final int pIndex) 
		throws TopicIdNotFoundException, DuplicateTopicException, MissingRequiredPropertyException, TransactionDemarcationException, CreateException {
		final TopicService service = getTopicService();
		
		final Topic srcTopic = service.findTopicById(pSrcTopicId);
		final Topic destTopic = service.editTopic(pDestTopicId);
		
		if (srcTopic.isTopicSet()) {
			throw new IllegalArgumentException("topic set is not allowed as source parameter");
		}
		
		try {
			return deepCopyTopic(srcTopic, destTopic, pIndex);
		} catch (DuplicateTopicSetException e) {
			throw new AssertionError(e);
		}
	}
	/**
	 * Copies a topic set: the new set gets a free name, then each direct child is copied with its
	 * whole subtree, all inside the transaction opened by copyTopicSet.
	 */
	private String performCopyTopicSet(final String pSrcTopicSetId)
			throws TopicSetIdNotFoundException,
			CreateException,
			MissingRequiredPropertyException,
			TransactionDemarcationException,
			DuplicateTopicSetException,
			DuplicateTopicException {
		final TopicService service = getTopicService();
		
		final TopicSet srcTopicSet = (TopicSet) service.findTopicSetById(pSrcTopicSetId);
		final TopicSet clonedTopicSet = (TopicSet) service.createTopicSet();
	
		// The set is saved here before its children are copied, with no parent and index -1, the
		// only index a topic set accepts.
		copyAndPersistTopicWithSuitableName(srcTopicSet, clonedTopicSet, null, srcTopicSet.getName(), -1);
		
		for (final Iterator i = srcTopicSet.getChildren().iterator(); i.hasNext(); ) {
			final Topic cursor = (Topic) i.next();
			// Each direct child may be renamed; deeper descendants keep their source names.
			deepCopyTopic(cursor, clonedTopicSet, -1);
		}
		
		// clonedTopicSet has been already saved in #copyAndPersistTopicWithSuitableName, but we're going to additionally set up the
		// language.
		clonedTopicSet.setLanguage(srcTopicSet.getLanguage());
		// Second save of the same set, needed because the language is set only after the first
		// save.
		service.saveTopicSet(clonedTopicSet);
	
		return clonedTopicSet.getId();
	}
	
	/**
	 * Tries candidate names until the copy is saved under one. The include flag is true only for a
	 * plain topic placed under a plain topic, so only then is the source name itself tried first.
	 */
	private void copyAndPersistTopicWithSuitableName(final Topic pSrcTopic, final Topic pDestTopic, final Topic pDestParent, String pName, final int pIndex)
		throws MissingRequiredPropertyException, TransactionDemarcationException, DuplicateTopicSetException, DuplicateTopicException, CreateException {

		// With a topic-set destination the parent test is not evaluated, so pDestParent may be
		// null only in that case.
		final Iterator nameIterator = getNameGenerator().getGenerator(pName, !pDestTopic.isTopicSet() && !pDestParent.isTopicSet());
		boolean wasSaved = false;
		
		// The loop ends only on a successful save or when the generator runs out;
		// CopyNameGenerator's iterator never runs out.
		while (nameIterator.hasNext() && !wasSaved) {
			pName = (String) nameIterator.next();
			
			if (nameIsFree(pName, pSrcTopic.isTopicSet(), pDestParent == null ? null : pDestParent.getId())) {
				if (mForced) {
					wasSaved = tryCopyAndPersistTopic(pSrcTopic, pDestTopic, pDestParent, pName, pIndex);
				} else {
					// Name and display name are both set to the generated name; a duplicate error
					// here propagates and aborts the whole copy.
					copyAndPersistTopic(pSrcTopic, pDestTopic, pDestParent, pName, pName, pIndex);
					wasSaved = true;
				}
			}
		}
		
		// Reached only when the generator ends without a save, and reported as a missing "name"
		// property.
		if (!wasSaved) {
			final MissingRequiredPropertyException e = new MissingRequiredPropertyException("cannot generate new name");
			e.setMissingPropertyName("name");
			
			throw e;
		}
	}
	
	/**
	 * A name is free when no topic has it. Otherwise it is taken when a same-named topic already
	 * sits under the destination parent, or when one is a topic set or a child of one and matches
	 * the source in being a topic set. TopicNotFoundException from the name lookup counts as free.
	 */
	private boolean nameIsFree(final String pName, final boolean pSrcIsTopicSet, final String pDestParentId) {
		boolean isFree;
		final TopicService service = getTopicService();
		
		if (!(isFree = !service.topicExists(pName))) {
			try {
				final Iterator topics = service.findTopicsByName(pName).iterator();
				boolean found = false;
				
				while (topics.hasNext()) {
					final Topic topic = (Topic) topics.next();
					final Topic parentTopic = topic.getParent();
					
					// Topics without a parent never match here, and a null destination parent id
					// matches no parent id.
					if (parentTopic != null && topic.getParent().getId().equals(pDestParentId)) {
						found = true;
						break;
					} else {
						if ((topic.isTopicSet() || topic.getParent().isTopicSet()) && (topic.isTopicSet() == pSrcIsTopicSet)) {
							found = true;
							break;								
						}
					}
				}
						
				isFree = !found;
			} catch (final TopicNotFoundException e) {
				isFree = true;
			}
		}
		
		return isFree;
	}
	
	/**
	 * Saves one candidate inside its own demarcated transaction. Returns false, after rollback,
	 * only for duplicate topic or topic set errors; other exceptions also roll back but propagate.
	 */
	private boolean tryCopyAndPersistTopic(final Topic pSrcTopic, final Topic pDestTopic, final Topic pDestParent, final String pName, final int pIndex)
		throws TransactionDemarcationException, MissingRequiredPropertyException, CreateException {
		final TransactionDemarcation td = new TransactionDemarcation();
		boolean rollback = true;
		
		try {
			td.begin(getTopicService().getTransactionManager(), 4);
			copyAndPersistTopic(pSrcTopic, pDestTopic, pDestParent, pName, pName, pIndex);
			// Reached only when the save succeeds; the empty catch blocks leave rollback true.
			rollback = false;
		} catch (DuplicateTopicSetException e) {
		} catch (DuplicateTopicException e) {
		} finally {
			td.end(rollback);
		}
		
		return !rollback;
	}
	
	/**
	 * Order matters: deepCopyProperties copies the source display name, and the display name
	 * passed in then overrides it.
	 */
	private void copyAndPersistTopic(final Topic pSrcTopic, final Topic pDestTopic, final Topic pDestParent,
			final String pName, final String pDisplayName, final int pIndex) 
				throws DuplicateTopicException, MissingRequiredPropertyException, TransactionDemarcationException, DuplicateTopicSetException, CreateException {
		pDestTopic.setName(pName);
		deepCopyProperties(pSrcTopic, pDestTopic, pDestParent);
		pDestTopic.setDisplayName(pDisplayName);
		
		if (pDestTopic.isTopicSet()) {
			// Topic sets accept only index -1.
			if (pIndex != -1) {
				throw new AssertionError("topic set cannot be inserted at some position");
			}
			((TopicSet) pDestTopic).setLastModified(new Date());
			getTopicService().saveTopicSet(pDestTopic);
		} else {
			// pIndex is not forwarded; topics are always saved at position -1.
			getTopicService().saveTopic(pDestTopic, -1);
		}
	}
	
	/**
	 * Patterns and macros are copied into new objects created by the service, so source and copy
	 * share none; they are appended to whatever the destination already holds.
	 */
	private void deepCopyProperties(final Topic pSrcTopic, final Topic pDestTopic, final Topic pDestParent) throws CreateException {
		final TopicService service = getTopicService();
		
		pDestTopic.setDescription(pSrcTopic.getDescription());	
		pDestTopic.setDisplayName(pSrcTopic.getDisplayName());
		pDestTopic.setParent(pDestParent);
		
		for (final Iterator iter = pSrcTopic.getPatterns().iterator(); iter.hasNext();) {
			final TopicPattern pattern = (TopicPattern) iter.next();
			final TopicPattern newPattern = service.createTopicPattern();
			
			pattern.copyTo(newPattern);
			pDestTopic.getPatterns().add(newPattern);
		}
	
		for (final Iterator iter = pSrcTopic.getMacros().iterator(); iter.hasNext();) {
			final TopicMacro macro = (TopicMacro) iter.next();
			final TopicMacro newMacro = service.createTopicMacro();
			
			macro.copyTo(newMacro);
			pDestTopic.getMacros().add(newMacro);
		}
	}
	
	/**
	 * Only this top-level copy goes through name generation; its descendants keep their source
	 * names and display names, and a duplicate among them aborts the copy.
	 */
	private String deepCopyTopic(final Topic pSrcTopic, final Topic pDestParent, final int pIndex) throws CreateException, DuplicateTopicSetException, DuplicateTopicException, MissingRequiredPropertyException, TransactionDemarcationException {
		final Topic clonedTopic = getTopicService().createTopic();
		
		copyAndPersistTopicWithSuitableName(pSrcTopic, clonedTopic, pDestParent, pSrcTopic.getName(), pIndex);
		deepCopyChildren(pSrcTopic, clonedTopic, pIndex);
		
		return clonedTopic.getId();
	}
	
	/**
	 * Recursion ends at topics without children, so the depth equals the depth of the source tree.
	 */
	private void deepCopyChildren(final Topic pSrcTopic, final Topic pDestTopic, final int pIndex) throws CreateException, DuplicateTopicSetException, DuplicateTopicException, MissingRequiredPropertyException, TransactionDemarcationException {
		for (final Iterator i = pSrcTopic.getChildren().iterator(); i.hasNext(); ) {
			final Topic cursor = (Topic) i.next();
			
			recurciveDeepCopyTopic(cursor, pDestTopic, pIndex);
		}
	}
	
	/**
	 * This function is recursive. It can be invoked multiply times but if something
	 * fails, then also is called a rollback for all begin-commit sequence.
	 */
	private void recurciveDeepCopyTopic(final Topic pSrcTopic, final Topic pDestParent, final int pIndex) throws CreateException, DuplicateTopicSetException, DuplicateTopicException, MissingRequiredPropertyException, TransactionDemarcationException {
		final Topic clonedTopic = getTopicService().createTopic();
	
		copyAndPersistTopic(pSrcTopic, clonedTopic, pDestParent, pSrcTopic.getName(), pSrcTopic.getDisplayName(), pIndex);
		
		// The size check only skips an empty loop.
		if (pSrcTopic.getChildren().size() > 0) {
			deepCopyChildren(pSrcTopic, clonedTopic, pIndex);
		}
	}
	
	/**
	 * Implementation of copyTopicSet that implements <code>TopicCopyService</code> interface.
	 * @param pSrcTopicSetId identifier of the source topic set, which should be copied
	 * @exception <code>TransactionDemarcationException</code> exception
	 * @exception <code>TopicSetIdNotFoundException</code> exception
	 * @exception <code>CreateException</code> exception
	 * @exception <code>MissingRequiredPropertyException</code> exception
	 * @exception <code>DuplicateTopicSetException</code> exception
	 * @exception <code>DuplicateTopicException</code> exception
	 */
	@Override
	public String copyTopicSet(final String pSrcTopicSetId)
			throws TransactionDemarcationException,
			TopicSetIdNotFoundException,
			CreateException,
			MissingRequiredPropertyException,
			DuplicateTopicSetException,
			DuplicateTopicException {
		// A null id is rejected before any transaction starts.
		if (pSrcTopicSetId == null) {
			throw new IllegalArgumentException();
		}
		
		final TransactionDemarcation td = new TransactionDemarcation();
		// Rollback stays true unless performCopyTopicSet returns, so any exception, checked or
		// not, ends the transaction with rollback.
		boolean rollback = true;
		
		try {
			td.begin(getTopicService().getTransactionManager());
			final String result = performCopyTopicSet(pSrcTopicSetId);
			rollback = false;
			
			return result;
		} finally {
			td.end(rollback);
		}
	}
}
