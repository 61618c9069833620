/*
 * Collects configuration-check messages, each with a Level, and derives an overall level from the
 * worst of them. Producers call addError, addWarning or addInfo, or fold in another status with
 * addStatus. Readers ask getLevel, isOk, isError or hasWarnings. Every access to the two lists is
 * synchronized on the instance, and the getters hand out unmodifiable copies, so callers never see
 * later additions.
 */
package atg.searchadmin.adapter.content;

import atg.search.adapter.content.ConfigurationStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The configuration status of a content adapter or of one of its content item sources: the
 * messages found while checking the configuration, each with its level. The status of an adapter
 * is made by adding the statuses of its sources to it; the level of the whole is the worst level
 * of its messages.
 */
public class ConfigurationStatusImpl implements ConfigurationStatus, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The level of a message, from the best to the worst.
   */
  public enum Level {
    /** Information only: the configuration works. */
    OK,
    /** The configuration works, but something in it may not be what was meant. */
    WARNING,
    /** The configuration does not work. */
    ERROR
  }

  /**
   * One message of a status.
   */
  public static class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The level of the message. */
    private final Level mLevel;

    /** The text of the message. */
    private final String mText;

    /**
     * @param pLevel the level of the message
     * @param pText the text of the message
     */
    public Message(Level pLevel, String pText) {
      mLevel = pLevel;
      mText = pText;
    }

    /**
     * @return the level of the message
     */
    public Level getLevel() {
      return mLevel;
    }

    /**
     * @return the text of the message
     */
    public String getText() {
      return mText;
    }

    @Override
    public String toString() {
      // Renders as level, colon, text; for example a WARNING with text "x" gives "WARNING: x".
      return mLevel + ": " + mText;
    }
  }

  /** The messages, in the order they were added. */
  private final List<Message> mMessages = new ArrayList<Message>();

  /** The statuses of other kinds that were added; they count as OK. */
  private final List<ConfigurationStatus> mOtherStatuses = new ArrayList<ConfigurationStatus>();

  /**
   * Adds a message with its level.
   *
   * @param pLevel the level of the message
   * @param pText the text of the message
   */
  public synchronized void addMessage(Level pLevel, String pText) {
    // A null level is stored as OK, so every stored message has a level and getLevel can compare
    // levels without a null check; a null text is kept as given.
    mMessages.add(new Message(pLevel == null ? Level.OK : pLevel, pText));
  }

  /**
   * Adds an error: the configuration does not work.
   *
   * @param pText the text of the message
   */
  public void addError(String pText) {
    addMessage(Level.ERROR, pText);
  }

  /**
   * Adds a warning: the configuration works but may not be what was meant.
   *
   * @param pText the text of the message
   */
  public void addWarning(String pText) {
    addMessage(Level.WARNING, pText);
  }

  /**
   * Adds an information message.
   *
   * @param pText the text of the message
   */
  public void addInfo(String pText) {
    addMessage(Level.OK, pText);
  }

  /**
   * Adds the status of a part (a content item source) to this status. The messages of a status of
   * this class become messages of this one; a status of another kind is kept as it is and counts
   * as OK. A null status adds nothing.
   *
   * @param pStatus the status to add
   */
  public void addStatus(ConfigurationStatus pStatus) {
    // Adding a status to itself is ignored; otherwise addAll would copy this list into itself and
    // double every message.
    if (pStatus == null || pStatus == this) {
      return;
    }
    if (pStatus instanceof ConfigurationStatusImpl) {
      // The other status's messages are copied under its own lock first and appended under this
      // lock afterwards, so the two locks are never held together; later additions to either
      // status stay separate.
      List<Message> messages = ((ConfigurationStatusImpl) pStatus).getMessages();
      synchronized (this) {
        mMessages.addAll(messages);
      }
    } else {
      synchronized (this) {
        // Statuses of other kinds appear only in toString; they play no part in getLevel, isOk or
        // hasWarnings.
        mOtherStatuses.add(pStatus);
      }
    }
  }

  /**
   * @return the messages, in the order they were added
   */
  public synchronized List<Message> getMessages() {
    // A snapshot that cannot be changed and does not show later additions.
    return Collections.unmodifiableList(new ArrayList<Message>(mMessages));
  }

  /**
   * @param pLevel a level
   * @return the texts of the messages of that level, in the order they were added
   */
  public synchronized List<String> getMessageTexts(Level pLevel) {
    List<String> texts = new ArrayList<String>();
    for (Message message : mMessages) {
      // Levels are compared by identity; since addMessage never stores a null level, asking for
      // null returns an empty list.
      if (message.getLevel() == pLevel) {
        texts.add(message.getText());
      }
    }
    return texts;
  }

  /**
   * @return the statuses of other kinds that were added
   */
  public synchronized List<ConfigurationStatus> getOtherStatuses() {
    return Collections.unmodifiableList(new ArrayList<ConfigurationStatus>(mOtherStatuses));
  }

  /**
   * @return the worst level of the messages; OK when there are none
   */
  public synchronized Level getLevel() {
    // Starts at OK, so an empty status is OK. compareTo follows the declaration order OK < WARNING
    // < ERROR; for example, messages WARNING, OK, ERROR give WARNING after the first and ERROR
    // after the third.
    Level level = Level.OK;
    for (Message message : mMessages) {
      if (message.getLevel().compareTo(level) > 0) {
        level = message.getLevel();
      }
    }
    return level;
  }

  /**
   * @return true when no message is an error, i.e. the configuration works
   */
  public boolean isOk() {
    // Warnings do not fail the status: a status with only warnings is OK and not an error.
    return getLevel() != Level.ERROR;
  }

  /**
   * @return true when some message is an error
   */
  public boolean isError() {
    return getLevel() == Level.ERROR;
  }

  /**
   * @return true when some message is a warning
   */
  public synchronized boolean hasWarnings() {
    for (Message message : mMessages) {
      // Matches WARNING exactly, so the result is false when the only problems are errors.
      if (message.getLevel() == Level.WARNING) {
        return true;
      }
    }
    return false;
  }

  @Override
  public synchronized String toString() {
    // For example, an error "a" and an info "b" give "ConfigurationStatus[ERROR; ERROR: a; OK:
    // b]", and any other statuses follow after the messages.
    StringBuilder text = new StringBuilder("ConfigurationStatus[").append(getLevel());
    for (Message message : mMessages) {
      text.append("; ").append(message);
    }
    for (ConfigurationStatus status : mOtherStatuses) {
      text.append("; ").append(status);
    }
    return text.append(']').toString();
  }
}
