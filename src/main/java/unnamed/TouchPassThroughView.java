package unnamed;

/** A view that lets touches outside its hit area pass through to the views beneath it. */
public interface TouchPassThroughView {
  /** Whether the point, in this view's coordinates, lies in its hit area. */
  boolean containsPoint(float x, float y);
}
