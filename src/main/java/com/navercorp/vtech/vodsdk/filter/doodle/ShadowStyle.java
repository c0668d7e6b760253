/*
 * Draws a white line with a soft shadow layer around it, with the brush colour tinting only the
 * shadow. Lines are built as smoothed paths and shown over the line bitmap through the main canvas
 * while in progress. On onLineEnd they are committed to the line canvas together with a
 * ShadowStroke that keeps a paint copy for replay.
 */
package com.navercorp.vtech.vodsdk.filter.doodle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

class ShadowStyle extends DefaultDoodleEngine.Brush {
    private Paint shadowPaint;
    private Path path;
    /**
     * Brush colour as last passed to setColor; it stays 0 until then, while the shadow starts
     * opaque black.
     */
    private int color;

    private static class ShadowStroke implements DefaultDoodleEngine.Replayable {
        private ShadowStyle style;
        private Path path;
        private Paint paint;

        ShadowStroke(final ShadowStyle style, final Path path, final Paint paint) {
            this.style = style;
            this.path = path;
            this.paint = paint;
        }

        @Override
        public void redraw(DefaultDoodleEngine doodle) {
            Canvas canvas = doodle.getLineCanvas();
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected void onLineMove(DefaultDoodleEngine doodle, float to_x, float to_y) {
        float dx = Math.abs(to_x-getStartX());
        float dy = Math.abs(to_y-getStartY());

        // Moves under 4 pixels on both axes are dropped and do not extend the path.
        if (dx >= 4 || dy >= 4) {
            path.quadTo(getStartX(), getStartY(), (getStartX() + to_x) * .5f, (getStartY() + to_y) * .5f);
            super.onLineMove(doodle, to_x, to_y);
        }
    }

    @Override
    protected void onLineStart(DefaultDoodleEngine doodle, float sx, float sy) {
        path.moveTo(sx, sy);
        super.onLineStart(doodle, sx, sy);
    }

    @Override
    protected void onLineEnd(DefaultDoodleEngine doodle) {
        path.lineTo(getStartX(), getStartY());
        Canvas canvas = doodle.getLineCanvas();
        canvas.drawPath(path, shadowPaint);

        // The paint copy keeps the shadow colour and width that were in effect when the line
        // ended.
        doodle.getHistory().add(new ShadowStroke(this, path, new Paint(shadowPaint)));
        path = new Path();
        super.onLineEnd(doodle);
    }

    @Override
    void draw(DefaultDoodleEngine doodle, Canvas canvas) {
        doodle.getMainCanvas().drawBitmap(doodle.getLineBitmap(), 0, 0, getPaint());
        doodle.getMainCanvas().drawPath(path, shadowPaint);
        canvas.drawBitmap(doodle.getMainBitmap(), 0, 0, getPaint());
    }

    @Override
    int getColor() {
        return color;
    }

    @Override
    void setColor(int color) {
        super.setColor(color);
        // OR-ing with 0x80000000 sets the top alpha bit, so the shadow is at least half-opaque:
        // 0x00FF0000 becomes 0x80FF0000, while 0xFF00FF00 is unchanged. The 50-pixel radius with
        // zero offset spreads the shadow evenly on all sides.
        shadowPaint.setShadowLayer(50.0f, 0.0f, 0.0f, 0x80000000 | color);
        this.color = color;
    }

    @Override
    void setStrokeWidth(float strokeWidth) {
        super.setStrokeWidth(strokeWidth);
        shadowPaint.setStrokeWidth(strokeWidth);
    }

    ShadowStyle() {
        path = new Path();
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStrokeWidth(15.0f);
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeJoin(Paint.Join.ROUND);
        shadowPaint.setStrokeCap(Paint.Cap.ROUND);
        shadowPaint.setShadowLayer(50.0f, 0.0f, 0.0f, 0xFF000000);
    }

    @Override
    float getWidth() {
        return shadowPaint.getStrokeWidth();
    }

    @Override
    DoodleEngine.CoreStyle getStyle() {
        return DoodleEngine.CoreStyle.SHADOW_STROKE;
    }
}
