package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Extracts the secondary dex files of the APK (classes2.dex, classes3.dex, ...) into the dex
 * folder, each as classes.dex inside a zip of its own, which the class loader can open.
 */
public final class MultiDexExtractor {
  private MultiDexExtractor() {}

  /**
   * Returns the extracted files in order. One that is newer than the APK is reused unless
   * forceReload is set.
   */
  public static List<File> load(Context context, ApplicationInfo info, File dexDir, boolean forceReload)
      throws IOException {
    File apk = new File(info.sourceDir);
    List<File> files = new ArrayList<>();
    try (ZipFile zip = new ZipFile(apk)) {
      for (int index = 2; ; index++) {
        ZipEntry entry = zip.getEntry("classes" + index + ".dex");
        if (entry == null) {
          return files;
        }
        File extracted = new File(dexDir, apk.getName() + ".classes" + index + ".zip");
        if (forceReload || !extracted.isFile() || extracted.lastModified() < apk.lastModified()) {
          extract(zip, entry, extracted);
        }
        files.add(extracted);
      }
    }
  }

  private static void extract(ZipFile zip, ZipEntry entry, File extracted) throws IOException {
    File temporary = File.createTempFile(extracted.getName(), ".tmp", extracted.getParentFile());
    try (InputStream in = zip.getInputStream(entry);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(temporary))) {
      ZipEntry dex = new ZipEntry("classes.dex");
      dex.setTime(entry.getTime());
      out.putNextEntry(dex);
      byte[] buffer = new byte[16384];
      for (int read; (read = in.read(buffer)) != -1; ) {
        out.write(buffer, 0, read);
      }
      out.closeEntry();
    }
    if (!temporary.renameTo(extracted)) {
      temporary.delete();
      throw new IOException("Cannot write " + extracted.getPath());
    }
  }
}
