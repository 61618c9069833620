/*
 * Stand-in for the host framework's repository indexing: writes XML a tag at a time, indented by
 * depth, with escaped attribute values and text.
 */
package atg.repository.search.indexing;

import java.io.IOException;
import java.io.Writer;
import java.util.EmptyStackException;
import java.util.Stack;

public class XMLWriter {
  private Writer mWriter;
  private final Stack<String> mTagStack = new Stack<String>();
  private boolean mInTag;
  private boolean mPrettyPrint = true;

  public Writer getWriter() { return mWriter; }
  public void setWriter(Writer pWriter) { mWriter = pWriter; }

  /** Whether tags are indented by depth, each on its own line. */
  public void setPrettyPrint(boolean pPrettyPrint) { mPrettyPrint = pPrettyPrint; }

  protected Stack<String> getTagStack() { return mTagStack; }

  protected boolean isInTag() { return mInTag; }
  protected void setIsInTag(boolean pInTag) { mInTag = pInTag; }

  protected String getCurrentTagName() { return mTagStack.isEmpty() ? null : mTagStack.peek(); }

  public void writeXMLDeclaration() throws IOException {
    mWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
  }

  private void indent() throws IOException {
    if (!mPrettyPrint)
      return;
    for (int i = 0; i < mTagStack.size(); i++)
      mWriter.write("  ");
  }

  /** Starts a tag, whose attributes may follow. */
  public void writeOpenTagOpen(String pName) throws IOException, XMLWriterException {
    if (mInTag)
      throw new XMLWriterException("Haven't closed opening tag for: " + getCurrentTagName());
    indent();
    mWriter.write("<" + pName);
    mTagStack.push(pName);
    mInTag = true;
  }

  public void writeTagAttribute(String pName, String pValue) throws IOException, XMLWriterException {
    if (!mInTag)
      throw new XMLWriterException("No open tag for attribute " + pName);
    if (pValue != null)
      mWriter.write(" " + pName + "=\"" + escape(pValue) + "\"");
  }

  /** Ends the start of the tag; its content and its end tag follow. */
  public void writeOpenTagClose() throws IOException, XMLWriterException {
    if (!mInTag)
      throw new XMLWriterException("Can't close tag, no current tag");
    mWriter.write(">\n");
    mInTag = false;
  }

  /** Writes the end tag of the innermost open tag. */
  public void writeCloseTag() throws IOException, XMLWriterException {
    if (mInTag)
      throw new XMLWriterException("Haven't closed opening tag for: " + getCurrentTagName());
    try {
      String name = mTagStack.pop();
      indent();
      mWriter.write("</" + name + ">\n");
    } catch (EmptyStackException e) {
      throw new XMLWriterException("Can't close tag, no current tag", e);
    }
  }

  /** Writes a tag with its text. */
  public void writeShortTag(String pName, String pText) throws IOException, XMLWriterException {
    if (mInTag)
      throw new XMLWriterException("Haven't closed opening tag for: " + getCurrentTagName());
    if (mPrettyPrint)
      indent();
    mWriter.write("<" + pName + ">" + escape(pText) + "</" + pName + ">" + (mPrettyPrint ? "\n" : ""));
  }

  public void writeEscapedXML(String pText) throws IOException {
    if (pText != null)
      mWriter.write(escape(pText));
  }

  private static String escape(String pText) {
    StringBuilder escaped = new StringBuilder(pText.length());
    for (char c : pText.toCharArray()) {
      switch (c) {
        case '<': escaped.append("&lt;"); break;
        case '>': escaped.append("&gt;"); break;
        case '&': escaped.append("&amp;"); break;
        case '"': escaped.append("&quot;"); break;
        default: escaped.append(c);
      }
    }
    return escaped.toString();
  }
}
