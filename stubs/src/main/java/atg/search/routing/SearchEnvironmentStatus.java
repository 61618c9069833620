/*
 * Stand-in for the search routing system: whether the search engines of an environment run. Its
 * text (toString) is the lower-case name: "running", "running_partially", "stopped".
 */
package atg.search.routing;

import java.util.Locale;

public enum SearchEnvironmentStatus {
  RUNNING, RUNNING_PARTIALLY, STOPPED;

  @Override
  public String toString() {
    return name().toLowerCase(Locale.ENGLISH);
  }
}
