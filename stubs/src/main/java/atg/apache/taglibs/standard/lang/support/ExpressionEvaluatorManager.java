/*
 * Stand-in for the host framework's copy of the JSTL 1.0 expression evaluator: attribute
 * expressions are evaluated by the JSP container's expression language.
 */
package atg.apache.taglibs.standard.lang.support;

import javax.el.ExpressionFactory;
import javax.servlet.jsp.JspApplicationContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class ExpressionEvaluatorManager {

  public static Object evaluate(String pAttributeName, String pExpression, Class<?> pExpectedType, Tag pTag,
      PageContext pPageContext) throws JspException {
    try {
      JspApplicationContext application = JspFactory.getDefaultFactory()
          .getJspApplicationContext(pPageContext.getServletContext());
      return application.getExpressionFactory()
          .createValueExpression(pPageContext.getELContext(), pExpression, pExpectedType)
          .getValue(pPageContext.getELContext());
    } catch (RuntimeException e) {
      throw new JspException("Can't evaluate attribute " + pAttributeName + ": " + pExpression, e);
    }
  }

  public static Object coerce(Object pValue, Class<?> pType) throws JspException {
    try {
      return ExpressionFactory.newInstance().coerceToType(pValue, pType);
    } catch (RuntimeException e) {
      throw new JspException("Can't convert " + pValue + " to " + pType.getName(), e);
    }
  }
}
