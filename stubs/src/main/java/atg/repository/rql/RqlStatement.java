/*
 * Stand-in for the host framework's repository query language, for the queries that the code
 * writes: ALL; comparisons (=, !=, <, <=, >, >=) of a property path with a ?n parameter or a
 * constant; IS NULL; INCLUDES; STARTS WITH; AND, OR, NOT and parentheses; ORDER BY ... SORT ASC or
 * DESC. An item is compared with text by its id.
 */
package atg.repository.rql;

import atg.repository.MemoryItemDescriptor;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.tojava.runtime.RepositoryItemWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

public class RqlStatement {
  private final String mText;
  private final Condition mCondition;
  private final List<String[]> mOrder = new ArrayList<String[]>();

  private RqlStatement(String pText, Condition pCondition) {
    mText = pText;
    mCondition = pCondition;
  }

  /**
   * Only the forms listed above are parsed here: RANGE, IGNORECASE, ID IN, CONTAINS, PATTERN MATCH
   * and INCLUDES ANY or ALL, which ATG's RQL accepts, fail in this stub with a RepositoryException
   * as an unexpected token.
   */
  public static RqlStatement parseRqlStatement(String pText) throws RepositoryException {
    return new Parser(pText).statement();
  }

  @Override
  public String toString() {
    return mText;
  }

  /** The items of the descriptor that the query selects, in its order; null when there are none. */
  public RepositoryItem[] executeQuery(RepositoryItemDescriptor pDescriptor, Object[] pParameters)
      throws RepositoryException {
    // This stub casts to MemoryItemDescriptor, so only descriptors of its in-memory repository
    // work and any other descriptor throws ClassCastException, while ATG's executeQuery takes a
    // RepositoryView and runs the query in the repository that owns that view.
    MemoryItemDescriptor descriptor = (MemoryItemDescriptor) pDescriptor;
    List<RepositoryItem> result = new ArrayList<RepositoryItem>();
    for (RepositoryItem item : descriptor.getRepository().getItems(descriptor)) {
      if (mCondition.matches(item, pParameters))
        result.add(item);
    }
    if (!mOrder.isEmpty()) {
      Collections.sort(result, new Comparator<RepositoryItem>() {
        public int compare(RepositoryItem pA, RepositoryItem pB) {
          for (String[] order : mOrder) {
            int c = compareValues(value(pA, order[0]), value(pB, order[0]));
            if (c != 0)
              return "DESC".equals(order[1]) ? -c : c;
          }
          return 0;
        }
      });
    }
    return result.isEmpty() ? null : result.toArray(new RepositoryItem[result.size()]);
  }

  // -------------------------------------------------------------------------------------------
  // values

  /** The value of a property path of an item: a.b.c, through referred items and beans. */
  static Object value(Object pObject, String pPath) {
    Object value = pObject;
    for (String name : pPath.split("\\.")) {
      if (value == null)
        return null;
      if (value instanceof RepositoryItemWrapper)
        value = ((RepositoryItemWrapper) value)._getRepositoryItem();
      if (value instanceof RepositoryItem) {
        value = ((RepositoryItem) value).getPropertyValue(name);
      } else {
        try {
          value = PropertyUtils.getProperty(value, name);
        } catch (Exception e) {
          throw new IllegalArgumentException("Can't read " + name + " of " + value, e);
        }
      }
    }
    return value;
  }

