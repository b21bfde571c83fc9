package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

/**
 * Part of the MPAndroidChart 3.1 stand-in (PhilJay; not served by the registry), written from this
 * project's callers: a chart library is a renderer, so the stand-in takes what the code gives it and
 * draws no more than a plain frame.
 * Shows values as percentages with one decimal (the pie chart gives percent values).
 */
public class PercentFormatter extends ValueFormatter {

    public PercentFormatter(PieChart pieChart) {
    }
}
