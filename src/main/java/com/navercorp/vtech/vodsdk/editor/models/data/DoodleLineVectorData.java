package com.navercorp.vtech.vodsdk.editor.models.data;

import java.io.Serializable;

/**
 * One point of a doodle line, in normalized coordinates.
 */
public class DoodleLineVectorData implements Serializable {
    private final float x;
    private final float y;

    public DoodleLineVectorData(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
