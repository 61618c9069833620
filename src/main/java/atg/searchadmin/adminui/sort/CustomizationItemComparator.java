/*
 * Sorts customization items by a "name" column or a "location" column. Each column wraps a
 * TransformingComparator in a Commons Collections NullComparator. The name value is built by a
 * NotNullTransformerList, which is given the nameValue property first and then nameKey passed
 * through ResTransformer. The location value is built by ResTransformer from locationKey together
 * with locationParams. The two-argument constructor first runs the default one, so both fields
 * exist, and then stores the message resources and locale on the comparator.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.BaseMultiComparator;
import atg.searchadmin.adminui.sort.comparator.BeanPropertyTransformer;
import atg.searchadmin.adminui.sort.comparator.NotNullTransformerList;
import atg.searchadmin.adminui.sort.comparator.SimpleStringComparator;
import atg.searchadmin.adminui.sort.comparator.TypedTransformer;
import atg.searchadmin.adminui.validator.MessageResources;

import java.util.Comparator;
import java.util.Locale;

import org.apache.commons.collections.comparators.NullComparator;
import org.apache.commons.collections.comparators.TransformingComparator;

/**
 * Comparator for customization items, sorting by name and location.
 * <p/>
 */
public class CustomizationItemComparator extends BaseMultiComparator {

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/CustomizationItemComparator.java#2 $$Change: 768601 $";

    /**
     * These transformers read bean properties by name. Because they are static, every instance and
     * every comparator built from them shares the same transformer objects.
     */
    private static final TypedTransformer<String> NAME_VALUE_TRANSFORMER = new BeanPropertyTransformer<String>("nameValue");

    private static final TypedTransformer<String> NAME_KEY_TRANSFORMER =  new BeanPropertyTransformer<String>("nameKey");

    private static final TypedTransformer<String> LOCATION_KEY_TRANSFORMER =
        new BeanPropertyTransformer<String>("locationKey");

    /**
     * locationParams is read as an Object array and handed to ResTransformer alongside
     * locationKey.
     */
    private static final TypedTransformer<Object[]> LOCATION_PARAMS_TRANSFORMER =
        new BeanPropertyTransformer<Object[]>("locationParams");

    /**
     * Default constructor.
     */
    public CustomizationItemComparator() {

        super();

        // Each anonymous Field supplies its column key and an ascending comparator. Fields are
        // added in a fixed order: name first, then location.
        this.addField( new Field(){

            public static final String CLASS_VERSION =
                "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/CustomizationItemComparator.java#2 $$Change: 768601 $";

            public String getName() {

                return "name";
            }

            public Comparator<Object> getAscendingComparator() {

                // NullComparator handles items that are themselves null and, by default, places
                // them after non-null ones. A non-null item is transformed to a string and then
                // compared with SimpleStringComparator.CASE_INSENSITIVE_NULLS_AFTER, so "alpha"
                // and "Alpha" compare equal.
                return new NullComparator(
                    new TransformingComparator(
                        new NotNullTransformerList<String>(
                            NAME_VALUE_TRANSFORMER,
                            new ResTransformer(NAME_KEY_TRANSFORMER)),
                        SimpleStringComparator.CASE_INSENSITIVE_NULLS_AFTER));
            }
        });

        this.addField( new Field(){

            public static final String CLASS_VERSION =
                "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/CustomizationItemComparator.java#2 $$Change: 768601 $";

            public String getName() {

                return "location";
            }

            public Comparator<Object> getAscendingComparator() {

                // Unlike the name field, location has no direct-value fallback. ResTransformer
                // receives both the key transformer and the parameter transformer.
                return new NullComparator(
                    new TransformingComparator(
                        new ResTransformer(LOCATION_KEY_TRANSFORMER, LOCATION_PARAMS_TRANSFORMER),
                            SimpleStringComparator.CASE_INSENSITIVE_NULLS_AFTER));
            }
        });

    }

    /**
     * Constructs a CustomizationItemComparator. Define sort fields and it's comparator and
     * also resource comparator parameter.
     * <p/>
     *
     * @param pMessageResources messageResources.
     * @param pLocale           locale to use.
     */
    public CustomizationItemComparator(final MessageResources pMessageResources,
                                       final Locale pLocale) {

        // Delegating to the no-argument constructor registers both fields before the resources and
        // locale are set.
        this();

        this.setMessageResources(pMessageResources);
        this.setLocale(pLocale);
    }
}
