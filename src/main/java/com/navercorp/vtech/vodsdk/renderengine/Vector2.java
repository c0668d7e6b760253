package com.navercorp.vtech.vodsdk.renderengine;

/** A mutable two-component float vector; the operations change this vector in place. */
public class Vector2 {
    public float x;
    public float y;

    public Vector2() {
    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void add(Vector2 v) {
        x += v.x;
        y += v.y;
    }

    public void subtract(Vector2 v) {
        x -= v.x;
        y -= v.y;
    }

    /** Multiplies component by component. */
    public void scale(Vector2 v) {
        x *= v.x;
        y *= v.y;
    }
}
