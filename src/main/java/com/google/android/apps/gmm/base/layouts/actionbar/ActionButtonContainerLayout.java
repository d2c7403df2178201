package com.google.android.apps.gmm.base.layouts.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ActionButtonIds;

/**
 * Super dumb container that shrinks the action button labels to 12sp if they overflow
 */
public class ActionButtonContainerLayout extends LinearLayout {

  public ActionButtonContainerLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * The first visible child's label is measured without wrapping. If any visible label then
   * measures taller under its real max width, every label goes to 12sp before the normal measure.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    TextView label;
    int maxLabelHeight = 0;
    int normalLabelHeight = 0;
    int childCount = getChildCount();

    for (int childNum = 0; childNum < childCount; ++childNum) {
      final View child = getChildAt(childNum);
      if (child.getVisibility() == GONE) {
        continue;
      }

      // Use the first visible child to see if the label is too tall.
      label = child.findViewById(ActionButtonIds.label);
      if (label == null) {
        // If the first visible child has no label we shouldn't change anything.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        return;
      }

      // Measure the text at normal size.
      final int prevMaxWidth = label.getMaxWidth();
      // The max width is lifted so the text cannot wrap, then restored so the later pass wraps as
      // it normally would.
      label.setMaxWidth(Integer.MAX_VALUE);
      measureChild(child, widthMeasureSpec, heightMeasureSpec);
      normalLabelHeight = label.getMeasuredHeight();
      label.setMaxWidth(prevMaxWidth);
      break;
    }

    // This is 0 when every child is GONE, or when the first label measures 0 high.
    if (normalLabelHeight == 0) {
      // If all of the children are GONE we definitely won't overflow.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }

    for (int childNum = 0; childNum < childCount; ++childNum) {
      final View child = getChildAt(childNum);

      if (child.getVisibility() == GONE) {
        continue;
      }

      measureChild(child, widthMeasureSpec, heightMeasureSpec);

      label = child.findViewById(ActionButtonIds.label);
      if (label != null) {
        final int labelHeight = label.getMeasuredHeight();
        maxLabelHeight = Math.max(labelHeight, maxLabelHeight);
      }
    }

    if (maxLabelHeight > normalLabelHeight) {
      for (int childNum = 0; childNum < childCount; ++childNum) {
        final View child = getChildAt(childNum);
        label = child.findViewById(ActionButtonIds.label);
        if (label != null) {
          // TextView.setTextSize(float) takes sp.
          label.setTextSize(12);
        }
      }
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
