/*
 * Turns stored strings into typed values in one static call: Language goes through its own
 * valueOf, and every other type goes through the JavaBeans property editor registered for it. Any
 * IllegalArgumentException, including the one raised for a missing editor, is reported to the
 * session as a non-fatal error.
 */
package atg.searchadmin.adapter.customization;

import atg.search.adapter.loader.AcquireSession;
import atg.search.routing.utils.Language;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;

/**
 * Converts the string values that customization items keep into the values that their loader
 * commands carry.
 */
public class ConversionUtils {

  /**
   * Converts a string into a value of the given type: a Language from its name or locale, or any
   * type that has a property editor. A value that can't be converted is reported to the session as
   * a non-fatal error and gives null.
   *
   * @param pValue the string; null gives null
   * @param pType the type of the value
   * @param pSession the session that the value is acquired in
   * @return the value, or null
   */
  public static Object convertStringValue(String pValue, Class<?> pType, AcquireSession pSession) {
    if (pValue == null) {
      return null;
    }
    try {
      if (pType == Language.class) {
        return Language.valueOf(pValue);
      }
      PropertyEditor editor = PropertyEditorManager.findEditor(pType);
      // A type with no registered editor is sent through the same catch as a bad value, so the
      // caller gets null and the session gets the error instead of an exception.
      if (editor == null) {
        throw new IllegalArgumentException("No conversion of a string to " + pType.getName());
      }
      editor.setAsText(pValue);
      return editor.getValue();
    } catch (IllegalArgumentException e) {
      pSession.notifyError(e, false, null);
      return null;
    }
  }
}
