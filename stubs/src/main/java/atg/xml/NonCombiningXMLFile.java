/*
 * Stand-in for the host framework's XML file property that is read from one file only, the last
 * configuration folder's (else the class path's), without combining it with the same file of
 * other folders, and handed over as bytes. A component property of this type is set from its path
 * by NonCombiningXMLFileEditor.
 */
package atg.xml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class NonCombiningXMLFile extends XMLFile {

  public NonCombiningXMLFile(String pPath, List<File> pConfigPath) {
    super(pPath, pConfigPath);
  }

  /** The whole content of the file. */
  public byte[] getAsBytes() throws XMLFileException, IOException {
    try (InputStream in = getAsStream()) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      int count;
      while ((count = in.read(buffer)) > 0)
        bytes.write(buffer, 0, count);
      return bytes.toByteArray();
    }
  }
}
