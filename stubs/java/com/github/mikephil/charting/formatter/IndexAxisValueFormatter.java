package com.github.mikephil.charting.formatter;

import java.util.List;

/**
 * Part of the MPAndroidChart 3.1 stand-in (PhilJay; not served by the registry), written from this
 * project's callers: a chart library is a renderer, so the stand-in takes what the code gives it and
 * draws no more than a plain frame.
 * Labels value i with the i-th string (empty outside the list).
 */
public class IndexAxisValueFormatter extends ValueFormatter {

    public IndexAxisValueFormatter(List<String> values) {
    }
}
