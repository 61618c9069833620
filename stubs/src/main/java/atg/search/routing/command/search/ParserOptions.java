/*
 * Stand-in for the search routing system: the text processing options that a search or an
 * analysis parses its text with; the same options as those of indexing.
 */
package atg.search.routing.command.search;

import atg.search.routing.command.indexing.Options;

public class ParserOptions extends Options {
  private static final long serialVersionUID = 1L;
}
