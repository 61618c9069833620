/*
 * Presents a bean's parallel array properties as a list of rows, where row i maps each configured
 * property name to element i of that property's array. getGettersForClass builds the
 * name-to-getter map that the constructors take. Rows hold only an index, so each get, put and
 * size call invokes the getter again and reaches into the returned array through
 * java.lang.reflect.Array. The list length comes from the first configured property alone. sort
 * snapshots the rows into plain maps, sorts them, and writes them back through the same views.
 */
package atg.searchadmin.adminui.util;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.AbstractList;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
   The getGettersForClass() method can be used to generate the map needed by ListOfMapsOverArrayProperties
   from a bean that has array properties. It will not work correctly with a bean that has two
   array properties of different length. Also, the Object passed to the get or set methods of the resulting
   List should not be changed otherwise.

 */
public class ListOfMapsOverArrayProperties
  extends AbstractList<Map<String, Object>>
{
  //-------------------------------------
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/util/ListOfMapsOverArrayProperties.java#2 $$Change: 768601 $";


  /**
   * Whether sort leaves the final row out of the sort and in place; true unless the four-argument
   * constructor passes false.
   */
  public boolean isSkipLastRow() {
    return mSkipLastRow;
  }

  private Object mObject;
  /**
   * Property names in the order given; they fix each row's keys and iteration order, and the first
   * one decides size().
   */
  private List<String> mProperties;
  /**
   * Property name to a no-argument getter returning an array; every name in mProperties needs a
   * key here, or lookups on that name throw.
   */
  private Map<String, Method> mGetters;

  private boolean mSkipLastRow = true;

  //-------------------------------------
  public ListOfMapsOverArrayProperties(Object pObject,
                                       Map<String, Method> pGetters,
                                       String... pProperties)
  {
    mObject = pObject;
    mProperties = Arrays.asList(pProperties);
    mGetters = pGetters;
  }

  //-------------------------------------
  public ListOfMapsOverArrayProperties(Object pObject,
                                       boolean pSkipLastRow,
                                       Map<String, Method> pGetters,
                                       String... pProperties)
  {
    mObject = pObject;
    mSkipLastRow = pSkipLastRow;
    mProperties = Arrays.asList(pProperties);
    mGetters = pGetters;
  }

  //-------------------------------------
  public static Map<String, Method> getGettersForClass(Class<?> pClass)
  {
    Map<String, Method> getters = new HashMap<String, Method>();

    for (Method m : pClass.getMethods()) {
      if (Modifier.isPublic(m.getModifiers())) {
        String name = m.getName();
        // Only names longer than the bare "get" prefix, with an array return type and no
        // parameters, become entries.
        if (name.startsWith("get") && name.length() > 3) {
          if (m.getReturnType().isArray() && m.getParameterTypes().length == 0) {
            name = name.substring(3);
            // JavaBeans naming rule: "getFooBar" gives "fooBar" and "getX" gives "x", but
            // "getURLs" stays "URLs" because its second letter is upper case.
            if (name.length() < 2 || !Character.isUpperCase(name.charAt(1))) {
              name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
            }
            getters.put(name, m);
          }
        }
      }
    }
    return Collections.unmodifiableMap(getters);
  }


  //-------------------------------------
  public void sort(Comparator pComparator)
  {
    List<Map<String, Object>> copy = new ArrayList<Map<String, Object>>();
    // With mSkipLastRow true and size() 5, rows 0 to 3 are sorted and row 4 keeps its values.
    int length = size();
    if (mSkipLastRow) {
      length--;
    }
    for (int i = 0; i < length; i++) {
      Map<String, Object> p = get(i);
      // Copied because get returns a live view; without the copy, writing sorted row 0 back would
      // change the values later read from the view that belongs to that row.
      copy.add(new HashMap(p));
    }

    Collections.sort(copy, pComparator);

    for (int i = 0; i < length; i++) {
      setInternal(i, copy.get(i));
    }
  }

  //-------------------------------------
  private void setInternal(int pIndex, Map<String, Object> pElement)
  {
    // Each value lands in element pIndex of its property's array; a name absent from pElement
    // writes null.
    BeanMap v = new BeanMap(pIndex);
    for (String p : mProperties) {
      v.put(p, pElement.get(p));
    }
  }

  //-------------------------------------
  //* List implementation *//

  public Map<String, Object> get(int pIndex)
  {
    // A new view per call that holds just the index; values are read from the arrays only when
    // asked for.
    return new BeanMap(pIndex);
  }

  public Map<String, Object> set(int pIndex, Map<String, Object> pElement)
  {
    Map<String, Object> old = get(pIndex);
    setInternal(pIndex, pElement);
    return old;
  }

  public int size()
  {
    try {
      // The first property's array length stands for the whole table; any failure, including an
      // empty property list or a missing getter, surfaces as a RuntimeException.
      Object values = mGetters.get(mProperties.get(0)).invoke(mObject);
      return Array.getLength(values);
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }


  //-------------------------------------
  public String toString()
  {
    return super.toString();
  }


  //-------------------------------------
  //-------------------------------------
  /**
   * This is an inner class that represents a single row in the table.
   */
     //-------------------------------------
  private class BeanMap
    extends AbstractMap<String, Object>
  {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/util/ListOfMapsOverArrayProperties.java#2 $$Change: 768601 $";

    private int mIndex;

    /**
     * Live entry set: each entry looks its value up on demand, so it reflects the arrays as they
     * are when getValue or setValue runs.
     */
    private Set<Map.Entry<String, Object>> mEntrySet = new AbstractSet<Map.Entry<String, Object>>()
    {
      public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/util/ListOfMapsOverArrayProperties.java#2 $$Change: 768601 $";

      @Override
      public int size()
      {
        return mProperties.size();
      }

      public Iterator<Entry<String, Object>> iterator()
      {
        return new Iterator<Entry<String, Object>>()
        {
          public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/util/ListOfMapsOverArrayProperties.java#2 $$Change: 768601 $";

          private Iterator<String> mIterator = mProperties.iterator();

          public boolean hasNext()
          {
            return mIterator.hasNext();
          }

          public Entry<String, Object> next()
          {
            return new Entry<String, Object>()
            {
              public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/util/ListOfMapsOverArrayProperties.java#2 $$Change: 768601 $";

              // Set when the entry is created, so each next() claims the following property name.
              private String mProperty = mIterator.next();

              public String getKey()
              {
                return mProperty;
              }

              public Object getValue()
              {
                return BeanMap.this.get(mProperty);
              }

              public Object setValue(Object pValue)
              {
                return BeanMap.this.put(mProperty, pValue);
              }
            };
          }

          public void remove()
          {
            throw new UnsupportedOperationException();
          }
        };
      }
    };


    //-------------------------------------
    public BeanMap(int pIndex)
    {
      mIndex = pIndex;
    }

    //-------------------------------------
    public Object get(Object pKey)
    {
      try {
        // Calls the getter on every lookup, so the row always sees the bean's current array; a key
        // with no getter throws NullPointerException, which is not caught here.
        Object values = mGetters.get(pKey).invoke(mObject);
        // A row past this property's array length reads as null, e.g. index 3 with an array of
        // length 3.
        if (Array.getLength(values) <= mIndex) {
          return null;
        }
        return Array.get(values, mIndex);
      }
      catch (IllegalArgumentException e) {
        // Reflection failures, including an exception thrown by the getter, read as null instead
        // of propagating.
        return null;
      }
      catch (IllegalAccessException e) {
        return null;
      }
      catch (InvocationTargetException e) {
        return null;
      }
    }

    //-------------------------------------
    public Object put(String pKey, Object pValue)
    {
      try {
        Object values = mGetters.get(pKey).invoke(mObject);
        if (Array.getLength(values) <= mIndex) {
          return null;
        }
        Object previous = Array.get(values, mIndex);
        // Stores into the array the getter returned, so the bean sees the change only if that
        // array is its own; a wrong element type, or null into a primitive array, raises
        // IllegalArgumentException and yields null.
        Array.set(values, mIndex, pValue);
        return previous;
      }
      catch (IllegalArgumentException e) {
        return null;
      }
      catch (IllegalAccessException e) {
        return null;
      }
      catch (InvocationTargetException e) {
        return null;
      }
    }

    //-------------------------------------
    public boolean containsKey(Object pKey)
    {
      // Answers from the property list, not the getters, so only configured names count as keys.
      return mProperties.contains(pKey);
    }

    //-------------------------------------
    public Set<Map.Entry<String, Object>> entrySet()
    {
      return mEntrySet;
    }
  }
}
