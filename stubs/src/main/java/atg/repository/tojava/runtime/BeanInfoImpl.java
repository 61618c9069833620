/*
 * Stand-in for the host framework's repository beans: the bean info of a bean interface. The
 * encoded attribute values that the generated bean infos carry are kept as they are.
 */
package atg.repository.tojava.runtime;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BeanInfoImpl extends SimpleBeanInfo {
  private final BeanDescriptor mBeanDescriptor;
  private final PropertyDescriptor[] mPropertyDescriptors;

  public BeanInfoImpl(BeanDescriptor pBeanDescriptor, PropertyDescriptor[] pPropertyDescriptors) {
    mBeanDescriptor = pBeanDescriptor;
    mPropertyDescriptors = pPropertyDescriptors;
  }

  @Override
  public BeanDescriptor getBeanDescriptor() {
    return mBeanDescriptor;
  }

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    return mPropertyDescriptors;
  }

  /** The attribute value as it is given; the stand-in does not decode it. */
  protected static Object deserialize(String pEncoded) {
    return pEncoded;
  }
}
