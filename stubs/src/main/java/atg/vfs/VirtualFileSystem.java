/*
 * Stand-in for the host framework's virtual file system: a component that gives the files under
 * one folder on disk (property root) by their paths relative to it. Its string form, shown as the
 * location of file-based customizations, is the folder's path.
 */
package atg.vfs;

import atg.nucleus.GenericService;

import java.io.File;
import java.io.IOException;

public class VirtualFileSystem extends GenericService {
  private File mRoot;

  public void setRoot(File pRoot) {
    mRoot = pRoot;
  }

  /**
   * The file at the path, relative to the root ("/" separates folders); null when it is not an
   * existing file under the root.
   */
  public VirtualFile getFile(String pPath) throws IOException {
    if (mRoot == null || pPath == null)
      return null;
    File root = mRoot.getCanonicalFile();
    File file = new File(root, pPath.replace('/', File.separatorChar)).getCanonicalFile();
    // a path that leads out of the root (through "..") is not in this file system
    if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile())
      return null;
    return new VirtualFile(this, file);
  }

  @Override
  public String toString() {
    return mRoot == null ? String.valueOf(getAbsoluteName()) : mRoot.getPath();
  }
}
