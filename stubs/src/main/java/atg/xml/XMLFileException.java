/*
 * Stand-in for the host framework's exception of an XML file that could not be read.
 */
package atg.xml;

public class XMLFileException extends Exception {
  private static final long serialVersionUID = 1L;

  public XMLFileException(String pMessage) {
    super(pMessage);
  }

  public XMLFileException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
