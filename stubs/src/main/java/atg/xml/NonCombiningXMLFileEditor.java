/*
 * Stand-in for the host framework's conversion of a component property's text to a
 * NonCombiningXMLFile: Nucleus finds this editor by the property's type and gives it the path
 * from the properties file; the file is looked up in the configuration path of the global Nucleus.
 */
package atg.xml;

import atg.nucleus.Nucleus;

import java.beans.PropertyEditorSupport;
import java.io.File;
import java.util.Collections;
import java.util.List;

public class NonCombiningXMLFileEditor extends PropertyEditorSupport {

  @Override
  public void setAsText(String pText) {
    if (pText == null || pText.trim().isEmpty()) {
      setValue(null);
      return;
    }
    Nucleus nucleus = Nucleus.getGlobalNucleus();
    List<File> configPath = nucleus == null ? Collections.<File>emptyList() : nucleus.getConfigPath();
    setValue(new NonCombiningXMLFile(pText.trim(), configPath));
  }
}
