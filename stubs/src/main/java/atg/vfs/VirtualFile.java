/*
 * Stand-in for the host framework's file of a virtual file system: a file on disk under the
 * folder of its VirtualFileSystem, read by its name and content.
 */
package atg.vfs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class VirtualFile {
  private final VirtualFileSystem mFileSystem;
  private final File mFile;

  VirtualFile(VirtualFileSystem pFileSystem, File pFile) {
    mFileSystem = pFileSystem;
    mFile = pFile;
  }

  /** The file's name, without its folders. */
  public String getName() {
    return mFile.getName();
  }

  /** A new stream of the file's content; the caller closes it. */
  public InputStream getInputStream() throws IOException {
    return new FileInputStream(mFile);
  }

  @Override
  public String toString() {
    return mFileSystem + ":" + mFile.getName();
  }
}
