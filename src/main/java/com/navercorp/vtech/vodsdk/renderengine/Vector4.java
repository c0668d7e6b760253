package com.navercorp.vtech.vodsdk.renderengine;

/** A mutable four-component float vector (a colour where x, y, z, w are r, g, b, a). */
public class Vector4 {
    public float x;
    public float y;
    public float z;
    public float w;

    public Vector4() {
    }

    public Vector4(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /** (1, 1, 1, 1): opaque white, the neutral modulate colour. */
    public static Vector4 one() {
        return new Vector4(1f, 1f, 1f, 1f);
    }
}
