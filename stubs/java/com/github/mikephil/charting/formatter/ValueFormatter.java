package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.text.DecimalFormat;

/**
 * Part of the MPAndroidChart 3.1 stand-in (PhilJay; not served by the registry), written from this
 * project's callers: a chart library is a renderer, so the stand-in keeps what the code gives it,
 * readable back, and draws no more than a plain frame.
 * Turns values into the text shown for them; callers override getFormattedValue and/or getAxisLabel.
 */
public abstract class ValueFormatter {

    /** The text for a value (by default the value with at most one decimal). */
    public String getFormattedValue(float value) {
        // Gives 2 for 2.0 and 2.3 for 2.345; the library's default is String.valueOf.
        return plain(value);
    }

    /** The text for a value on an axis (by default getFormattedValue). */
    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    public static String plain(float value) {
        return new DecimalFormat("0.#").format(value);
    }
}
