/*
 * Chooses between two arrangements of a trip row by measuring: the first view alone is tried, and
 * when it does not fit the given height, the second and third views replace it.
 */
package com.google.android.apps.gmm.directions.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.apps.gmm.base.views.linear.GmmLinearLayout;

public class TaxiTripItemLinearLayout extends GmmLinearLayout {
	
	private View firstView;
	private View secondView;
	private View thirdView;
	
	public TaxiTripItemLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TaxiTripItemLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * Views are looked up by id once and cached, and every pass starts from the first arrangement.
	 * The UNSPECIFIED pass gives its natural height; a real pass that comes out shorter means it
	 * was squeezed, so the alternate views are shown and measured again.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (firstView == null) firstView = this.findViewById(2131755176);
		if (secondView == null) secondView = this.findViewById(2131755177);
		if (thirdView == null) thirdView = this.findViewById(2131755178);
		if (firstView != null) firstView.setVisibility(View.VISIBLE);
		if (secondView != null) secondView.setVisibility(View.GONE);
		if (thirdView != null) thirdView.setVisibility(View.GONE);
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED));
		int unconstrainedHeight = this.getMeasuredHeight();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (this.getMeasuredHeight() < unconstrainedHeight) {
			if (firstView != null) firstView.setVisibility(View.GONE);
			if (secondView != null) secondView.setVisibility(View.VISIBLE);
			if (thirdView != null) thirdView.setVisibility(View.VISIBLE);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
