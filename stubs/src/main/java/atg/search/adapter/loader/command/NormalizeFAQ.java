/*
 * Stand-in for the search routing system: the command, sent to every partition at the end of
 * indexing, to normalize the FAQ (preferred answer) data of the index.
 */
package atg.search.adapter.loader.command;

import atg.search.adapter.loader.LoaderCommand;

public class NormalizeFAQ extends LoaderCommand {
  private static final long serialVersionUID = 1L;
}
