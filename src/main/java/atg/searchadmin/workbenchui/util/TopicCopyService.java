package atg.searchadmin.workbenchui.util;

import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.repository.service.exception.DuplicateTopicException;
import atg.searchadmin.repository.service.exception.DuplicateTopicSetException;
import atg.searchadmin.repository.service.exception.MissingRequiredPropertyException;
import atg.searchadmin.repository.service.exception.TopicSetIdNotFoundException;

import javax.ejb.CreateException;

/**
 * This interface represents interface for copying topic objects.
 * This method returns a new name of the next topic in the list
 * for copying. If already exist then it is ignored and a new name
 * is generated. And one more case - when copying is executed without
 * indication a destination object then the next free name is choosen
 * as name for copied object.
 */
public interface TopicCopyService {
	/**
	 * Implementations choose the copy's name themselves; the caller passes only the source topic
	 * set id and receives the id of the newly created set. In TopicCopyServiceImpl the whole copy
	 * either completes or is rolled back as one transaction.
	 */
	public static final String CLASS_VERSION =
			"$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/util/TopicCopyService.java#2 $$Change: 768601 $";
	/**
	 * Method the copies topic set.
	 * @param pSrcTopicSetId identifier of the source topic set
	 * @return returns identifier of destination topic set
	 * @exception <code>TopicSetIdNotFoundException</code> exception
	 * @exception <code>TransactionDemarcationException</code> exception
	 * @exception <code>CreateException</code> exception
	 * @exception <code>MissingRequiredPropertyException</code> exception
	 * @exception <code>DuplicateTopicSetException</code> exception
	 * @exception <code>DuplicateTopicException</code> exception
	 */
	public String copyTopicSet(String pSrcTopicSetId)
			throws TransactionDemarcationException,
			TopicSetIdNotFoundException,
			CreateException,
			MissingRequiredPropertyException,
			DuplicateTopicSetException,
			DuplicateTopicException;
	
}
