/*
 * Checks the location events. ProcessedLocationEvent.fromLocation keeps the Location it is given
 * and reads an in-tunnel flag only from a TunnelLocation. The public constructors build a Location
 * from separate values and leave null ones unset, and toString prints inTunnel only when the flag
 * is set at all. GnssSampleEvent encodes raw bytes as URL-safe Base64 with no padding or line
 * breaks.
 */
package com.google.android.apps.gmm.navigation.service.logging.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.util.Base64;

import com.google.android.apps.gmm.car.api.CarRangeEvent;
import com.google.android.apps.gmm.location.gnss.GnssSampleEvent;
import com.google.android.apps.gmm.map.location.rawlocationevents.GnssLocationEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.RawGnssSample;
import unnamed.TunnelLocation;

@RunWith(RobolectricTestRunner.class)
public class LocationEventsTest {

  @Test
  public void fromLocationTakesTheTunnelFlagOnlyFromATunnelLocation() {
    Location plain = new Location("gps");
    ProcessedLocationEvent withoutFlag = ProcessedLocationEvent.fromLocation(plain);
    assertFalse(withoutFlag.hasInTunnel());
    // The event keeps the very Location object it was given.
    assertTrue(withoutFlag.getLocation() == plain);

    ProcessedLocationEvent inTunnel = ProcessedLocationEvent.fromLocation(new TunnelLocation(plain, true));
    assertTrue(inTunnel.isInTunnel());
    // A TunnelLocation made with false still carries the flag, just as false.
    assertFalse(ProcessedLocationEvent.fromLocation(new TunnelLocation(plain, false)).isInTunnel());
  }

  @Test
  public void publicConstructorsBuildALocationFromEveryValue() {
    // Arguments run provider, latitude, longitude, time, altitude, bearing, speed, accuracy,
    // satellites, used satellites and in-tunnel, as the reads below show.
    Location processed =
        new ProcessedLocationEvent("fused", 52.5, 13.4, 1_700_000_000_000L, 34.0, 90f, 12f, 5f, 9, 7, true)
            .getLocation();
    assertEquals("fused", processed.getProvider());
    assertEquals(52.5, processed.getLatitude(), 0);
    assertEquals(13.4, processed.getLongitude(), 0);
    assertEquals(1_700_000_000_000L, processed.getTime());
    assertEquals(34.0, processed.getAltitude(), 0);
    assertEquals(90f, processed.getBearing(), 0);
    assertEquals(12f, processed.getSpeed(), 0);
    assertEquals(5f, processed.getAccuracy(), 0);
    assertEquals(9, processed.getExtras().getInt("satellites"));
    // The satellite counts go into the Location's extras under these keys.
    assertEquals(7, processed.getExtras().getInt("usedSatellites"));

    // Null altitude, bearing and accuracy leave those fields unset, and with no satellite counts
    // no extras bundle is made.
    Location gnss = new GnssLocationEvent("gps", 1.5, 2.5, 42L, null, null, 3f, null, null, null).getLocation();
    assertEquals(42L, gnss.getTime());
    assertEquals(3f, gnss.getSpeed(), 0);
    assertFalse(gnss.hasAltitude());
    assertFalse(gnss.hasBearing());
    assertFalse(gnss.hasAccuracy());
    assertNull(gnss.getExtras());
  }

  @Test
  public void toStringListsInTunnelOnlyWhenPresent() {
    // An explicit false still prints inTunnel=false; only a null flag leaves it out.
    String withFlag = new ProcessedLocationEvent("gps", 1, 2, null, null, null, null, null, null, null, false).toString();
    assertTrue(withFlag, withFlag.startsWith("ProcessedLocationEvent{location=Location[gps"));
    assertTrue(withFlag, withFlag.endsWith(", inTunnel=false}"));
    String withoutFlag = new ProcessedLocationEvent("gps", 1, 2, null, null, null, null, null, null, null, null).toString();
    assertFalse(withoutFlag, withoutFlag.contains("inTunnel"));
  }

  @Test
  public void eventsPrintNameAndFields() {
    assertEquals("CarRangeEvent{rangeKm=120.5, uncertainty=3.0}", new CarRangeEvent(120.5f, 3f).toString());
    assertEquals("NavScoreEvent{action=STOP}", new NavScoreEvent(NavScoreEvent.Action.STOP).toString());
  }

  @Test
  public void gnssSampleIsEncodedUrlSafeWithoutPaddingOrBreaks() {
    // 61 bytes is 20 full groups of 3 plus 1, which plain Base64 ends with two '=' pad chars.
    // Unpadded, that is 82 chars, past the 76 after which Android's default Base64 inserts a line
    // break.
    byte[] bytes = new byte[61];
    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = (byte) (0xfb + i * 7);
    }
    String encoded = new GnssSampleEvent(new RawGnssSample(bytes)).getEncoded();
    assertFalse(encoded, encoded.matches(".*[+/=\\n].*"));
    assertTrue(encoded.contains("-") || encoded.contains("_"));
    // URL_SAFE decoding accepts the unpadded text and gives back the original 61 bytes.
    assertTrue(java.util.Arrays.equals(bytes, Base64.decode(encoded, Base64.URL_SAFE)));
  }
}
