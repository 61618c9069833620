/*
 * Stand-in for the host framework's file helper.
 */
package atg.core.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtils {
  public static String readFileString(File pFile) throws IOException {
    return new String(Files.readAllBytes(pFile.toPath()), "UTF-8");
  }
}
