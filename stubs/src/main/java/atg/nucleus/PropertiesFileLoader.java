/*
 * Stand-in for the host framework's reader of properties files, as Nucleus reads its
 * configuration: java.util.Properties syntax, values with their surrounding blanks trimmed.
 */
package atg.nucleus;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesFileLoader {
  public void load(Properties pProperties, InputStream pIn) throws IOException {
    Properties read = new Properties();
    read.load(pIn);
    for (String name : read.stringPropertyNames())
      pProperties.setProperty(name, read.getProperty(name).trim());
  }
}
