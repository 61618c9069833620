/*
 * Builds a multi-field comparator for synonym beans by registering five named sort fields with
 * BaseMultiComparator: synonym, relation, speech, language and weight. Each field's ascending
 * comparator reads a bean property through a transformer chain and compares the result, wrapped in
 * a Commons Collections NullComparator, which by default orders null beans after non-null ones.
 * Rows whose relationship is exactly "equivalent" are special-cased: their speech and language
 * keys become null and their weight becomes Integer.MAX_VALUE. Relation and speech compare
 * localized message text rather than raw values, so they rely on the message resources held by the
 * enclosing instance.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.BaseMultiComparator;
import atg.searchadmin.adminui.sort.comparator.BeanPropertyTransformer;
import atg.searchadmin.adminui.sort.comparator.ConstTransformer;
import atg.searchadmin.adminui.sort.comparator.IfTransformer;
import atg.searchadmin.adminui.sort.comparator.LanguageTransformer;
import atg.searchadmin.adminui.sort.comparator.SimpleStringComparator;
import atg.searchadmin.adminui.sort.comparator.TransformerChain;
import atg.searchadmin.adminui.sort.comparator.TypedTransformer;
import atg.searchadmin.adminui.validator.MessageResources;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.utils.LocalizationHelper;

import java.util.Comparator;
import java.util.Locale;

import org.apache.commons.collections.comparators.ComparableComparator;
import org.apache.commons.collections.comparators.NullComparator;
import org.apache.commons.collections.comparators.TransformingComparator;

public class SynonymComparator extends BaseMultiComparator {
	/**
	 * CLASS_VERSION
	 */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/SynonymComparator.java#2 $$Change: 768601 $";

	/**
	 * Resource key prefix for relationship labels; a relationship of "equivalent" is looked up as
	 * termdict_synonyms_table.relationship.equivalent.
	 */
	private static final String RELATIONSHIP_PREFIX = "termdict_synonyms_table.relationship."; 
	/**
	 * Resource key prefix for part-of-speech labels; the bean's partOfSpeech value is appended to
	 * it to form the lookup key.
	 */
	private static final String PART_OF_SPEECH_PREFIX = "termdict_synonyms_table.path.speech."; 
	/**
	 * The relationship value that marks a default row; it is matched with equals, so the match is
	 * exact and case-sensitive.
	 */
	private static final String RELATIONSHIP_EQUIVALENT = "equivalent";


	/**
	 * Compares the synonym text case-insensitively, nulls last.
	 */
	private static final Comparator<Object> SYNONYM_COMPARATOR = new NullComparator(
			new TransformingComparator(new BeanPropertyTransformer("synonym"),
					SimpleStringComparator.CASE_INSENSITIVE_NULLS_AFTER));

	/** transform  bean.getRelationship */
	private static final TypedTransformer<String> RELATIONSHIP_TRANSFORMER =
			new BeanPropertyTransformer("relationship");

	/** IS_DEFAULT_TRANSFORMER, get relationship name  is  RELATIONSHIP_EQUIVALENT "equivalent" */
	private static final TypedTransformer<Boolean> IS_DEFAULT_TRANSFORMER =
			new TransformerChain<>(RELATIONSHIP_TRANSFORMER,
					new TypedTransformer<Boolean>() {
						public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/SynonymComparator.java#2 $$Change: 768601 $";

						// Receives the relationship value produced by RELATIONSHIP_TRANSFORMER;
						// because the constant is the receiver of equals, a null relationship
						// yields false instead of throwing.
						public Boolean transform(Object pObject) {
							return (RELATIONSHIP_EQUIVALENT.equals(pObject));
						}
					});

	private static final TypedTransformer<String> PART_OF_SPEECH_TRANSFORMER =
			new BeanPropertyTransformer("partOfSpeech");

	/**
	 * Returns null for any input, so default rows get a null sort key that the nulls-after string
	 * comparator places last.
	 */
	private static final TypedTransformer<String> NULL_STRING_TRANSFORMER =
			new ConstTransformer<String>(null);
	
	/**
	 * Being static, this captures the user locale once, when the class is initialised, and feeds
	 * it to LanguageTransformer together with the raw language property and the language
	 * configuration service.
	 */
	private static final TypedTransformer<String> LANGUAGE_TRANSFORMER =
			new LanguageTransformer(LocalizationHelper.getInstance().getUserLocale(), ServiceFactory.getInstance().getLanguageConfigurationService(),
					new BeanPropertyTransformer("language"));

	/**
	 * Equivalent rows get the largest int, so in ascending order they follow every real weight.
	 */
	private static final TypedTransformer<Integer> MAX_INT_TRANSFORMER =
			new ConstTransformer(Integer.MAX_VALUE);

	private static final TypedTransformer<Integer> INTEGER_TRANSFORMER =
			new TypedTransformer<Integer>() {
				public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/SynonymComparator.java#2 $$Change: 768601 $";

				// Converts the weight text to a number so weights sort numerically: "10" comes
				// after "9", not before it.
				public Integer transform(Object pInput) {
					String s = (String) pInput;
					// A null or blank weight becomes -1, so it sorts before any non-negative
					// weight. For weights "3", "" and an equivalent row, the keys are 3, -1 and
					// MAX_VALUE, giving the order "", "3", equivalent.
					if ((s == null) || (s.trim().length() == 0)) {
						return -1;
					}
					// Only the emptiness test uses trim; the untrimmed text is parsed, so padded
					// or non-numeric text such as " 7" or "abc" throws NumberFormatException.
					return Integer.valueOf(s);
				}
			};

	private static final TypedTransformer<String> WEIGHT_TRANSFORMER =
			new BeanPropertyTransformer("weight");

	/**
	 * <pre>
	 * In default case of Equivalent, sort use Int.MAX_VALUE
	 * </pre>
	 * 
	 * All other weights of each record are compared as integers.
	 */
	private static final Comparator<Object> WEIGHT_COMPARATOR =
			new NullComparator(new TransformingComparator(
					new IfTransformer<>(
							IS_DEFAULT_TRANSFORMER, MAX_INT_TRANSFORMER,
							new TransformerChain<>(
									WEIGHT_TRANSFORMER, INTEGER_TRANSFORMER)),
							ComparableComparator.getInstance()));

	/**
	 * Transforms a bean into a localized message whose resource key is the
	 * given prefix followed by the value of the wrapped transformer.
	 */
	private class ResTransformer implements TypedTransformer<String> {
		/**
		 * CLASS_VERSION
		 */
		public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/SynonymComparator.java#2 $$Change: 768601 $";

		/**
		 * Produces the raw value that is appended to mResPrefix.
		 */
		private TypedTransformer<String> mTranformer;
		private String mResPrefix;

		ResTransformer(String pResPrefix, TypedTransformer<String> pTranformer) {
			mTranformer = pTranformer;
			mResPrefix = pResPrefix;
		}

		/**
		 * The key is the prefix joined to the transformed value; a null value becomes the text
		 * "null" in the key. The locale is read on each call. Because this is an inner class that
		 * calls getMessageResources() on its enclosing instance, it can only be created inside
		 * instance methods.
		 */
		public String transform(Object pInput) {
			return getMessageResources().getMessageFromBundle(LocalizationHelper.getInstance().getUserLocale(), mResPrefix + mTranformer.transform(pInput));
		}
	}

	/**
	 * Registers each field under the name that callers use as its sort key.
	 */
	public SynonymComparator() {
		addField(new BaseMultiComparator.Field() {
			/**
			 * CLASS_VERSION
			 */
			public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/SynonymComparator.java#2 $$Change: 768601 $";

			public String getName() {
				return "synonym";
			}

			public Comparator<Object> getAscendingComparator() {
				// Returns the shared static comparator, which compares the synonym property
				// case-insensitively.
				return SYNONYM_COMPARATOR;
			}
		});// add synonym
		addField(new BaseMultiComparator.Field() {
			/**
			 * CLASS_VERSION
			 */
			public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/SynonymComparator.java#2 $$Change: 768601 $";

			public String getName() {
				return "relation";
			}

			public Comparator<Object> getAscendingComparator() {
				// Built on every call rather than held in a static field, because ResTransformer
				// needs this instance's message resources. Rows are ordered by their localized
				// relationship label.
				return new NullComparator(new TransformingComparator(new ResTransformer(
						RELATIONSHIP_PREFIX, RELATIONSHIP_TRANSFORMER),
						SimpleStringComparator.CASE_INSENSITIVE_NULLS_AFTER));
			}
		});// add Relation
		addField(new BaseMultiComparator.Field() {
			/**
			 * CLASS_VERSION
			 */
			public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/SynonymComparator.java#2 $$Change: 768601 $";

			public String getName() {
				return "speech";
			}

			public Comparator<Object> getAscendingComparator() {
				// Default (equivalent) rows get a null key; the other rows are ordered by their
				// localized part-of-speech label.
				return new NullComparator(new TransformingComparator(
						new IfTransformer<>(IS_DEFAULT_TRANSFORMER,
								NULL_STRING_TRANSFORMER, new ResTransformer(
										PART_OF_SPEECH_PREFIX, PART_OF_SPEECH_TRANSFORMER)),
						SimpleStringComparator.CASE_INSENSITIVE_NULLS_AFTER));
			}
		});// add speech
		addField(new BaseMultiComparator.Field() {
			/**
			 * CLASS_VERSION
			 */
			public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/SynonymComparator.java#2 $$Change: 768601 $";

			public String getName() {
				return "language";
			}

			public Comparator<Object> getAscendingComparator() {
				// Default rows get a null key; the other rows are ordered by the text that
				// LanguageTransformer produces for their language property.
				return new NullComparator(new TransformingComparator(
						new IfTransformer<>(IS_DEFAULT_TRANSFORMER,
								NULL_STRING_TRANSFORMER, LANGUAGE_TRANSFORMER),
						SimpleStringComparator.CASE_INSENSITIVE_NULLS_AFTER));
			}
		});// add Language
		addField(new BaseMultiComparator.Field() {
			/**
			 * CLASS_VERSION
			 */
			public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/SynonymComparator.java#2 $$Change: 768601 $";

			public String getName() {
				return "weight";
			}

			public Comparator<Object> getAscendingComparator() {
				// Reuses the shared weight comparator, which sorts blank weights first, then
				// numeric weights, then equivalent rows.
				return WEIGHT_COMPARATOR;
			}
		});// add weight
	}

	/**
	 * Calls this() first so all five fields are registered, then supplies the message resources
	 * that the relation and speech lookups use, along with a locale.
	 */
	public SynonymComparator(MessageResources pMessageResources, Locale pLocale) {
		this();
		setMessageResources(pMessageResources);
		setLocale(pLocale);
	}
}
