package com.github.mikephil.charting.formatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the MPAndroidChart 3.1 stand-in (PhilJay; not served by the registry), written from this
 * project's callers: a chart library is a renderer, so the stand-in keeps what the code gives it,
 * readable back, and draws no more than a plain frame.
 * Labels value i with the i-th string (empty outside the list).
 */
public class IndexAxisValueFormatter extends ValueFormatter {
    private final List<String> values;

    public IndexAxisValueFormatter(List<String> values) {
        this.values = values == null ? new ArrayList<String>() : values;
    }

    public List<String> getValues() {
        return values;
    }

    @Override
    public String getFormattedValue(float value) {
        // 1.6 shows entry 2 here; the library shows nothing where rounding and truncating differ.
        int index = Math.round(value);
        return index >= 0 && index < values.size() ? values.get(index) : "";
    }
}
