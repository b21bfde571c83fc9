package com.github.mikephil.charting.components;

/**
 * Part of the MPAndroidChart 3.1 stand-in (PhilJay; not served by the registry), written from this
 * project's callers: a chart library is a renderer, so the stand-in takes what the code gives it and
 * draws no more than a plain frame.
 * A y axis (left or right of the chart, or the radar chart's value axis).
 */
public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    public void setPosition(YAxisLabelPosition position) {
    }

    public void setInverted(boolean inverted) {
    }

    /** Space above the highest value, in percent of the range. */
    public void setSpaceTop(float percent) {
    }

    public void setSpaceBottom(float percent) {
    }
}
