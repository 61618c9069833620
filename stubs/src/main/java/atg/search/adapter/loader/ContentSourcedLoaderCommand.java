/*
 * Stand-in for the search routing system: a loader command that belongs to one content source.
 * The acquire session of that content source stamps it, and the indexer sends it only to the
 * logical partition of that content source.
 */
package atg.search.adapter.loader;

import atg.search.adapter.content.ContentSourceReference;
import atg.search.routing.command.SearchEngineRequest;

public abstract class ContentSourcedLoaderCommand extends LoaderCommand {
  private static final long serialVersionUID = 1L;

  /** Not serialized: a content source reference means something only in the running system. */
  private transient ContentSourceReference mContentSource;

  protected ContentSourcedLoaderCommand() {
  }

  protected ContentSourcedLoaderCommand(SearchEngineRequest pSearchEngineRequest) {
    super(pSearchEngineRequest);
  }

  /**
   * The content source the command belongs to, or null while none is set.
   */
  public ContentSourceReference getContentSource() {
    return mContentSource;
  }

  public void setContentSource(ContentSourceReference pContentSource) {
    mContentSource = pContentSource;
  }

  /**
   * The id of the content source set, or null.
   */
  public String getContentSourceId() {
    return (mContentSource == null) ? null : mContentSource.getId();
  }

  protected String paramString() {
    return "contentSource=" + getContentSourceId() + ", " + super.paramString();
  }
}
