package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * Part of the MPAndroidChart 3.1 stand-in (PhilJay; not served by the registry), written from this
 * project's callers: a chart library is a renderer, so the stand-in takes what the code gives it and
 * draws no more than a plain frame.
 * The data sets a chart shows, with value display settings for all of them.
 */
public abstract class ChartData<T> {

    protected ChartData(List<T> dataSets) {
    }

    @SafeVarargs
    protected ChartData(T... dataSets) {
    }

    public void addDataSet(T dataSet) {
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setValueFormatter(ValueFormatter formatter) {
    }

    public void setValueTextSize(float size) {
    }

    public void setValueTextColor(int color) {
    }
}
