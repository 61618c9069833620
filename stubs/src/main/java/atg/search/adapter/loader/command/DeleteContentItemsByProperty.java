/*
 * Stand-in for the search routing system: the command to remove from the index the content items
 * of its content source that match the conditions of its request.
 */
package atg.search.adapter.loader.command;

import atg.search.adapter.loader.ContentSourcedLoaderCommand;

public class DeleteContentItemsByProperty extends ContentSourcedLoaderCommand {
  private static final long serialVersionUID = 1L;

  public DeleteContentItemsByProperty() {
    super(new PropertyDeleteRequest());
  }

  /**
   * The request, to which the conditions are added.
   */
  public PropertyDeleteRequest getSpecificSearchEngineRequest() {
    return (PropertyDeleteRequest) getSearchEngineRequest();
  }
}
