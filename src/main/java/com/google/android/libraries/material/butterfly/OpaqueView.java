package com.google.android.libraries.material.butterfly;

import android.content.Context;
import android.view.View;

/**
 * View that reports no overlapping rendering.
 *
 * <p>The method #hasOverlappingRendering is overridden to always return false, so alpha is applied
 * without an offscreen layer.
 */
public final class OpaqueView extends View {

  public OpaqueView(Context context) {
    super(context);
  }

  /**
   * Lets alpha changes draw directly, without allocating an offscreen layer.
   */
  @Override
  public final boolean hasOverlappingRendering() {
    return false;
  }
}
