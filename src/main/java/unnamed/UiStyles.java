package unnamed;

import android.content.Context;
import android.graphics.Typeface;

/** The typefaces of the account flow, once loaded. */
public final class UiStyles {
  private UiStyles() {}

  public static Typeface boldTypeface;
  public static Typeface regularTypeface;

  public static boolean isCustomTypefaceAvailable() {
    return boldTypeface != null && regularTypeface != null;
  }

  /** Loads the flow's typefaces from the system's font families. */
  public static void loadTypefaces(Context context) {
    if (!isCustomTypefaceAvailable()) {
      regularTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
      boldTypeface = Typeface.create("sans-serif-medium", Typeface.BOLD);
    }
  }
}
