/*
 * A distinct IndexLoaderException subtype with no members of its own, so it can be caught
 * separately from other loader errors.
 */
package atg.searchadmin.core;

public class IndexLoaderSkipException
    extends IndexLoaderException
{
  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/IndexLoaderSkipException.java#2 $$Change: 768601 $";
}
