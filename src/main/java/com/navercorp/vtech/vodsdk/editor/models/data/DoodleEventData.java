/*
 * A value object for one doodle command: a type plus at most one payload (style, size or colour)
 * chosen by that type. Each of the three static factories sets the type and its one payload; the
 * public constructor sets only the type, as Undo, Clear and Finish need. Payload fields the type
 * does not use keep Java defaults: null style, 0 size, 0 colour.
 */
package com.navercorp.vtech.vodsdk.editor.models.data;

/**
 * A doodle command: a new stroke style, size or colour, or undo, clear and finish.
 */
public class DoodleEventData {
    public enum DoodleEventTypes {
        Style,
        Size,
        Color,
        Undo,
        Clear,
        Finish
    }

    /**
     * Only the type is final; the payloads are assigned by the static factories after the
     * constructor returns, so they cannot be final.
     */
    private final DoodleEventTypes doodleEventType;
    private DoodleLineData.DoodleStyles style;
    private float size;
    private int color;

    public DoodleEventData(DoodleEventTypes doodleEventType) {
        this.doodleEventType = doodleEventType;
    }

    public static DoodleEventData style(DoodleLineData.DoodleStyles style) {
        DoodleEventData data = new DoodleEventData(DoodleEventTypes.Style);
        data.style = style;
        return data;
    }

    public static DoodleEventData size(float size) {
        DoodleEventData data = new DoodleEventData(DoodleEventTypes.Size);
        data.size = size;
        return data;
    }

    /**
     * The colour is stored as a raw int with no conversion or check.
     */
    public static DoodleEventData color(int color) {
        DoodleEventData data = new DoodleEventData(DoodleEventTypes.Color);
        data.color = color;
        return data;
    }

    public DoodleEventTypes getDoodleEventType() {
        return doodleEventType;
    }

    public DoodleLineData.DoodleStyles getStyle() {
        return style;
    }

    public float getSize() {
        return size;
    }

    public int getColor() {
        return color;
    }
}
