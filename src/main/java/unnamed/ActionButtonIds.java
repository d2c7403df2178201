package unnamed;

import com.google.android.apps.gmm.R;

/** View ids inside an action button. */
public final class ActionButtonIds {
  private ActionButtonIds() {}

  /** The button's text label. */
  public static final int label = R.id.action_button_label;
}
