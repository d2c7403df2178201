package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.apps.gmm.base.views.bouncingbarview.BouncingBarView;

/**
 * Keeps the bar bouncing: each pass of the animation that ends on its own starts the next one.
 * {@code animationPhase} counts the passes; {@code cancelledPhase} holds the phase that was
 * cancelled, or -1.
 */
public final class BouncingBarListener extends AnimatorListenerAdapter {
  private final BouncingBarView view;

  public BouncingBarListener(BouncingBarView view) {
    this.view = view;
  }

  @Override
  public void onAnimationStart(Animator animation) {
    view.cancelledPhase = -1;
  }

  @Override
  public void onAnimationCancel(Animator animation) {
    view.cancelledPhase = view.animationPhase;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    if (view.cancelledPhase != view.animationPhase) {
      view.animationPhase++;
      animation.start();
    }
  }
}
