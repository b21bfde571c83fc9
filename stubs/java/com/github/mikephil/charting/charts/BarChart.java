package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

/**
 * Part of the MPAndroidChart 3.1 stand-in (PhilJay; not served by the registry), written from this
 * project's callers: a chart library is a renderer, so the stand-in keeps what the code gives it,
 * readable back, and draws no more than a plain frame.
 * A bar chart; groupBars keeps how the bar sets are grouped side by side.
 */
public class BarChart extends BarLineChartBase<BarData> {

    private float[] grouping; // fromX, groupSpace, barSpace

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarData getBarData() {
        return getData();
    }

    /** Groups the bar sets side by side from fromX, with the given spaces between groups and bars. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        // This only records the three arguments. MPAndroidChart also shifts the entries' x values
        // into groups, and it throws when no data is set.
        grouping = new float[]{fromX, groupSpace, barSpace};
        invalidate();
    }

    /** fromX, groupSpace, barSpace of the last groupBars, or null. */
    public float[] getGrouping() {
        return grouping;
    }
}