  /** The id of an item, a bean of an item, or a bean with an id; else the value itself. */
  static Object identity(Object pValue) {
    if (pValue instanceof RepositoryItemWrapper)
      return ((RepositoryItemWrapper) pValue)._getRepositoryItem().getRepositoryId();
    if (pValue instanceof RepositoryItem)
      return ((RepositoryItem) pValue).getRepositoryId();
    if (pValue == null || pValue instanceof String || pValue instanceof Number || pValue instanceof Boolean
        || pValue instanceof Date || pValue instanceof Enum)
      return pValue;
    try {
      Object id = PropertyUtils.getProperty(pValue, "id");
      if (id != null)
        return id;
    } catch (Exception e) {
      // no id: the value stands for itself
    }
    return pValue;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  static int compareValues(Object pA, Object pB) {
    Object a = identity(pA);
    Object b = identity(pB);
    if (a == null || b == null)
      return a == null ? (b == null ? 0 : -1) : 1;
    if (a instanceof Number && b instanceof Number)
      return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
    if (a instanceof Date && b instanceof Date)
      return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
    if (a instanceof Number || b instanceof Number || a instanceof Boolean || b instanceof Boolean)
      return a.toString().compareTo(b.toString());
    if (a.getClass() == b.getClass() && a instanceof Comparable)
      return ((Comparable) a).compareTo(b);
    return a.toString().compareTo(b.toString());
  }

  static boolean equal(Object pA, Object pB) {
    Object a = identity(pA);
    Object b = identity(pB);
    if (a == null || b == null)
      return a == b;
    if (a instanceof Number && b instanceof Number)
      return ((Number) a).doubleValue() == ((Number) b).doubleValue();
    if (a.getClass() != b.getClass())
      return a.toString().equals(b.toString());
    return a.equals(b);
  }

  // -------------------------------------------------------------------------------------------
  // conditions

  interface Condition {
    boolean matches(RepositoryItem pItem, Object[] pParameters);
  }

  /** A ?n parameter or a constant. */
  static class Operand {
    final int parameter;
    final Object constant;

    Operand(int pParameter, Object pConstant) {
      parameter = pParameter;
      constant = pConstant;
    }

    Object get(Object[] pParameters) {
      if (parameter < 0)
        return constant;
      if (pParameters == null || parameter >= pParameters.length)
        throw new IllegalArgumentException("No value for parameter ?" + parameter);
      return pParameters[parameter];
    }
  }

  // -------------------------------------------------------------------------------------------
  // parser

  private static class Parser {
    private final String mText;
    private final List<String> mTokens = new ArrayList<String>();
    private int mPosition;

    Parser(String pText) throws RepositoryException {
      mText = pText;
      int i = 0;
      while (i < pText.length()) {
        char c = pText.charAt(i);
        if (Character.isWhitespace(c)) {
          i++;
        } else if (c == '"' || c == '\'') {
          int end = pText.indexOf(c, i + 1);
          if (end < 0)
            throw new RepositoryException("Unterminated string in " + pText);
          mTokens.add(pText.substring(i, end + 1));
          i = end + 1;
        } else if ("()," .indexOf(c) >= 0) {
          mTokens.add(String.valueOf(c));
          i++;
        } else if ("=!<>".indexOf(c) >= 0) {
          int end = i + 1 < pText.length() && pText.charAt(i + 1) == '=' ? i + 2 : i + 1;
          mTokens.add(pText.substring(i, end));
          i = end;
        } else {
          int end = i;
          while (end < pText.length() && !Character.isWhitespace(pText.charAt(end))
              && "()=!<>,\"'".indexOf(pText.charAt(end)) < 0)
            end++;
          mTokens.add(pText.substring(i, end));
          i = end;
        }
      }
    }

    RqlStatement statement() throws RepositoryException {
      Condition condition;
      if (isKeyword("ALL")) {
        mPosition++;
        condition = (item, parameters) -> true;
      } else {
        condition = or();
      }
      RqlStatement statement = new RqlStatement(mText, condition);
      if (isKeyword("ORDER")) {
        mPosition++;
        expectKeyword("BY");
        do {
          String property = next();
          String direction = "ASC";
          if (isKeyword("SORT")) {
            mPosition++;
            direction = next().toUpperCase();
            if (!direction.equals("ASC") && !direction.equals("DESC"))
              throw error("SORT ASC or SORT DESC");
          }
          statement.mOrder.add(new String[] {property, direction});
        } while (accept(","));
      }
      if (mPosition < mTokens.size())
        throw error("the end of the query");
      return statement;
    }

    private Condition or() throws RepositoryException {
      Condition left = and();
      while (isKeyword("OR")) {
        mPosition++;
        final Condition a = left;
        final Condition b = and();
        left = (item, parameters) -> a.matches(item, parameters) || b.matches(item, parameters);
      }
      return left;
    }

    private Condition and() throws RepositoryException {
      Condition left = not();
      while (isKeyword("AND")) {
        mPosition++;
        final Condition a = left;
        final Condition b = not();
        left = (item, parameters) -> a.matches(item, parameters) && b.matches(item, parameters);
      }
      return left;
    }

    private Condition not() throws RepositoryException {
      if (isKeyword("NOT")) {
        mPosition++;
        final Condition negated = not();
        return (item, parameters) -> !negated.matches(item, parameters);
      }
      if (accept("(")) {
        Condition inner = or();
        if (!accept(")"))
          throw error(")");
        return inner;
      }
      return comparison();
    }

    private Condition comparison() throws RepositoryException {
      final String path = next();
      if (isKeyword("IS")) {
        mPosition++;
        boolean negate = false;
        if (isKeyword("NOT")) {
          mPosition++;
          negate = true;
        }
        expectKeyword("NULL");
        final boolean isNotNull = negate;
        return (item, parameters) -> (value(item, path) == null) != isNotNull;
      }
      if (isKeyword("INCLUDES")) {
        mPosition++;
        final Operand operand = operand();
        return (item, parameters) -> {
          Object value = value(item, path);
          Object wanted = operand.get(parameters);
          if (value instanceof Map)
            value = ((Map<?, ?>) value).values();
          if (value instanceof Collection) {
            for (Object element : (Collection<?>) value) {
              if (equal(element, wanted))
                return true;
            }
            return false;
          }
          return equal(value, wanted);
        };
      }
      if (isKeyword("STARTS")) {
        mPosition++;
        expectKeyword("WITH");
        final Operand operand = operand();
        return (item, parameters) -> {
          Object value = value(item, path);
          Object prefix = operand.get(parameters);
          return value != null && prefix != null && value.toString().startsWith(prefix.toString());
        };
      }
      final String operator = next();
      final Operand operand = operand();
      switch (operator) {
        case "=": return (item, parameters) -> equal(value(item, path), operand.get(parameters));
        case "!=": return (item, parameters) -> !equal(value(item, path), operand.get(parameters));
        case "<": return (item, parameters) -> { Integer c = ordered(item, path, operand, parameters); return c != null && c < 0; };
        case "<=": return (item, parameters) -> { Integer c = ordered(item, path, operand, parameters); return c != null && c <= 0; };
        case ">": return (item, parameters) -> { Integer c = ordered(item, path, operand, parameters); return c != null && c > 0; };
        case ">=": return (item, parameters) -> { Integer c = ordered(item, path, operand, parameters); return c != null && c >= 0; };
        default: throw error("a comparison");
      }
    }

    /** Compares the path's value with the operand; a null on either side never matches. */
    private static Integer ordered(RepositoryItem pItem, String pPath, Operand pOperand, Object[] pParameters) {
      Object value = value(pItem, pPath);
      Object other = pOperand.get(pParameters);
      if (value == null || other == null)
        return null;
      return compareValues(value, other);
    }

    private Operand operand() throws RepositoryException {
      String token = next();
      if (token.startsWith("?"))
        return new Operand(Integer.parseInt(token.substring(1)), null);
      if (token.startsWith("\"") || token.startsWith("'"))
        return new Operand(-1, token.substring(1, token.length() - 1));
      if (token.equalsIgnoreCase("TRUE") || token.equalsIgnoreCase("FALSE"))
        return new Operand(-1, Boolean.valueOf(token));
      try {
        return new Operand(-1, token.contains(".") ? (Object) Double.valueOf(token) : (Object) Long.valueOf(token));
      } catch (NumberFormatException e) {
        throw error("a parameter or a constant");
      }
    }

    private String next() throws RepositoryException {
      if (mPosition >= mTokens.size())
        throw error("more");
      return mTokens.get(mPosition++);
    }

    private boolean accept(String pToken) {
      if (mPosition < mTokens.size() && mTokens.get(mPosition).equals(pToken)) {
        mPosition++;
        return true;
      }
      return false;
    }

    private boolean isKeyword(String pKeyword) {
      return mPosition < mTokens.size() && mTokens.get(mPosition).equalsIgnoreCase(pKeyword);
    }

    private void expectKeyword(String pKeyword) throws RepositoryException {
      if (!isKeyword(pKeyword))
        throw error(pKeyword);
      mPosition++;
    }

    private RepositoryException error(String pExpected) {
      return new RepositoryException("RQL: expected " + pExpected + " at token " + (mPosition + 1) + " of: " + mText);
    }
  }
}
