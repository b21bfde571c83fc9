package com.github.mikephil.charting.interfaces.datasets;

/**
 * Part of the MPAndroidChart 3.1 stand-in (PhilJay; not served by the registry), written from this
 * project's callers: a chart library is a renderer, so the stand-in keeps what the code gives it,
 * readable back, and draws no more than a plain frame.
 * A data set a BarData holds.
 */
public interface IBarDataSet {
    String getLabel();

    int getEntryCount();
}
