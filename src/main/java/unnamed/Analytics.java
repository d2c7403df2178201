package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Records what happens in the app's flows, as "STATE EVENT" lines in the order they happen. */
public final class Analytics {
  public final List<String> events = Collections.synchronizedList(new ArrayList<>());

  public void log(FlowStep step, Object event) {
    events.add(step.state() + " " + event);
  }
}
