package com.google.android.libraries.material.butterfly;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Property;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AlphaProperty;
import unnamed.ButterflyAnimatorListener;
import unnamed.ButterflyModel;
import unnamed.ButterflyViewAttrs;
import unnamed.PositionProperty;
import unnamed.RotationProperty;
import unnamed.ScaleProperty;
import unnamed.Stage;
import unnamed.Vector2;
import unnamed.WidgetNode;
import unnamed.WidgetStyle;

/**
 * Children are measured as fractions of the stage size, and each one must carry a ChildState under
 * R.id.butterfly_state_id.
 */
public class ButterflyView extends ViewGroup {

  /** Scale types for {@code ButterflyView}. */
  public enum ScaleType {
    /**
     * Scale both dimensions (x/y) by the same factor so that the stage fits.
     *
     * <p><br>
     * The scale factor is the {@code min(scale_x, scale_y)}.
     */
    FIT_STAGE,
    /**
     * Scale both dimensions (x/y) together, keeping the natural aspect ratio and allowing the stage
     * to be cropped.
     *
     * <p><br>
     * The scale factor is the {@code max(scale_x, scale_y)}.
     */
    SCALE_STAGE,
    /**
     * Scale both dimensions (x/y) by the same factor so that the width fits.
     *
     * <p><br>
     * The scale factor is the {@code scale_x}.
     */
    FIT_WIDTH,
    /**
     * Scale both dimensions (x/y) by the same factor so that the height fits.
     *
     * <p><br>
     * The scale factor is the {@code scale_y}.
     */
    FIT_HEIGHT,
  }

  // Accessibility events are only sent once an accessibility delegate has been set.
  private boolean accessibilityEnabled;

  public ScaleType scaleType;

  public ButterflyModel model;

  public HashMap<String, SparseArray<ValueAnimator>> animatorsByTarget;

  public AnimatorSet animatorSet;

  public final Animator.AnimatorListener animatorListener = new ButterflyAnimatorListener(this);

