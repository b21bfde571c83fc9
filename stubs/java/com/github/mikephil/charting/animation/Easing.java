package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

/**
 * Part of the MPAndroidChart 3.1 stand-in (PhilJay; not served by the registry), written from this
 * project's callers: a chart library is a renderer, so the stand-in keeps what the code gives it,
 * readable back, and draws no more than a plain frame.
 * The easing functions passed to the charts' animate calls.
 */
public class Easing {

    public interface EasingFunction extends TimeInterpolator {
    }

    public static final EasingFunction EaseInOutQuad = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            float t = input * 2f;
            return t < 1f ? 0.5f * t * t : -0.5f * ((t - 1f) * (t - 3f) - 1f);
        }
    };
}
