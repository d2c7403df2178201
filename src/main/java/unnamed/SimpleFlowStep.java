package unnamed;

import java.util.List;

/** A flow step made of its state and the steps inside it. */
public final class SimpleFlowStep implements FlowStep {
  private final AuthState state;
  public final List<FlowStep> subSteps;

  public SimpleFlowStep(AuthState state, List<FlowStep> subSteps) {
    this.state = state;
    this.subSteps = subSteps;
  }

  @Override
  public AuthState state() {
    return state;
  }
}
