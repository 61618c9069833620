/*
 * Stand-in for the host framework's name of a Nucleus component: its absolute path.
 */
package atg.nucleus.naming;

public class ComponentName {
  private final String mName;

  private ComponentName(String pName) {
    mName = pName;
  }

  public static ComponentName getComponentName(String pName) {
    // A new object per call here; the framework keeps one shared object per name.
    return new ComponentName(pName);
  }

  public String getName() {
    return mName;
  }

  @Override
  public String toString() {
    return mName;
  }
}
