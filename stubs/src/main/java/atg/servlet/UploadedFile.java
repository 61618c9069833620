/*
 * Stand-in for the host framework's uploaded file: a file part of a multipart form post.
 */
package atg.servlet;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.Part;

public class UploadedFile {
  private final Part mPart;

  public UploadedFile(Part pPart) {
    mPart = pPart;
  }

  /** The name of the file on the client; empty when no file was chosen. */
  public String getFilename() {
    String name = mPart.getSubmittedFileName();
    return name == null ? "" : name;
  }

  public InputStream getInputStream() throws IOException {
    return mPart.getInputStream();
  }
}
