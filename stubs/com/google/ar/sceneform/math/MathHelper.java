// Stand-in for Sceneform's MathHelper: float comparison and clamping.
package com.google.ar.sceneform.math;

public class MathHelper {
    static final float FLT_EPSILON = 1.1920929E-7f;
    static final float MAX_DELTA = 1.0E-10f;

    /** True when a and b differ by almost nothing, absolutely (near zero) or relative to their size. */
    public static boolean almostEqualRelativeAndAbs(float a, float b) {
        float diff = Math.abs(a - b);
        if (diff <= MAX_DELTA) {
            return true;
        }
        float largest = Math.max(Math.abs(a), Math.abs(b));
        return diff <= largest * FLT_EPSILON;
    }

    public static float clamp(float value, float min, float max) {
        return Math.min(max, Math.max(min, value));
    }
}
