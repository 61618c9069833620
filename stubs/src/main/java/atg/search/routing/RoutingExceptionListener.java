/*
 * Stand-in for the search routing system: told of the errors that the routing system meets while
 * it works on a search environment in the background.
 */
package atg.search.routing;

public interface RoutingExceptionListener {
  void onException(RoutingException pException);
}
