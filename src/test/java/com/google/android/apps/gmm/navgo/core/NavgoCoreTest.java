/*
 * Checks the core value types. Marker takes its position and title from MarkerOptions with a
 * default anchor of 0.5, 1, and null input is rejected. MarkerOptions round-trips through a Parcel
 * together with its icon. SimulationOptions accepts only a positive speed multiplier, and
 * NightModeChangedEvent is equal and hashed by its one flag.
 */
package com.google.android.apps.gmm.navgo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.LatLng;

@RunWith(RobolectricTestRunner.class)
public class NavgoCoreTest {

  @Test
  public void markerTakesItsOptionsWithTheDefaultAnchor() {
    Marker marker = new Marker(new MarkerOptions().position(new LatLng(48.1, 11.5)).title("Home"));
    assertEquals(48.1, marker.getPosition().latitude, 0);
    assertEquals("Home", marker.getTitle());
    // With no anchor set, U is 0.5 and V is 1.
    assertEquals(0.5f, marker.getAnchorU(), 0);
    assertEquals(1f, marker.getAnchorV(), 0);

    // Options with no position make the Marker constructor throw NullPointerException.
    assertThrows(NullPointerException.class, () -> new Marker(new MarkerOptions()));
    assertThrows(NullPointerException.class, () -> new MarkerOptions().position(null));
    assertThrows(NullPointerException.class, () -> new MarkerOptions().title(null));
  }

  @Test
  public void optionsSurviveAParcelRoundTrip() {
    Bitmap icon = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
    MarkerOptions options =
        new MarkerOptions().position(new LatLng(-33.9, 151.2)).title("Pier").anchor(0.25f, 0.75f).icon(icon);
    Parcel parcel = Parcel.obtain();
    options.writeToParcel(parcel, 0);
    // Writing leaves the position at the end; rewinding to 0 lets CREATOR read from the start.
    parcel.setDataPosition(0);
    MarkerOptions read = MarkerOptions.CREATOR.createFromParcel(parcel);
    parcel.recycle();

    assertEquals(-33.9, read.getPosition().latitude, 0);
    assertEquals(151.2, read.getPosition().longitude, 0);
    assertEquals("Pier", read.getTitle());
    assertEquals(0.25f, read.getAnchorU(), 0);
    assertEquals(0.75f, read.getAnchorV(), 0);
    // The 4 by 3 icon comes back with its size.
    assertEquals(4, read.getIcon().getWidth());
    assertEquals(3, read.getIcon().getHeight());
  }

  @Test
  public void simulationSpeedMustBePositive() {
    assertEquals(3f, new SimulationOptions().speedMultiplier(3f).getSpeedMultiplier(), 0);
    // NaN is rejected along with zero and negatives.
    for (float speed : new float[] {0f, -1f, Float.NaN}) {
      assertThrows(IllegalArgumentException.class, () -> new SimulationOptions().speedMultiplier(speed));
    }
  }

  @Test
  public void nightModeEventsAreEqualByTheirFlag() {
    assertEquals(new NightModeChangedEvent(true), new NightModeChangedEvent(true));
    assertEquals(new NightModeChangedEvent(true).hashCode(), new NightModeChangedEvent(true).hashCode());
    assertNotEquals(new NightModeChangedEvent(true), new NightModeChangedEvent(false));
    assertTrue(new NightModeChangedEvent(true).inNightMode());
  }
}
