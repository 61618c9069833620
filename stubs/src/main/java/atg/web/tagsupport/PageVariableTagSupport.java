/*
 * Stand-in for the host framework's base of JSP tags that put their results into page variables
 * (GetContentItemTag): a TagSupport that gives the tag the request it serves as the host's request.
 */
package atg.web.tagsupport;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

import javax.servlet.jsp.tagext.TagSupport;

public class PageVariableTagSupport extends TagSupport {
  private static final long serialVersionUID = 1L;

  /** The request of the page, through which components of every scope are resolved. */
  protected DynamoHttpServletRequest getDynamoRequest() {
    return ServletUtil.getDynamoRequest(pageContext.getRequest());
  }
}
