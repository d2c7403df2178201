package unnamed;

/** One raw sample as the GNSS receiver reported it, kept as its bytes. */
public final class RawGnssSample {
  private final byte[] data;

  public RawGnssSample(byte[] data) {
    this.data = data.clone();
  }

  public byte[] toBytes() {
    return data.clone();
  }
}
