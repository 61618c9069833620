/*
 * Stand-in for the host framework's form submission: a request parameter named
 * "<component path>.<property>" sets that property of the form handler (nested properties and map
 * keys through further dots), and one named "<component path>.<name>" for which the handler has
 * handle<Name>(request, response) calls it, after all values of all the post's form handlers are
 * set (and sets the property <name> as well when the handler has a setter for it). A handle method
 * that returns false or has redirected or forwarded ends the request there; otherwise it goes on to
 * the page.
 */
package atg.droplet;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.ServletUtil;
import atg.servlet.UploadedFile;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Part;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

public class FormSubmissionFilter implements Filter {
  private static final String PROCESSED = FormSubmissionFilter.class.getName() + ".processed";

  public void init(FilterConfig pFilterConfig) {
  }

  public void destroy() {
  }

  public void doFilter(ServletRequest pRequest, ServletResponse pResponse, FilterChain pChain)
      throws IOException, ServletException {
    DynamoHttpServletRequest request = ServletUtil.getDynamoRequest(pRequest);
    if (request.getAttribute(PROCESSED) == null) {
      request.setAttribute(PROCESSED, Boolean.TRUE);
      if (!processForms(request, request.getResponse()))
        return;
    }
    pChain.doFilter(pRequest, pResponse);
  }

  /** Returns false when a handle method ended the request. */
  private boolean processForms(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws IOException, ServletException {
    Map<GenericFormHandler, List<String[]>> forms = new LinkedHashMap<GenericFormHandler, List<String[]>>();
    for (String name : parameterNames(pRequest)) {
      if (!name.startsWith("/"))
        continue;
      int dot = name.indexOf('.', name.lastIndexOf('/'));
      if (dot < 0)
        continue;
      Object component = pRequest.resolveName(name.substring(0, dot));
      if (!(component instanceof GenericFormHandler))
        continue;
      List<String[]> fields = forms.get(component);
      if (fields == null)
        forms.put((GenericFormHandler) component, fields = new ArrayList<String[]>());
      fields.add(new String[] {name, name.substring(dot + 1)});
    }
    Map<GenericFormHandler, List<Method>> handles = new LinkedHashMap<GenericFormHandler, List<Method>>();
    try {
      for (Map.Entry<GenericFormHandler, List<String[]>> form : forms.entrySet()) {
        List<Method> formHandles = setValues(form.getKey(), form.getValue(), pRequest, pResponse);
        if (formHandles != null)
          handles.put(form.getKey(), formHandles);
      }
      for (Map.Entry<GenericFormHandler, List<Method>> form : handles.entrySet()) {
        for (Method handle : form.getValue()) {
          Object result = handle.invoke(form.getKey(), pRequest, pResponse);
          if (Boolean.FALSE.equals(result) || pResponse.isCommitted())
            return false;
        }
      }
      return true;
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      if (cause instanceof IOException)
        throw (IOException) cause;
      if (cause instanceof ServletException)
        throw (ServletException) cause;
      if (cause instanceof RuntimeException)
        throw (RuntimeException) cause;
      throw new ServletException(cause);
    } catch (IllegalAccessException e) {
      throw new ServletException(e);
    } finally {
      for (GenericFormHandler handler : handles.keySet()) {
        try {
          handler.afterSet(pRequest, pResponse);
        } catch (DropletFormException e) {
          handler.handleFormException(e, pRequest, pResponse);
        }
      }
    }
  }

  /**
   * Sets the posted values of the form handler; returns its handle methods that the post names,
   * or null when its beforeSet refused the form.
   */
  private List<Method> setValues(GenericFormHandler pHandler, List<String[]> pFields,
      DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException {
    try {
      if (!pHandler.beforeSet(pRequest, pResponse))
        return null;
    } catch (DropletFormException e) {
      pHandler.handleFormException(e, pRequest, pResponse);
      return null;
    }
    List<Method> handles = new ArrayList<Method>();
    for (String[] field : pFields) {
      Method handle = handleMethod(pHandler, field[1]);
      if (handle != null) {
        handles.add(handle);
        // a submit of a property that has a setter too gives the property its value as well
        if (!PropertyUtils.isWriteable(pHandler, field[1]))
          continue;
      }
      try {
        setValue(pHandler, field[1], field[0], pRequest);
      } catch (Exception e) {
        pHandler.handleFormException(new DropletFormException("Can't set " + field[0], e, field[0]),
            pRequest, pResponse);
      }
    }
    return handles;
  }

  private static Method handleMethod(Object pHandler, String pName) {
    if (pName.indexOf('.') >= 0 || pName.isEmpty())
      return null;
    String methodName = "handle" + Character.toUpperCase(pName.charAt(0)) + pName.substring(1);
    try {
      return pHandler.getClass().getMethod(methodName, DynamoHttpServletRequest.class,
          DynamoHttpServletResponse.class);
    } catch (NoSuchMethodException e) {
      return null;
    }
  }

  private static void setValue(Object pHandler, String pProperty, String pParameter,
      DynamoHttpServletRequest pRequest) throws Exception {
    Class<?> type = propertyType(pHandler, pProperty);
    if (type == UploadedFile.class) {
      Part part = pRequest.getPart(pParameter);
      PropertyUtils.setProperty(pHandler, pProperty, part == null ? null : new UploadedFile(part));
      return;
    }
    String[] values = pRequest.getParameterValues(pParameter);
    if (values == null)
      return;
    if (type != null && Collection.class.isAssignableFrom(type))
      PropertyUtils.setProperty(pHandler, pProperty, new ArrayList<String>(Arrays.asList(values)));
    else if (type != null && type.isArray())
      BeanUtils.setProperty(pHandler, pProperty, values);
    else
      BeanUtils.setProperty(pHandler, pProperty, values[0]);
  }

  /**
   * The type of the property, also of a nested one (settings.names); null for a nested path that
   * can't be followed, such as a map key or a null bean on the way.
   */
  private static Class<?> propertyType(Object pHandler, String pProperty) throws Exception {
    if (pProperty.indexOf('.') < 0)
      return PropertyUtils.getPropertyType(pHandler, pProperty);
    try {
      return PropertyUtils.getPropertyType(pHandler, pProperty);
    } catch (Exception e) {
      return null;
    }
  }

  private static List<String> parameterNames(DynamoHttpServletRequest pRequest)
      throws IOException, ServletException {
    List<String> names = new ArrayList<String>(Collections.list(pRequest.getParameterNames()));
    String contentType = pRequest.getContentType();
    if (contentType != null && contentType.startsWith("multipart/form-data")) {
      for (Part part : pRequest.getParts()) {
        if (part.getSubmittedFileName() != null && !names.contains(part.getName()))
          names.add(part.getName());
      }
    }
    return names;
  }
}
