package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;

/**
 * Part of the MPAndroidChart 3.1 stand-in (PhilJay; not served by the registry), written from this
 * project's callers: a chart library is a renderer, so the stand-in keeps what the code gives it,
 * readable back, and draws no more than a plain frame.
 * What every chart view has: its data, description, legend, x axis, the text shown without data,
 * offsets and the last animation asked for. It draws a frame, or the no-data text.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private T data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private String noDataText = "No chart data available.";
    private int noDataTextColor = 0xFFF7BD33;
    private final float[] extraOffsets = new float[4]; // left, top, right, bottom
    private float dragDecelerationFrictionCoef = 0.9f;
    private boolean highlightPerTap = true;
    private int animationMillis;
    private Easing.EasingFunction animationEasing;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public String getNoDataText() {
        return noDataText;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public int getNoDataTextColor() {
        return noDataTextColor;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        // The offsets are kept as given, while MPAndroidChart converts each extra offset from dp
        // to pixels when it is set.
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    public void setExtraTopOffset(float offset) {
        extraOffsets[1] = offset;
    }

    /** left, top, right, bottom */
    public float[] getExtraOffsets() {
        return extraOffsets;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public float getDragDecelerationFrictionCoef() {
        return dragDecelerationFrictionCoef;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return highlightPerTap;
    }

    /** Clears (null) the highlighted values; nothing is highlighted here. */
    public void highlightValues(Object[] highs) {
        // The argument is ignored and nothing is stored. MPAndroidChart highlights the given
        // values, or clears the highlights on null.
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY, Easing.EasingFunction easing) {
        // Only the longer duration is kept, while MPAndroidChart runs the x and y animations each
        // with its own duration.
        animationMillis = Math.max(durationMillisX, durationMillisY);
        animationEasing = easing;
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        animationMillis = durationMillis;
        animationEasing = easing;
        invalidate();
    }

    public int getAnimationMillis() {
        return animationMillis;
    }

    public Easing.EasingFunction getAnimationEasing() {
        return animationEasing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(noDataTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
            canvas.drawText(noDataText == null ? "" : noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFCCCCCC);
        canvas.drawRect(0.5f, 0.5f, getWidth() - 0.5f, getHeight() - 0.5f, paint);
    }
}
