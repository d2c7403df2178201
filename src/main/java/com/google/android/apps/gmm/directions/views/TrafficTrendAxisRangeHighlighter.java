/*
 * Chart behavior view for the traffic trend bar chart that holds the paints and geometry for a
 * dashed highlight line and centered labels. The constructor sets those paints up from
 * density-independent constants, converted to pixels with the current display metrics so sizes
 * scale with screen density. attach accepts only a TrafficTrendBarChartView, adds this view as a
 * child of that chart and registers an AxisRangeChartListener built around this view. detach
 * undoes both steps and clears chart. A second attach is ignored until detach has run.
 */
package com.google.android.apps.gmm.directions.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.common.ChartLayoutParams;

import java.math.RoundingMode;

import unnamed.AxisRangeChartListener;
import unnamed.ChartBehavior;
import unnamed.ChartListener;
import unnamed.ChartPositions;
import unnamed.ColorValue;
import unnamed.ComplexDimension;
import unnamed.MathUtil;
import unnamed.ResourceValues;
import unnamed.TypefaceStyles;
import unnamed.TypefaceValue;
import unnamed.ValueRange;

public class TrafficTrendAxisRangeHighlighter extends View
        implements ChartBehavior<TrafficTrendBarChartView.Datum, TrafficTrendBarChartView.Domain> {

    // dp values packed into the TypedValue complex dimension format
    private static final ComplexDimension dashLength = new ComplexDimension(MathUtil.isInteger(3.0) ? ((int) 3.0 & 0xffffff) << 8 | 1
            : (MathUtil.roundToInt(3.0 * 128.0, RoundingMode.HALF_EVEN) & 0xffffff) << 8 | 0x11);
    /**
     * 2.4 is not whole, so the fractional branch runs: 2.4 × 128 = 307.2 rounds to 307 and is
     * shifted into the 24-bit mantissa with 0x11 (dip unit, radix with 7 fraction bits), which
     * converts back to 307/128 ≈ 2.398 dp.
     */
    private static final ComplexDimension dashGap = new ComplexDimension(MathUtil.isInteger(2.4) ? ((int) 2.4 & 0xffffff) << 8 | 1
            : (MathUtil.roundToInt(2.4 * 128.0, RoundingMode.HALF_EVEN) & 0xffffff) << 8 | 0x11);
    /**
     * 0.75 × 128 = 96 exactly, so the stroke width packs to 96/128 = 0.75 dp with no rounding
     * loss.
     */
    private static final ComplexDimension strokeWidth = new ComplexDimension(MathUtil.isInteger(0.75) ? ((int) 0.75 & 0xffffff) << 8 | 1
            : (MathUtil.roundToInt(0.75 * 128.0, RoundingMode.HALF_EVEN) & 0xffffff) << 8 | 0x11);
    private static final ColorValue lineColor = ResourceValues.color(2131558980);

    private static final ComplexDimension tickLength = new ComplexDimension(MathUtil.isInteger(5.0) ? ((int) 5.0 & 0xffffff) << 8 | 1
            : (MathUtil.roundToInt(5.0 * 128.0, RoundingMode.HALF_EVEN) & 0xffffff) << 8 | 0x11);

    private static final ColorValue textColor = ResourceValues.color(2131558983);
    /**
     * 10.0 is whole, so the integer branch packs (10 << 8) | 1, the dip unit with no fraction
     * bits, which reads back as exactly 10 dp.
     */
    private static final ComplexDimension textSize = new ComplexDimension(MathUtil.isInteger(10.0) ? ((int) 10.0 & 0xffffff) << 8 | 1
            : (MathUtil.roundToInt(10.0 * 128.0, RoundingMode.HALF_EVEN) & 0xffffff) << 8 | 0x11);
    private static final TypefaceValue textTypeface = TypefaceStyles.LABEL;

    private static final ComplexDimension labelPadding = new ComplexDimension(MathUtil.isInteger(8.0) ? ((int) 8.0 & 0xffffff) << 8 | 1
            : (MathUtil.roundToInt(8.0 * 128.0, RoundingMode.HALF_EVEN) & 0xffffff) << 8 | 0x11);

    private final ChartPositions.Anchor anchor;
    public ValueRange<Double> axisRange;
    private final Context context;

    private final Paint linePaint;
    private final Path dashPath;
    private final TextPaint textPaint;
    private final Rect textBounds;

    /**
     * A single listener instance per view, so the object registered in attach is the same one
     * detach removes.
     */
    private final ChartListener<TrafficTrendBarChartView.Datum, TrafficTrendBarChartView.Domain> chartListener = new AxisRangeChartListener(this);
    /**
     * Non-null only between attach and detach; attach uses it to ignore repeat calls.
     */
    public TrafficTrendBarChartView chart;

    public TrafficTrendAxisRangeHighlighter(Context context, AttributeSet attributes) {
        this(context, attributes, 0);
    }

    public TrafficTrendAxisRangeHighlighter(Context context, AttributeSet attributes, int defStyleAttr) {
        super(context, attributes, defStyleAttr);
        this.linePaint = new Paint();
        this.dashPath = new Path();
        this.textPaint = new TextPaint();
        this.textBounds = new Rect();
        this.context = context;
        this.anchor = null;
        this.linePaint.setStyle(Paint.Style.STROKE);
        // Dash and gap lengths are resolved to pixels here; a phase of 0 makes each line start
        // with a full dash.
        this.linePaint.setPathEffect(new DashPathEffect(new float[]{TypedValue.complexToDimension(dashLength.value, this.context.getResources().getDisplayMetrics()), TypedValue.complexToDimension(dashGap.value, this.context.getResources().getDisplayMetrics())}, 0.0F));
        this.linePaint.setStrokeWidth(TypedValue.complexToDimension(strokeWidth.value, this.context.getResources().getDisplayMetrics()));
        this.linePaint.setColor(lineColor.resolve(this.context));
        this.linePaint.setAntiAlias(true);
        this.linePaint.setDither(true);
        this.textPaint.setColor(textColor.resolve(context));
        this.textPaint.setTypeface(textTypeface.resolve(context));
        // Text size comes from a dip value, so it scales with density but not with the user's font
        // scale.
        this.textPaint.setTextSize(TypedValue.complexToDimension(textSize.value, this.context.getResources().getDisplayMetrics()));
        // With CENTER alignment the x passed to drawText is the middle of the label rather than
        // its left edge.
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setDither(true);
        ChartLayoutParams layoutParams = new ChartLayoutParams(-1, -1, (byte) 2);
        layoutParams.c = true;
        this.setLayoutParams(layoutParams);
    }

    @Override
    public void onDraw(Canvas canvas) {
    }

    @Override
    public final void attach(BaseChart<TrafficTrendBarChartView.Datum, TrafficTrendBarChartView.Domain> baseChart) {
        // While already attached, further calls do nothing, even when a different chart is passed.
        if(this.chart == null) {
            // Any other chart type is rejected before chart is set or the view is added, leaving
            // this view unchanged.
            if(!(baseChart instanceof TrafficTrendBarChartView)) {
                throw new IllegalArgumentException();
            }

            this.chart = (TrafficTrendBarChartView) baseChart;
            baseChart.addView(this);
            baseChart.n.add(this.chartListener);
        }
    }

    @Override
    public final void detach(BaseChart<TrafficTrendBarChartView.Datum, TrafficTrendBarChartView.Domain> baseChart) {
        // Reverses attach: the listener is removed and the view taken out of the chart, then chart
        // is cleared so a later attach is accepted.
        baseChart.n.remove(this.chartListener);
        baseChart.removeView(this);
        this.chart = null;
    }
}
