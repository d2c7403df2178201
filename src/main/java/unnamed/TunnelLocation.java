package unnamed;

import android.location.Location;

/** A Location that also tells whether it lies in a tunnel. */
public class TunnelLocation extends Location {
  private final boolean inTunnel;

  public TunnelLocation(Location location, boolean inTunnel) {
    super(location);
    this.inTunnel = inTunnel;
  }

  public boolean isInTunnel() {
    return inTunnel;
  }
}
