package unnamed;

import android.app.Application;
import android.widget.Button;

/** Joins a screen of the account flow to the flow's analytics. */
public final class FlowController {
  private final Analytics analytics;

  public FlowController(Application application, ClientConfig config, Analytics analytics) {
    this.analytics = analytics;
  }

  /** Binds the step's action button; from then on the step counts as shown. */
  public void bindActionButton(Button actionButton, FlowStep step) {
    analytics.log(step, "SHOWN " + actionButton.getText());
  }

  public void logEvent(FlowStep step, ClientEvent event) {
    analytics.log(step, event);
  }
}
