package unnamed;

import android.content.Context;
import android.os.Build;

/** Reads a colour resource on every API level. */
public final class ColorCompat {
  private ColorCompat() {}

  @SuppressWarnings("deprecation")
  public static int getColor(Context context, int colorId) {
    return Build.VERSION.SDK_INT >= 23
        ? context.getColor(colorId)
        : context.getResources().getColor(colorId);
  }
}
