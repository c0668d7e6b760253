package com.navercorp.vtech.vodsdk.editor.models.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One doodle line of a storyboard: its stroke style, colour and size, and its points in order.
 */
public class DoodleLineData implements Serializable {
    /**
     * Named like the doodle filter's stroke styles, which they are mapped to by name.
     */
    public enum DoodleStyles {
        SOLID_STROKE,
        SHADOW_STROKE
    }

    private final DoodleStyles style;
    private final int color;
    private final float size;
    private final List<DoodleLineVectorData> lineVectors;

    public DoodleLineData(DoodleStyles style, int color, float size, List<DoodleLineVectorData> lineVectors) {
        this.style = style;
        this.color = color;
        this.size = size;
        this.lineVectors = Collections.unmodifiableList(new ArrayList<>(lineVectors));
    }

    public DoodleStyles getStyle() {
        return style;
    }

    public int getColor() {
        return color;
    }

    public float getSize() {
        return size;
    }

    public List<DoodleLineVectorData> getLineVectors() {
        return lineVectors;
    }
}
