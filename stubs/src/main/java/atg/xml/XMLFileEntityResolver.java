/*
 * Stand-in for the host framework's entity resolver of XML files: a DTD or other external entity
 * that an XML document names is read from the class path, by the path of its system id or else
 * by its file name; one that is not there resolves to an empty source. Nothing is read from the
 * network.
 */
package atg.xml;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URI;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class XMLFileEntityResolver implements EntityResolver {

  @Override
  public InputSource resolveEntity(String pPublicId, String pSystemId) {
    InputStream in = null;
    if (pSystemId != null) {
      String path = pathOf(pSystemId);
      while (path.startsWith("/"))
        path = path.substring(1);
      if (!path.isEmpty())
        in = getResource(path);
      int slash = path.lastIndexOf('/');
      if (in == null && slash >= 0 && slash < path.length() - 1)
        in = getResource(path.substring(slash + 1));
    }
    InputSource source = in == null ? new InputSource(new StringReader("")) : new InputSource(in);
    source.setPublicId(pPublicId);
    source.setSystemId(pSystemId);
    return source;
  }

  /** The path part of the system id: of a URI, its path; else the id itself. */
  private static String pathOf(String pSystemId) {
    try {
      URI uri = new URI(pSystemId.trim());
      if (uri.getPath() != null)
        return uri.getPath();
      if (uri.getSchemeSpecificPart() != null)
        return uri.getSchemeSpecificPart();
    } catch (Exception e) {
      // not a URI: taken as a plain path
    }
    return pSystemId.trim().replace('\\', '/');
  }

  private static InputStream getResource(String pPath) {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    InputStream in = loader == null ? null : loader.getResourceAsStream(pPath);
    if (in == null)
      in = XMLFileEntityResolver.class.getClassLoader().getResourceAsStream(pPath);
    return in;
  }
}
