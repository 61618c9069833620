/*
 * Stand-in for the host framework's XML file property: an XML file named by its path in the
 * configuration, read from the last configuration folder that holds it, else from the class path.
 */
package atg.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public class XMLFile {
  private final String mPath;
  private final List<File> mConfigPath;

  public XMLFile(String pPath, List<File> pConfigPath) {
    mPath = pPath;
    mConfigPath = pConfigPath == null ? Collections.<File>emptyList() : pConfigPath;
  }

  public String getPath() {
    return mPath;
  }

  public InputStream getAsStream() throws XMLFileException {
    File found = null;
    for (File folder : mConfigPath) {
      File file = new File(folder, mPath);
      if (file.isFile())
        found = file;
    }
    try {
      if (found != null)
        return new FileInputStream(found);
    } catch (IOException e) {
      throw new XMLFileException("Can't read " + found, e);
    }
    InputStream in = XMLFile.class.getResourceAsStream(mPath.startsWith("/") ? mPath : "/" + mPath);
    if (in == null)
      throw new XMLFileException("No XML file " + mPath);
    return in;
  }

  public InputStream getAsStream(XMLFileOptions pOptions) throws XMLFileException {
    return getAsStream();
  }

  @Override
  public String toString() {
    return mPath;
  }

  /** How the file is read; the stand-in reads every file the same way. */
  public static class XMLFileOptions {
    private boolean mUseClassLoaderURL;

    public boolean isUseClassLoaderURL() {
      return mUseClassLoaderURL;
    }

    public void setUseClassLoaderURL(boolean pUseClassLoaderURL) {
      mUseClassLoaderURL = pUseClassLoaderURL;
    }
  }
}
