/*
 * Defines a touch-drawing engine that takes normalized 0..1 coordinates, keeps undoable history
 * and renders into a Bitmap read through getBitmap. Stroke and StrokeInfo carry one recorded line
 * (its style, color, width and points) so it can be drawn again through addStroke, and CoreStyle
 * lists the drawing styles.
 */
package com.navercorp.vtech.vodsdk.filter.doodle;

import android.graphics.Bitmap;

import com.navercorp.vtech.vodsdk.filter.engine.TouchEvent;
import com.navercorp.vtech.vodsdk.renderengine.Vector2;

import java.util.List;

public interface DoodleEngine {
    void drawAt(float x, float y, TouchEvent.TouchAction action);
    void undo();
    void clear();
    void setSize(int width, int height);
    void flush();
    void setColor(int color);
    int getColor();
    void setStrokeWidth(float strokeWidth);
    float getStrokeWidth();
    void addStroke(final Stroke line);
    void setStyle(CoreStyle style,
                  Bitmap extraBitmap);
    CoreStyle getStyle();
    Bitmap getBitmap();

    /**
     * Fields are set once by the package-private constructor and there are no setters, so one
     * instance can be shared between copies of a stroke.
     */
    class StrokeInfo {
        private CoreStyle style;
        private int color;
        private float width;

        StrokeInfo(CoreStyle style, int color, float width) {
            this.style = style;
            this.color = color;
            this.width = width;
        }

        public int getColor() {
            return this.color;
        }

        public float getWidth() {
            return this.width;
        }

        public CoreStyle getStyle() {
            return this.style;
        }
    }

    /**
     * Holds the given point list itself and addPoint appends to it, so that list must be mutable.
     */
    class Stroke {
        private StrokeInfo strokeInfo;
        private List<Vector2> points;

        void addPoint(float x, float y) {
            this.points.add(new Vector2(x, y));
        }

        public List<Vector2> getPoints() {
            return this.points;
        }

        Stroke(StrokeInfo strokeInfo, List<Vector2> points) {
            this.strokeInfo = strokeInfo;
            this.points = points;
        }

        public StrokeInfo getStrokeInfo() {
            return this.strokeInfo;
        }
    }

    enum CoreStyle {
        SOLID_STROKE,
        PATTERN_STROKE,
        MARKER,
        STAMP,
        ERASER,
        NEON_STROKE,
        SHADOW_STROKE
    }
}
