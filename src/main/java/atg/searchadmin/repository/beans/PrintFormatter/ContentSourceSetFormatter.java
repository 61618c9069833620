package atg.searchadmin.repository.beans.PrintFormatter;

import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.utils.DebugHelper;

/**
 * Returns a string summarizing a portion of a ContentSourceSet.
 *
 */
public class ContentSourceSetFormatter implements DebugHelper.PrintFormatter {
  public static String CLASS_VERSION
      = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/beans/PrintFormatter/ContentSourceSetFormatter.java#2 $$Change: 768601 $";

  /**
   * How much detail to include. The default is 0.
   */
  int mDetail=0;

  public ContentSourceSetFormatter (int pDetail) {
    mDetail=pDetail;
  }
  
  /*
   * append a ContentSource to a StringBuffer, as named by the interface
   * DebugHelper.PrintFormatter.
   */
  public StringBuffer appendFormatted(StringBuffer pSB, Object pO) {
    // The cast runs before the null check. A null still reaches the placeholder branch, but an
    // object that is not a ContentSource throws ClassCastException.
    ContentSource css=(ContentSource) pO;

    if (css==null) {
      pSB.append("<NOT A CSS>");
    } else {
      pSB.append("CSS.Id="+css.getId());
      // A detail of 1 or more adds the adapter id and members, and then requires
      // getContentSourceAdapter() to be non-null. A detail of 0 or less appends only the id.
      if (this.mDetail>=1) {
        pSB.append(" CSS.Adapter.Id="+
            css.getContentSourceAdapter().getId());
        pSB.append(" CSS.Member=");
        DebugHelper.printCollection(
          css.getMembers(),
          new StringFormatter(),
          ",");
      }
    }
    return pSB;
  }
}
