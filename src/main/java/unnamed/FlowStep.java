package unnamed;

/** One step of the account flow. */
public interface FlowStep {
  AuthState state();
}
