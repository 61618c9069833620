package atg.searchadmin.workbenchui.util;

import atg.searchadmin.adminui.validator.MessageResources;
import atg.searchadmin.repository.service.TopicService;
import atg.searchadmin.utils.LocalizationHelper;

import java.util.Locale;

/**
 * This class is responsible for creation of TopicCopyService
 * object. Two copy patterns are used: one is the pattern for the
 * first copy and the second one for subsequent copies.
 */
public class CopyHelper {
	/**
	 * This class only wires a TopicCopyService to the copy-name templates in the user's resource
	 * bundle; no topics are touched here.
	 */
	public static final String CLASS_VERSION =
			"$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/util/CopyHelper.java#2 $$Change: 768601 $";
	public static final String FIRST_COPY_TEMPLATE_KEY = "firstCopyTemplate";
	public static final String COPY_TEMPLATE_KEY = "copyTemplate";
	
	/**
	 * Returns TopicCopyService object.
	 * @param pTopicService service for topic accessing
	 * @param pResources resources holding the copy name templates
	 * @return service object
	 */
	public static TopicCopyService getCopyService(TopicService pTopicService, final MessageResources pResources) {	
		CopyNameGenerator nameGenerator = new CopyNameGenerator();
		// The templates are read for the current user's locale, so generated copy names follow
		// that user's language.
		Locale locale = LocalizationHelper.getInstance().getUserLocale();
		String firstCopyTemplate = pResources
				.getMessageFromBundle(locale, CopyHelper.FIRST_COPY_TEMPLATE_KEY);
		String copyTemplate = pResources.getMessageFromBundle(locale, CopyHelper.COPY_TEMPLATE_KEY);
		// Null templates are not rejected here; CopyNameGenerator.getGenerator throws
		// IllegalStateException when the first copy is attempted.
		nameGenerator.setFirstCopyTemplate(firstCopyTemplate);
		nameGenerator.setCopyTemplate(copyTemplate);
		// The two-argument constructor leaves forced mode off, so the first free name is saved
		// directly.
		return new TopicCopyServiceImpl(pTopicService, nameGenerator);		
	}
}
