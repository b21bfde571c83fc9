package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

/**
 * Part of the MPAndroidChart 3.1 stand-in (PhilJay; not served by the registry), written from this
 * project's callers: a chart library is a renderer, so the stand-in keeps what the code gives it,
 * readable back, and draws no more than a plain frame.
 * Line and bar charts: a chart with a left and a right y axis.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

    private final YAxis axisLeft = new YAxis();
    /**
     * Both axes are built the same here, while MPAndroidChart builds the left and right axes with
     * their own AxisDependency.
     */
    private final YAxis axisRight = new YAxis();

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }
}
