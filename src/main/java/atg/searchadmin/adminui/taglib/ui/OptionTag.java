package atg.searchadmin.adminui.taglib.ui;

import java.io.IOException;
import java.util.Map;

public class OptionTag extends atg.taglib.dspjsp.OptionTag {
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/ui/OptionTag.java#2 $$Change: 768601 $";

  @SuppressWarnings("unchecked")
  @Override
  public void doAdditionalAttributes(Map pAttrs) throws IOException {
    super.doAdditionalAttributes(pAttrs);

    String value = (String) pAttrs.get("value");
    if (value != null) {
    
      /*
       * Check whether value is already escaped
       */
      boolean escaped = value.indexOf('\"') < 0 && value.indexOf('\'') < 0 && value.indexOf('<') < 0 && value.indexOf('>') < 0;

      // A quote, apostrophe or angle bracket means the value is not escaped. Otherwise every '&'
      // must open &name; (letters and digits) or &#digits;. For example, "a&amp;b" is kept as it
      // is, while "a&b" gets escaped.
      if (escaped) {
        int pos = value.indexOf('&');
        while (pos >= 0) {
          int pos2 = value.indexOf(';', pos + 2);
          if (pos2 < 0) {
            escaped = false;
          } else {
            if (value.charAt(pos + 1) != '#') {
              for (int i = pos+2; i < pos2; i++) {
                char c = value.charAt(i);
                if (!(c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z')) {
                  escaped = false;
                  break;
                }
              }
            } else if (pos + 2 != pos2) {
              for (int i = pos+2; i < pos2; i++) {
                char c = value.charAt(i);
                if (!(c >= '0' && c <= '9')) {
                  escaped = false;
                  break;
                }
              }
            } else {
              escaped = false;
            }
          }
          
          if (!escaped) {
            break;
          } else {
            pos = value.indexOf('&', pos + 1);
          }
        }
      }

      if (!escaped) {
        // '&' is replaced first so the entities added below are not escaped again. Once escaping
        // is chosen, existing entities are escaped too: "&amp; &" becomes "&amp;amp; &amp;".
        value = value.replaceAll("\\&", "&amp;");
        value = value.replaceAll("\\\"", "&quot;");
        value = value.replaceAll("'", "&#39;");
        value = value.replaceAll("<", "&lt;");
        value = value.replaceAll(">", "&gt;");
        pAttrs.put("value", value);
      }
    }
  }
}
