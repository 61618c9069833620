package atg.searchadmin.utils;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A helper class for
 * {@link #getNextCopyItemName(String, String, String)}
 */
public class CopyUtil {
	// -------------------------------------
	// Constants
	// -------------------------------------
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/utils/CopyUtil.java#2 $$Change: 768601 $";
	// regexps
	private static final String REG_NUM = "(\\\\d+)";
	/**
	 * Replacement strings for replaceAll: the doubled backslashes in REG_NUM shrink to the regex
	 * (\d+) when they are substituted.
	 */
	private static final String REG_FIRST_NUM = "1";
	private static final String REG_ITEM = "(.*)";
	// key words used to format
	private static final String NUM_KEYWORD_REGEXP = "\\\\\\{1\\\\\\}";
	/**
	 * These match the placeholders after escaping, for example \{0\}. Escaping must therefore run
	 * before these substitutions.
	 */
	private static final String ITEM_KEYWORD_REGEXP = "\\\\\\{0\\\\\\}";
	private static final String NUM_KEYWORD_REGEXP_TO_REPLACE = "\\{1\\}";
	private static final String ITEM_KEYWORD_REGEXP_TO_REPLACE = "\\{0\\}";
	private static final String NUM_KEYWORD = "{1}";
	private static final String ITEM_KEYWORD = "{0}";
	private static final String ITEM_BEGIN = "^";
	private static final String ITEM_END = "$";

	// -------------------------------------
	// Method definitions
	// -------------------------------------

	/** Generates the next available copy item name
	 * @param pItemName
	 * 		 The name of the item to create a copy of. 
	 * 
	 * @param pFirstCopyTemplate
	 * 		The first copy template. It looks like 
	 * 		"{0} (Supplement #{1})" and says that the first
	 * 		copy of the item named "Book 5" will be named
	 * 		 "Book 5 (Supplement #1)"
	 * @param pCopyTemplate
	 * 		The subsequent copy template. It looks like 
	 * 		"{0} (Supplement #{1})" and says that Nth
	 * 		copy of the item named "Book 5" will be named
	 * 		 "Book 5 (Supplement #N)"
	 * @return String
	 * 		Next copy item name
	 */
	public static String getNextCopyItemName(String pItemName,
			String pFirstCopyTemplate, String pCopyTemplate) {

		// extract raw item's name and current copy number
		boolean mItemIsCopy;
		int mNextCopyNumber = 0;
		String mItemName = "";
		// The first-copy form is checked before the general form, so a fixed "1" wins. Example:
		// "Book 5 (Supplement #1)" gives 2, and "Book 5 (Supplement #2)" gives 3. A plain "Book 5"
		// gets the first-copy template with 1.
		if (isItemFirstCopy(pItemName, pFirstCopyTemplate)) {
			mItemIsCopy = true;
			int mItemGroup = 1;
			// Example: "{0} (Supplement #{1})" becomes ^(.*) \(Supplement #1\)$, with group 1
			// holding the base name.
			Pattern p = Pattern.compile(makeFirstCopyRegexp(pFirstCopyTemplate));
			Matcher m = p.matcher(pItemName);
			if (m.find()) {
				mItemName = m.group(mItemGroup);
				mNextCopyNumber = 2;
			}
		} else if (isItemCopy(pItemName, pCopyTemplate)) {
			mItemIsCopy = true;
			Pattern p = Pattern.compile(makeCopyRegexp(pCopyTemplate));
			Matcher m = p.matcher(pItemName);
			int mNumberGroup, mItemGroup;
			// Capture groups are numbered by position, so the group for the number depends on
			// which placeholder comes first in the template.
			if (pCopyTemplate.indexOf(NUM_KEYWORD) < pCopyTemplate.indexOf(ITEM_KEYWORD)) {
				mNumberGroup = 1;
				mItemGroup = 2;
			} else {
				mNumberGroup = 2;
				mItemGroup = 1;
			}
			if (m.find()) {
				// A digit run too long for an int makes parseInt throw NumberFormatException.
				mNextCopyNumber = Integer.parseInt(m.group(mNumberGroup)) + 1;
				mItemName = m.group(mItemGroup);
			}
		} else {
			mItemIsCopy = false;
			mNextCopyNumber = 1;
		}
		// if it is not a copy yet then use base item name with first copy
		// template
		// else use just extracted item name (raw name of the item)
		String result;
		if (mItemIsCopy)
			result = getCopyName(mItemName, mNextCopyNumber, pCopyTemplate);
		else
			result = getCopyName(pItemName, mNextCopyNumber, pFirstCopyTemplate);

		return result;
	}

	// ---------------------- Private members
	private static String makeFirstCopyRegexp(String pFirstCopyTemplate) {
		pFirstCopyTemplate = replaceHousekeepingSymbols(pFirstCopyTemplate);
		pFirstCopyTemplate = pFirstCopyTemplate.replaceAll(NUM_KEYWORD_REGEXP,
				REG_FIRST_NUM);
		pFirstCopyTemplate = pFirstCopyTemplate.replaceAll(ITEM_KEYWORD_REGEXP,
				REG_ITEM);
		pFirstCopyTemplate = ITEM_BEGIN + pFirstCopyTemplate + ITEM_END;
		return pFirstCopyTemplate;
	}

	private static String makeCopyRegexp(String pCopyTemplate) {
		pCopyTemplate = replaceHousekeepingSymbols(pCopyTemplate);
		pCopyTemplate = pCopyTemplate.replaceAll(NUM_KEYWORD_REGEXP, REG_NUM);
		pCopyTemplate = pCopyTemplate.replaceAll(ITEM_KEYWORD_REGEXP, REG_ITEM);
		pCopyTemplate = ITEM_BEGIN + pCopyTemplate + ITEM_END;
		return pCopyTemplate;
	}

	private static boolean isItemFirstCopy(String pItemName,
			String pFirstCopyTemplate) {
		String firstCopyRegexp = makeFirstCopyRegexp(pFirstCopyTemplate);
		return pItemName.matches(firstCopyRegexp);
	}

	private static boolean isItemCopy(String pItemName, String pCopyTemplate) {
		String copyRegexp = makeCopyRegexp(pCopyTemplate);
		return pItemName.matches(copyRegexp);
	}

	private static String getCopyName(String pItemName, int pCopyNumber,
			String pCopyTemplate) {
		// The item name is backslash-escaped, so characters such as $ or \ in a name are inserted
		// literally and not read as group references.
		String result = pCopyTemplate.replaceAll(
				ITEM_KEYWORD_REGEXP_TO_REPLACE,
				replaceHousekeepingSymbols(pItemName));
		result = result.replaceAll(NUM_KEYWORD_REGEXP_TO_REPLACE, ""
				+ pCopyNumber);
		return result;
	}

	// escapes housekeeping symbols in a string: ^, (, ), [, ], {, }, |,
	// ?, *, +, \, ., $, &
	private static String replaceHousekeepingSymbols(String innerString) {
		char allHousekeepingSymbolsArray[] = { '^', '(', ')', '[', ']', '{',
				'}', '|', '?', '*', '+', '\\', '.', '$', '&' };
		String simbolPrefix = "\\";
		// binarySearch needs the array sorted; the literal is not in char order.
		Arrays.sort(allHousekeepingSymbolsArray);
		char[] innerCharSequence = innerString.toCharArray();
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < innerCharSequence.length; i++) {
			char c = innerCharSequence[i];
			if (Arrays.binarySearch(allHousekeepingSymbolsArray, c) >= 0) {
				result.append(simbolPrefix);
			}
			result.append(c);
		}
		return result.toString();
	}
}
