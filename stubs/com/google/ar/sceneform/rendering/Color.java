// Stand-in for Sceneform's Color: an RGBA colour with 0..1 channels.
package com.google.ar.sceneform.rendering;

public class Color {
    public float r;
    public float g;
    public float b;
    public float a;

    /** From an Android ARGB int. */
    public Color(int argb) {
        a = ((argb >>> 24) & 0xFF) / 255.0f;
        r = ((argb >> 16) & 0xFF) / 255.0f;
        g = ((argb >> 8) & 0xFF) / 255.0f;
        b = (argb & 0xFF) / 255.0f;
    }
}
