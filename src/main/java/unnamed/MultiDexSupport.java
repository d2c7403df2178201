package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What installing secondary dex files needs: whether the VM loads them itself, and reflection. */
public final class MultiDexSupport {
  private MultiDexSupport() {}

  /** VM versions from 2.1 on load every dex file of the APK themselves. */
  public static final boolean vmMultidexCapable = isVmMultidexCapable(System.getProperty("java.vm.version"));

  /** Source directories whose dex files are installed already. */
  public static final Set<String> installedApks = new HashSet<>();

  static boolean isVmMultidexCapable(String vmVersion) {
    Matcher matcher = vmVersion == null ? null : Pattern.compile("(\\d+)\\.(\\d+)(\\.\\d+)?").matcher(vmVersion);
    if (matcher == null || !matcher.lookingAt()) {
      return false;
    }
    int major = Integer.parseInt(matcher.group(1));
    int minor = Integer.parseInt(matcher.group(2));
    return major > 2 || (major == 2 && minor >= 1);
  }

  /** The app's ApplicationInfo, or null where the context cannot give it yet. */
  public static ApplicationInfo getApplicationInfo(Context context) {
    try {
      return context.getApplicationInfo();
    } catch (RuntimeException e) {
      return null;
    }
  }

  /** The folder the secondary dex files are extracted to, made if missing. */
  public static File getDexDir(Context context, ApplicationInfo info) throws IOException {
    File dexDir = new File(new File(info.dataDir, "code_cache"), "secondary-dexes");
    if (!dexDir.isDirectory() && !dexDir.mkdirs()) {
      throw new IOException("Cannot make the dex folder " + dexDir.getPath());
    }
    return dexDir;
  }

  /** The named field of the instance's class or a superclass, made accessible. */
  public static Field findField(Object instance, String name) throws NoSuchFieldException {
    for (Class<?> type = instance.getClass(); type != null; type = type.getSuperclass()) {
      try {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
      } catch (NoSuchFieldException e) {
        // Look in the superclass.
      }
    }
    throw new NoSuchFieldException(name + " not found in " + instance.getClass());
  }

  /** The named method of the instance's class or a superclass, made accessible. */
  public static Method findMethod(Object instance, String name, Class<?>... parameterTypes)
      throws NoSuchMethodException {
    for (Class<?> type = instance.getClass(); type != null; type = type.getSuperclass()) {
      try {
        Method method = type.getDeclaredMethod(name, parameterTypes);
        method.setAccessible(true);
        return method;
      } catch (NoSuchMethodException e) {
        // Look in the superclass.
      }
    }
    throw new NoSuchMethodException(name + " not found in " + instance.getClass());
  }
}
