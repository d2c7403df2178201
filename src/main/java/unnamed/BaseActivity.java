package unnamed;

import android.app.Activity;

/** An Activity that hands one object of its own to the instance that replaces it on recreation. */
public class BaseActivity extends Activity {

  /** The object to hand on; none by default. */
  public Object onRetainCustomNonConfigurationInstance() {
    return null;
  }

  @Override
  public final Object onRetainNonConfigurationInstance() {
    return onRetainCustomNonConfigurationInstance();
  }

  /** The object the instance before this one handed on, or null. */
  public Object getLastCustomNonConfigurationInstance() {
    return getLastNonConfigurationInstance();
  }
}
