/*
 * Stand-in for the host framework's request pipeline entry: each request that reaches the web
 * application is wrapped as the host's request and response, is the current thread's request
 * while it is served, and has its multipart form parts read.
 */
package atg.servlet;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.MultipartConfigElement;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PageFilter implements Filter {
  /** Where the container reads the multipart settings of a request. */
  private static final String MULTIPART_CONFIG = "org.eclipse.jetty.multipartConfig";

  public void init(FilterConfig pFilterConfig) {
  }

  public void doFilter(ServletRequest pRequest, ServletResponse pResponse, FilterChain pChain)
      throws IOException, ServletException {
    HttpServletRequest request = (HttpServletRequest) pRequest;
    String contentType = request.getContentType();
    if (contentType != null && contentType.startsWith("multipart/form-data")) {
      request.setAttribute(MULTIPART_CONFIG,
          new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
      request.getParts();
    }
    DynamoHttpServletRequest dynamoRequest = new DynamoHttpServletRequest(request);
    DynamoHttpServletResponse dynamoResponse = new DynamoHttpServletResponse((HttpServletResponse) pResponse);
    dynamoRequest.setResponse(dynamoResponse);
    DynamoHttpServletRequest previous = ServletUtil.getCurrentRequest();
    ServletUtil.setCurrentRequest(dynamoRequest);
    try {
      pChain.doFilter(dynamoRequest, dynamoResponse);
    } finally {
      ServletUtil.setCurrentRequest(previous);
    }
  }

  public void destroy() {
  }
}
