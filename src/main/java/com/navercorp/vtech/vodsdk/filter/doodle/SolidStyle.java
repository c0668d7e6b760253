/*
 * Draws a plain anti-aliased line with round joins and caps in the brush colour. The path is
 * smoothed as the pointer moves and drawn over the line bitmap on the main canvas while
 * unfinished. On onLineEnd it is committed to the line canvas and stored with a copied paint as a
 * SolidStroke so the history can redraw it.
 */
package com.navercorp.vtech.vodsdk.filter.doodle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Implementation of solid style brush
 */
class SolidStyle extends DefaultDoodleEngine.Brush {
    private Paint paint3;
    private Path path;

    /**
     * Replay record holding one finished path and the paint as it was at line end.
     */
    private static class SolidStroke implements DefaultDoodleEngine.Replayable {
        private SolidStyle style;
        private Path path;
        private Paint paint;

        SolidStroke(final SolidStyle style, final Path path, final Paint paint) {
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

        // A move counts only when it goes at least 4 pixels on one axis; the curve then ends
        // halfway, so from (0,0) to (6,0) it ends at (3,0), leaving the rest for the next segment
        // or the final lineTo.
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
        canvas.drawPath(path, paint3);

        // The paint is copied so later setColor or setStrokeWidth calls do not change the recorded
        // line, and a new path is started for the same reason.
        doodle.getHistory().add(new SolidStroke(this, path, new Paint(paint3)));
        path = new Path();
        super.onLineEnd(doodle);
    }

    @Override
    void draw(DefaultDoodleEngine doodle, Canvas canvas) {
        doodle.getMainCanvas().drawBitmap(doodle.getLineBitmap(), 0, 0, super.getPaint());
        doodle.getMainCanvas().drawPath(path, paint3);
        canvas.drawBitmap(doodle.getMainBitmap(), 0, 0, super.getPaint());
    }

    @Override
    int getColor() {
        return paint3.getColor();
    }

    @Override
    void setColor(int color) {
        super.setColor(color);
        paint3.setColor(color);
    }

    @Override
    void setStrokeWidth(float strokeWidth) {
        super.setStrokeWidth(strokeWidth);
        paint3.setStrokeWidth(strokeWidth);
    }

    SolidStyle() {
        path = new Path();
        paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setColor(Color.BLACK);
        paint3.setStrokeWidth(15.0f);
        paint3.setStyle(Paint.Style.STROKE);
        paint3.setStrokeJoin(Paint.Join.ROUND);
        paint3.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    float getWidth() {
        return paint3.getStrokeWidth();
    }

    @Override
    DoodleEngine.CoreStyle getStyle() {
        return DoodleEngine.CoreStyle.SOLID_STROKE;
    }
}
