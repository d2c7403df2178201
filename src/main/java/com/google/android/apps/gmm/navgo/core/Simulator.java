package com.google.android.apps.gmm.navgo.core;

import unnamed.LatLng;

/** Simulator for putting fake locations for testing the navigation. */
public interface Simulator {

  /** Sets a simulated user location. */
  public void setUserLocation(LatLng latLng);

  /** Clears the simulated user location. */
  public void unsetUserLocation();

  /**
   * Simulates the location along the existing route.
   */
  public void simulateLocationsAlongExistingRoute();

  /**
   * Simulates the location along the existing route with the given options.
   */
  public void simulateLocationsAlongExistingRoute(SimulationOptions simulationOptions);

  /** Pauses the simulation. */
  public void pause();

  /** Resumes the simulation. */
  public void resume();

  /** Triggers the dummy traffic prompt overlay in simulation mode. */
  public void showDummyTrafficPrompt();

  /** Hides the dummy traffic prompt overlay in simulation mode. */
  public void hideDummyTrafficPrompt();
}
