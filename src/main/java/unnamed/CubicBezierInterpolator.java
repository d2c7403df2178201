package unnamed;

import android.view.animation.Interpolator;

/**
 * Eases along the cubic Bezier curve from (0, 0) to (1, 1) with the control points (x1, y1) and
 * (x2, y2), for platforms without PathInterpolator.
 */
public final class CubicBezierInterpolator implements Interpolator {
  private final float x1;
  private final float y1;
  private final float x2;
  private final float y2;

  public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
    this.x1 = x1;
    this.y1 = y1;
    this.x2 = x2;
    this.y2 = y2;
  }

  private static float bezier(float t, float p1, float p2) {
    float u = 1 - t;
    return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
  }

  @Override
  public float getInterpolation(float input) {
    // x(t) rises from 0 to 1 while the control x values lie in [0, 1], so bisection finds t.
    float low = 0;
    float high = 1;
    for (int i = 0; i < 32; i++) {
      float mid = (low + high) / 2;
      if (bezier(mid, x1, x2) < input) {
        low = mid;
      } else {
        high = mid;
      }
    }
    return bezier((low + high) / 2, y1, y2);
  }
}
