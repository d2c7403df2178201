package unnamed;

import android.content.Context;
import android.text.Html;

/** Turns a configured text, which may hold HTML links and emphasis, into styled text. */
public final class TextFormatter {
  private TextFormatter() {}

  public static CharSequence format(String text, Context context) {
    return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
  }
}
