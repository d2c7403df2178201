/*
 * A LinearLayout that adds no behaviour; both constructors pass their arguments unchanged to the
 * platform constructors.
 */
package com.google.android.apps.gmm.base.views.linear;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The app's base LinearLayout. */
public class GmmLinearLayout extends LinearLayout {

  /**
   * Layout inflation calls this two-argument constructor.
   */
  public GmmLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public GmmLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
