package atg.searchadmin.repository.service;

import atg.repository.search.indexing.XMLWriterException;

import java.io.IOException;
import java.util.EmptyStackException;

/**
 * A slightly modified version of base <code>XMLWriter</code> allows to control
 * the identation of tags being added to an export document.
 * 
 */
public class XMLWriter extends atg.repository.search.indexing.XMLWriter {
  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/repository/service/XMLWriter.java#2 $$Change: 768601 $";

  /**
   * Closes a currently opened open tag without writing the indentation.
   * Ends the element only if <code>pEndTag</code> is <code>true</code>.
   * 
   * @param pEndTag if <code>true</code>, tag is being closed, otherwise is
   *          kept open so that subelements can be added
   */
  public void writeOpenTagCloseWithoutIdentation(boolean pEndTag) throws XMLWriterException, IOException {
    // Only a start tag still open for attributes can be closed here, so without one there is
    // nothing to finish.
    if (!isInTag()) {
      throw new XMLWriterException("Can't close tag, no current tag");
    }

    if (pEndTag) {
      // The name leaves the stack here, so a later writeCloseTagWithoutIdentation will not write
      // an end tag for this self-closed element.
      getTagStack().pop();
      setIsInTag(false);
      getWriter().write("/>");
    } else {
      // The name stays on the stack so writeCloseTagWithoutIdentation can pop it and write the
      // matching end tag.
      getWriter().write(">");
    }
    setIsInTag(false);
  }

  /**
   * Closes current tag without indentation.
   */
  public void writeCloseTagWithoutIdentation() throws XMLWriterException, IOException {
    // An end tag cannot follow a start tag that still accepts attributes. Close that tag first
    // with writeOpenTagCloseWithoutIdentation.
    if (isInTag()) {
      throw new XMLWriterException("Haven't closed opening tag for: " + getCurrentTagName());
    }

    try {
      String tagName = (String) getTagStack().pop();
      getWriter().write("</" + tagName + ">\n");
    } catch (EmptyStackException ese) {
      throw new XMLWriterException("Can't close tag, no current tag", ese);
    }
  }

  /**
   * Closes the current open tag after all the attributes are written.
   */
  public void writeOpenTagCloseWithoutIdentation() throws IOException, XMLWriterException {
    // The element stays open so child elements can follow.
    writeOpenTagCloseWithoutIdentation(false);
  }

}
