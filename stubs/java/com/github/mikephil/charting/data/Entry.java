package com.github.mikephil.charting.data;

/**
 * Part of the MPAndroidChart 3.1 stand-in (PhilJay; not served by the registry), written from this
 * project's callers: a chart library is a renderer, so the stand-in takes what the code gives it and
 * draws no more than a plain frame.
 * One value y at position x.
 */
public class Entry {
    private final float y;

    public Entry(float x, float y) {
        this.y = y;
    }

    public Entry(float x, float y, Object data) {
        this(x, y);
    }

    public float getY() {
        return y;
    }
}
