/*
 * Adds no state to its superclass; the four constructors only pass the message and the cause on.
 */
package atg.searchadmin.core;

import atg.search.SearchAdminException;

/**
 * Thrown when an indexing, or a step of it, fails.
 */
public class IndexLoaderException
  extends SearchAdminException
{
  private static final long serialVersionUID = 1L;

  /**
   * The cast picks the superclass's String constructor; a bare null would fit both the String and
   * the Throwable overloads and not compile.
   */
  public IndexLoaderException() { super((String) null); }
  public IndexLoaderException(String message) { super(message); }
  public IndexLoaderException(Throwable cause) { super(cause); }
  public IndexLoaderException(String message, Throwable cause) { super(message, cause); }
}
