/*
 * Stand-in for the host framework's filter base: a filter configured by its init-params, as
 * properties, that decides in doFilterRequest whether the request goes on down the chain.
 */
package atg.servlet;

import atg.nucleus.GenericService;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;

public abstract class DispatchFilter extends GenericService implements Filter {

  public void init(FilterConfig pFilterConfig) throws ServletException {
    setAbsoluteName(pFilterConfig.getFilterName());
    Enumeration<String> names = pFilterConfig.getInitParameterNames();
    while (names.hasMoreElements()) {
      String name = names.nextElement();
      try {
        BeanUtils.setProperty(this, name, pFilterConfig.getInitParameter(name));
      } catch (Exception e) {
        throw new ServletException("Can't set " + name + " of filter " + pFilterConfig.getFilterName(), e);
      }
    }
    startService(pFilterConfig);
  }

  /** Called once the init-params are set. */
  public void startService(FilterConfig pFilterConfig) throws ServletException {
  }

  public void doFilter(ServletRequest pRequest, ServletResponse pResponse, FilterChain pChain)
      throws IOException, ServletException {
    if (doFilterRequest((HttpServletRequest) pRequest, (HttpServletResponse) pResponse, pChain))
      pChain.doFilter(pRequest, pResponse);
  }

  /** Returns true when the request is to go on down the chain. */
  protected abstract boolean doFilterRequest(HttpServletRequest pRequest, HttpServletResponse pResponse,
      FilterChain pFilterChain) throws IOException, ServletException;

  public void destroy() {
  }
}
