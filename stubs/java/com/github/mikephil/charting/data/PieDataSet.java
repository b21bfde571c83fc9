package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Part of the MPAndroidChart 3.1 stand-in (PhilJay; not served by the registry), written from this
 * project's callers: a chart library is a renderer, so the stand-in keeps what the code gives it,
 * readable back, and draws no more than a plain frame.
 * The slices of a pie with the space between them and how far a picked slice moves out.
 */
public class PieDataSet extends DataSet<PieEntry> {
    private float sliceSpace;
    private float selectionShift = 18f;

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    public void setSliceSpace(float space) {
        // Kept as given; the library clamps it to 0–20 and converts dp to pixels.
        sliceSpace = space;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }

    public float getSelectionShift() {
        return selectionShift;
    }
}
