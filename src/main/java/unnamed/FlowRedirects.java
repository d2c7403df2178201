package unnamed;

import android.app.Activity;

/** Sends the flow back to its caller when a screen cannot run it. */
public final class FlowRedirects {
  private FlowRedirects() {}

  /**
   * A screen started without the caller's config cannot show the flow: it finishes with the
   * cancel result, 4000, and the caller takes over.
   */
  public static boolean shouldRedirect(Activity activity, ClientConfig config) {
    if (config != null) {
      return false;
    }
    activity.setResult(4000);
    activity.finish();
    return true;
  }
}
