package com.google.android.apps.gmm.navgo.core;

/**
 * Options class for configuring Simulator.
 *
 * Currently, allows to set speed multiplier. Speed multiplier is a value which reflects the
 * simulated speed compared to real navigation. I.e. simulation speed multiplier x3 means that the
 * simulated speed will be 3 times bigger than it would be on real navigation.
 *
 */
public class SimulationOptions {

  /**
   * 1.0 simulates real speed; 3.0 would move three times faster.
   */
  private float speedMultiplier = 1.0f;

  /**
   * Sets speed multiplier value. Must be positive.
   * See {@link SimulationOptions} header for explanation of what is speed multiplier.
   * @param speedMultiplier must be positive.
   * @return simulationOptions object.
   */
  public SimulationOptions speedMultiplier(float speedMultiplier) {
    // Written as !(x > 0) so that NaN is rejected along with zero and negative values, because
    // every comparison with NaN is false.
    if (!(speedMultiplier > 0)) {
      throw new IllegalArgumentException("Speed multiplier must be positive.");
    }
    // Returns this so calls can be chained, for example new
    // SimulationOptions().speedMultiplier(2f).
    this.speedMultiplier = speedMultiplier;
    return this;
  }

  /**
   * Getter for speed multiplier value.
   * See {@link SimulationOptions} header for explanation of what is speed multiplier.
   * @return speed multiplier
   */
  public float getSpeedMultiplier() {
    return speedMultiplier;
  }
}
