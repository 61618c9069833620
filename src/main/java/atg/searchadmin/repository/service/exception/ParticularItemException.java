package atg.searchadmin.repository.service.exception;

/**
 * Class represents an exception that refers to a particular topic, identified
 * by its name, path and id.
 * 
 */
public class ParticularItemException extends Exception {
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/repository/service/exception/ParticularItemException.java#2 $$Change: 768601 $";

  // -------------------------------------
  // Property: mTopicPath
  // -------------------------------------
  private String mTopicPath;

  /**
   * Gets computed topic value path
   * 
   * @return topic value path as String
   */
  public String getTopicPath() {
    return mTopicPath;
  }

  // -------------------------------------
  // Property: mTopicName
  // -------------------------------------
  private String mTopicName;

  /**
   * Gets topic name property
   * 
   * @return topic name as String
   */
  public String getTopicName() {
    return mTopicName;
  }

  // -------------------------------------
  // Property: mTopicId
  // -------------------------------------
  private String mTopicId;

  /**
   * Gets topic id property
   * 
   * @return topic id as String
   */
  public String getTopicId() {
    return mTopicId;
  }

  /**
   * Creates new instance of {@link ParticularItemException} with <code>null</code>
   * cause
   * 
   */
  public ParticularItemException(String topicName, String topicPath, String topicId) {
    // The constructor takes its arguments as name, path, id, an order that differs from the field
    // order. Since all three are Strings, swapping them still compiles. The implicit super()
    // leaves both message and cause null.
    mTopicPath = topicPath;
    mTopicName = topicName;
    mTopicId = topicId;
  }
}