  public ButterflyView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ButterflyView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray a =
        context.getTheme().obtainStyledAttributes(attrs, ButterflyViewAttrs.attrs, 0, 0);
    try {
      // The attribute holds a ScaleType ordinal, so reordering the enum changes the meaning of
      // stored values. It defaults to FIT_STAGE.
      this.scaleType = ButterflyView.ScaleType.values()[a.getInt(ButterflyViewAttrs.scaleType, ScaleType.FIT_STAGE.ordinal())];
    } finally {
      // Recycled in finally so the TypedArray is returned even if reading the attribute throws.
      a.recycle();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (model == null) {
      // With no model there is no stage to size against, so the view takes the spec sizes as
      // given.
      setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    } else {
      Stage stage = model.stage;

      int measuredWidth = resolveSize(stage.width, widthMeasureSpec);
      int measuredHeight = resolveSize(stage.height, heightMeasureSpec);

      // Compute initial width and height based on the aspect ratio.
      if (measuredWidth != stage.width || measuredHeight != stage.height) {
        // Shrinks one side to match the stage aspect ratio. Example: measured 400x300 with a
        // 200x100 stage gives ratios 1.33 and 2, so the height becomes 400 / 2 = 200.
        float measuredRatio = (float) measuredWidth / measuredHeight;
        float stageRatio = (float) stage.width / stage.height;
        if (measuredRatio > stageRatio) {
          measuredWidth = Math.round(measuredHeight * stageRatio);
        } else if (measuredRatio < stageRatio) {
          measuredHeight = Math.round(measuredWidth / stageRatio);
        }
      }

      // Scale the width and height by the same factor.
      if (measuredWidth < MeasureSpec.getSize(widthMeasureSpec) || measuredHeight < MeasureSpec.getSize(heightMeasureSpec)) {
        float scaleX = (float) MeasureSpec.getSize(widthMeasureSpec) / measuredWidth;
        float scaleY = (float) MeasureSpec.getSize(heightMeasureSpec) / measuredHeight;
        switch (scaleType) {
          case FIT_STAGE:
            scaleX = Math.min(scaleX, scaleY);
            break;
          case SCALE_STAGE:
            scaleX = Math.max(scaleX, scaleY);
            break;
          case FIT_WIDTH:
            break;
          case FIT_HEIGHT:
            scaleX = scaleY;
            break;
          default:
            throw new IllegalStateException(
                "Unrecognized scaleType" + scaleType);
        }

        // scaleX now holds the chosen factor for both axes. The cast truncates rather than rounds.
        measuredWidth = (int) (measuredWidth * scaleX);
        measuredHeight = (int) (measuredHeight * scaleX);
      }

      setMeasuredDimension(measuredWidth, measuredHeight);

      for (int i = 0; i < getChildCount(); i++) {
        View child = getChildAt(i);
        // A child without this tag fails here, because the cast gives null and the next line
        // dereferences it.
        ChildState state = (ChildState) child.getTag(R.id.butterfly_state_id);

        // baseWidth and baseHeight are fractions of this view's measured size.
        int baseWidth = Math.round(state.baseWidth * measuredWidth);
        int baseHeight = Math.round(state.baseHeight * measuredHeight);

        child.measure(
            MeasureSpec.makeMeasureSpec(baseWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(baseHeight, MeasureSpec.EXACTLY));
      }
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      ChildState state = (ChildState) child.getTag(R.id.butterfly_state_id);

      int width = child.getMeasuredWidth();
      int height = child.getMeasuredHeight();

      // Lays the child out so its pivot sits on this view's origin. Example: pivotX 0.5 and width
      // 100 give left = -50. The real placement comes from the translation set in ChildState.
      int centeringOffsetY = -Math.round(height * state.pivotY);
      int centeringOffsetX = -Math.round(width * state.pivotX);
      child.layout(centeringOffsetX, centeringOffsetY, centeringOffsetX + width, centeringOffsetY + height);
    }
  }

  @Override
  public void onSizeChanged(
      int newWidth, int newHeight, int oldWidth, int oldHeight) {
    // Every ChildState works in stage pixels, so a new size must be pushed down before transforms
    // are valid.
    applySize(newWidth, newHeight);
  }

  public final void applySize(
      int width, int height) {
    for (int i = 0; i < getChildCount(); i++) {
      ChildState state = (ChildState) getChildAt(i).getTag(R.id.butterfly_state_id);
      // The translation updates recurse into descendants, which are also visited by this loop, so
      // nested nodes get updated more than once.
      state.width = width;
      state.height = height;

      state.updateTranslationX();
      state.updateTranslationY();

      state.pivotX = state.pivotX;
      // The pivot in pixels is the pivot fraction times the view's pixel width, that is baseWidth
      // times the stage width.
      state.view.setPivotX(state.pivotX * (state.baseWidth * state.width));

      state.pivotY = state.pivotY;
      state.view.setPivotY(state.pivotY * (state.baseHeight * state.height));

      // Text size is a fraction of the stage width, so text scales with the view.
      if (state.view instanceof TextView) {
        ((TextView) state.view).setTextSize(TypedValue.COMPLEX_UNIT_PX, state.model.style.textSize * width);
      }
    }
  }

  @Override
  public void setAccessibilityDelegate(View.AccessibilityDelegate delegate) {
    super.setAccessibilityDelegate(delegate);
    // Events pass only while a non-null delegate is set; clearing the delegate mutes them again.
    accessibilityEnabled = delegate != null;
  }

  @Override
  public void sendAccessibilityEventUnchecked(AccessibilityEvent e) {
    if (accessibilityEnabled) {
      super.sendAccessibilityEventUnchecked(e);
    }
  }

  @Override
  public boolean onRequestSendAccessibilityEvent(View host, AccessibilityEvent e) {
    // Also blocks events that children bubble up while no delegate is set.
    return accessibilityEnabled && super.onRequestSendAccessibilityEvent(host, e);
  }

  /**
   * Tree node that binds a view to its model. Scale, rotation and translation compose along the
   * parent chain, and each update method pushes its result down to all descendants.
   */
  public static final class ChildState {

    public static final Property<ChildState, Vector2> POSITION =
        new PositionProperty(Vector2.class, "position");

    public static final Property<ChildState, Vector2> SCALE =
        new ScaleProperty(Vector2.class, "scale");

    public static final Property<ChildState, Float> ROTATION =
        new RotationProperty(Float.class, "rotation");

    public static final Property<ChildState, Float> ALPHA =
        new AlphaProperty(Float.class, "alpha");

    // The view represented by this state node.
    public final View view;

    // The model node corresponding to the view.
    public final WidgetNode model;

    // The parent node in the family tree.
    public ChildState parent;

    // The child nodes in the family tree.
    public final ArrayList<ChildState> children = new ArrayList<>();

    // The width of the stage in pixels.
    public float width;

    // The height of the stage in pixels.
    public float height;

    // The width of the view as fraction of the stage's width.
    public float baseWidth;

    // The height of the view as a fraction of the stage's height.
    public float baseHeight;

    // Horizontal position of the view as fraction of the stage's width.
    public float positionX;

    // Vertical position of the view as fraction of the stage's height.
    public float positionY;

    // Pivot X as fraction of the view's own width.
    public float pivotX;

    // Pivot Y as fraction of the view's own height.
    public float pivotY;

    // Rotation angle of this view in degrees, relative to the parent's rotation.
    public float rotation;

    // Scale factor horizontally, relative to the parent's horizontal scale.
    public float scaleX;

    // Scale factor vertically, relative to the parent's vertical scale.
    public float scaleY;

    public ChildState(View view, WidgetNode model) {
      this.view = view;
      this.model = model;

      // At construction, width, height and parent are still unset, so pixel pivots and
      // translations are 0 until applySize runs.
      applyStyle();
    }

    public final void applyStyle() {
      WidgetStyle style = model.style;

      // A color of 0 means the view keeps its existing background.
      if (style.backgroundColor != 0) {
        view.setBackgroundColor(style.backgroundColor);
      }

      baseWidth = style.size.width;
      baseHeight = style.size.height;

      positionX = style.position.x();
      updateTranslationX();

      positionY = style.position.y();
      updateTranslationY();

      pivotX = style.pivot.x();
      this.view.setPivotX(pivotX * (baseWidth * width));

      pivotY = style.pivot.y();
      this.view.setPivotY(pivotY * (baseHeight * height));

      scaleX = style.scale.x();
      updateScaleX();
      // Translation is recomputed here because children's offsets depend on this node's scale.
      updateTranslationX();
      updateTranslationY();

      scaleY = style.scale.y();
      updateScaleY();

      rotation = style.rotation;
      updateRotation();
      // Recomputed again because descendants' offsets are rotated by this node's rotation.
      updateTranslationX();
      updateTranslationY();

      view.setAlpha(style.alpha);

      if (view instanceof TextView) {
        ((TextView) view).setTextColor(style.textColor);
        ((TextView) view).setTypeface(style.typeface);
        ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, width * style.textSize);
        ((TextView) view).setGravity(style.gravity);
      }
    }

    private final float computeTranslationX() {
      float parentScaleX = parent == null ? 1 : parent.computeScaleX();
      float parentRotation = parent == null ? 0 : parent.computeRotation() % 360;

      // Offset in pixels from the parent's pivot to this node's position.
      float deltaX = positionX * width - (parent == null ? 0 : parent.pivotX * (parent.baseWidth * parent.width));
      float rotDeltaX = parentScaleX * deltaX;
      if (parentRotation != 0) {
        // Rotate the offset from the parent's pivot by the parent's rotation.
        float parentScaleY = parent == null ? 1 : parent.computeScaleY();
        float deltaY = positionY * height - (parent == null ? 0 : parent.pivotY * (parent.baseHeight * parent.height));
        float rotDeltaY = parentScaleY * deltaY;
        // Rotates the offset by the parent rotation in screen coordinates, where y points down.
        // Example: offset (10, 0) with a 90 degree parent gives x = 10 * sin(180 degrees) = 0 and
        // y = 10.
        double normalizingAngle = -Math.atan2(-rotDeltaY, rotDeltaX) + Math.toRadians(90);
        double length = Math.hypot(rotDeltaX, rotDeltaY);
        rotDeltaX = (float) (length * Math.sin(normalizingAngle + Math.toRadians(parentRotation)));
      }
      // Adds the parent's absolute translation, so the cost grows with tree depth.
      return (parent == null ? 0 : parent.computeTranslationX()) + rotDeltaX;
    }

    public final void updateTranslationX() {
      view.setTranslationX(computeTranslationX());
      for (ChildState child : children) {
        child.updateTranslationX();
      }
    }

    private final float computeTranslationY() {
      float parentScaleY = parent == null ? 1 : parent.computeScaleY();
      float parentRotation = parent == null ? 0 : parent.computeRotation() % 360;

      float deltaY = positionY * height - (parent == null ? 0 : parent.pivotY * (parent.baseHeight * parent.height));
      float rotDeltaY = parentScaleY * deltaY;
      if (parentRotation != 0) {
        // Rotate the offset from the parent's pivot by the parent's rotation.
        float parentScaleX = parent == null ? 1 : parent.computeScaleX();
        float deltaX = positionX * width - (parent == null ? 0 : parent.pivotX * (parent.baseWidth * parent.width));
        float rotDeltaX = parentScaleX * deltaX;
        double normalizingAngle = -Math.atan2(-rotDeltaY, rotDeltaX) + Math.toRadians(90);
        double length = Math.hypot(rotDeltaX, rotDeltaY);
        rotDeltaY = -(float) (length * Math.cos(normalizingAngle + Math.toRadians(parentRotation)));
      }
      return (parent == null ? 0 : parent.computeTranslationY()) + rotDeltaY;
    }

    public final void updateTranslationY() {
      view.setTranslationY(computeTranslationY());
      for (ChildState child : children) {
        child.updateTranslationY();
      }
    }

    private final float computeScaleX() {
      // Absolute scale is the product of the scales along the chain to the root.
      return (parent == null ? 1 : parent.computeScaleX()) * scaleX;
    }

    public final void updateScaleX() {
      view.setScaleX((parent == null ? 1 : parent.computeScaleX()) * scaleX);
      for (ChildState child : children) {
        child.updateScaleX();
      }
    }

    private final float computeScaleY() {
      return (parent == null ? 1 : parent.computeScaleY()) * scaleY;
    }

    public final void updateScaleY() {
      view.setScaleY((parent == null ? 1 : parent.computeScaleY()) * scaleY);
      for (ChildState child : children) {
        child.updateScaleY();
      }
    }

    private final float computeRotation() {
      // Rotation is summed along the chain without wrapping; callers apply % 360.
      return rotation + (parent == null ? 0 : parent.computeRotation());
    }

    public final void updateRotation() {
      view.setRotation(rotation + (parent == null ? 0 : parent.computeRotation()));
      for (ChildState child : children) {
        child.updateRotation();
      }
    }
  }

