/*
 * Stand-in for the search routing system: the information about an indexed document that a
 * ViewDocumentRequest returns. The code only passes it on, so it holds nothing.
 */
package atg.search.routing.command.search;

public class ViewedDocument {
}
