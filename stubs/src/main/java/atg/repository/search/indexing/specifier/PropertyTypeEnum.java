/*
 * Stand-in for the host framework's repository indexing: the types of an indexed property.
 */
package atg.repository.search.indexing.specifier;

public enum PropertyTypeEnum {
  STRING, INTEGER, FLOAT, DATE, BOOLEAN, ENUMERATED;

  /** The type as the index and the facets name it, for example "date". */
  @Override
  public String toString() {
    return name().toLowerCase(java.util.Locale.ENGLISH);
  }
}
