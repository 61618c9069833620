/*
 * Stand-in for the search routing system: what the dictionary holds for a word of a looked-up
 * text: its parts of speech, comma-separated.
 */
package atg.search.routing.command.inspect;

public class Lookup {
  private String mPos;

  /** The parts of speech, comma-separated ("noun,verb"); null for none. */
  public String getPos() {
    return mPos;
  }

  public void setPos(String pPos) {
    mPos = pPos;
  }
}
