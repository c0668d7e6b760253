/*
 * Copies and updates change the x, y and z fields in place, so a caller holding the same instance
 * sees every change.
 */
package com.navercorp.vtech.vodsdk.renderengine;

/** A mutable three-component float vector. */
public class Vector3 {
    public float x;
    public float y;
    public float z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** A copy of v. */
    public Vector3(Vector3 v) {
        // Copies the three components, so later changes to v do not reach the new vector.
        this(v.x, v.y, v.z);
    }

    /**
     * Delegates to the three-float setter below.
     */
    public void set(Vector3 v) {
        set(v.x, v.y, v.z);
    }

    public void add(Vector3 v) {
        x += v.x;
        y += v.y;
        z += v.z;
    }

    /** Multiplies every component by s. */
    public void scale(float s) {
        x *= s;
        y *= s;
        z *= s;
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
