/*
 * Scales progress by three and applies a sine wave of period about 1.5, giving two waves between 0
 * and 1. Input 0 gives 0.5, and input 1 or above returns 0.
 */
package com.valdanor.ulink;

import android.animation.TimeInterpolator;

public class PulseInterpolator implements TimeInterpolator {

    @Override
    public float getInterpolation(float v) {
        v *= 3;
        if ((v >= 0 && v < 1.5f) || (v >= 1.5f && v < 3)) {
            return (float) ((Math.sin((v - 0.75f) * 4.1888f) * 0.5f) + 0.5f);
        }
        else {
            return 0;
        }
    }
}
