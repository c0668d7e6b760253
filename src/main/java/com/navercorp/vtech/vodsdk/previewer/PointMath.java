package com.navercorp.vtech.vodsdk.previewer;

/**
 * Distances and directions between two points, for stepping along a stroke.
 */
public final class PointMath {

    private PointMath() {}

    public static float getDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * The direction from (x1, y1) to (x2, y2), measured from the y axis towards x, so that a step of
     * length d is (sin(angle) * d, cos(angle) * d).
     */
    public static float getAngle(float x1, float y1, float x2, float y2) {
        return (float) Math.atan2(x2 - x1, y2 - y1);
    }
}
