/*
 * Stand-in for the search routing system: the configuration status that a content adapter or one
 * of its content item sources reports. Adapters supply their own implementation; statuses are
 * combined by the adapter, so this type declares nothing.
 */
package atg.search.adapter.content;

public interface ConfigurationStatus {
}