  /** Simple view that draws an elliptical path. */
  public static final class EllipseView extends View {

    private Path path = new Path();

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EllipseView(Context context) {
      super(context);
    }

    /**
     * The color goes to the ellipse paint, not to a background drawable.
     */
    @Override
    public final void setBackgroundColor(int color) {
      paint.setColor(color);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
      path.reset();
      // The oval is rebuilt to the new bounds on every size change.
      path.addOval(new RectF(0, 0, w, h), Path.Direction.CW);
    }

    @Override
    public final void onDraw(Canvas canvas) {
      canvas.drawPath(path, paint);
    }

    @Override
    public final boolean hasOverlappingRendering() {
      // Returning false lets alpha apply directly, without an offscreen layer.
      return false;
    }
  }

  /** Applies an interpolator within a sub-interval of [0, 1]. */
  public static final class IntervalInterpolator implements TimeInterpolator {

    private final TimeInterpolator interpolator;

    private final float startFraction;

    private final float endFraction;

    public IntervalInterpolator(
        TimeInterpolator interpolator, float startFraction, float endFraction) {
      // Requires 0 <= start < end <= 1.
      if (startFraction < 0 || endFraction > 1 || startFraction >= endFraction) {
        throw new IllegalArgumentException("Interval should be in range [0-1].");
      }

      this.interpolator = interpolator;
      this.startFraction = startFraction;
      this.endFraction = endFraction;
    }

    @Override
    public final float getInterpolation(float input) {
      float startFraction = this.startFraction;
      // Example: with start 0.2, end 0.6 and a linear inner interpolator, input 0.4 maps to 0.5
      // inside, giving 0.2 + 0.4 * 0.5 = 0.4. Inputs outside the interval pass through unchanged,
      // so the inner interpolator only sees [0, 1].
      if (input < startFraction || input > endFraction) {
        return input;
      }
      return startFraction +
          (endFraction - startFraction)
              * interpolator.getInterpolation(
                  (input - startFraction) / (endFraction - startFraction));
    }
  }

  /** Interface to define a custom image-loading mechanism. */
  public interface ImageLoader {
    void loadImage(String path, ImageView view);
  }
}
