/*
 * Draws a glowing line: each path is stroked twice, first with a blurred paint whose OUTER mask
 * draws only a halo in the brush colour outside the stroke, then with a white paint of the same
 * width for the core. While a line is in progress, draw composites the line bitmap and the
 * unfinished path onto the engine's main canvas and copies that to the target. The line canvas
 * therefore only receives finished lines from onLineEnd, which also records a NeonStroke for
 * replay.
 */
package com.navercorp.vtech.vodsdk.filter.doodle;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Implementation of neon style brush
 */
class NeonStyle extends DefaultDoodleEngine.Brush {
    private Paint neonPaint, strokePaint;
    private Path path;

    /**
     * Replay record with the finished path and copies of both paints; redraw strokes the glow
     * before the core, matching the live order so the white core sits on top.
     */
    private static class NeonStroke implements DefaultDoodleEngine.Replayable {
        private NeonStyle style;
        private Path path;
        private Paint strokePaint, neonPaint;

        NeonStroke(final NeonStyle style, final Path path, final Paint strokePaint, final Paint neonPaint) {
            this.style = style;
            this.path = path;
            this.strokePaint = strokePaint;
            this.neonPaint = neonPaint;
        }

        @Override
        public void redraw(DefaultDoodleEngine doodle) {
            Canvas canvas = doodle.getLineCanvas();

            canvas.drawPath(path, neonPaint);
            canvas.drawPath(path, strokePaint);
        }
    }

    @Override
    protected void onLineMove(DefaultDoodleEngine doodle, float to_x, float to_y) {
        float dx = Math.abs(to_x-getStartX());
        float dy = Math.abs(to_y-getStartY());

        // Moves under 4 pixels on both axes are dropped; accepted moves add a quadratic curve
        // controlled by the previous point and ending halfway to the new one.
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
        canvas.drawPath(path, neonPaint);
        canvas.drawPath(path, strokePaint);

        // Copies of both paints are stored so later colour or width changes leave the recorded
        // stroke as drawn, and the path is replaced so the stored one is not extended.
        doodle.getHistory().add(new NeonStroke(this, path, new Paint(strokePaint), new Paint(neonPaint)));
        path = new Path();
        super.onLineEnd(doodle);
    }

    @Override
    void draw(DefaultDoodleEngine doodle, Canvas canvas) {
        doodle.getMainCanvas().drawBitmap(doodle.getLineBitmap(), 0, 0, getPaint());
        doodle.getMainCanvas().drawPath(path, neonPaint);
        doodle.getMainCanvas().drawPath(path, strokePaint);
        canvas.drawBitmap(doodle.getMainBitmap(), 0, 0, getPaint());
    }

    @Override
    int getColor() {
        return neonPaint.getColor();
    }

    @Override
    void setColor(int color) {
        // Only the glow takes the brush colour; the core paint stays white, and getColor reads the
        // glow paint.
        super.setColor(color);
        neonPaint.setColor(color);
    }

    @Override
    void setStrokeWidth(float strokeWidth) {
        super.setStrokeWidth(strokeWidth);
        neonPaint.setStrokeWidth(strokeWidth);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    NeonStyle() {
        path = new Path();
        neonPaint = new Paint();
        neonPaint.setAntiAlias(true);
        neonPaint.setStrokeWidth(15.0f);
        neonPaint.setColor(Color.BLACK);
        neonPaint.setStyle(Paint.Style.STROKE);
        neonPaint.setStrokeJoin(Paint.Join.ROUND);
        neonPaint.setStrokeCap(Paint.Cap.ROUND);
        neonPaint.setMaskFilter(new BlurMaskFilter(65, BlurMaskFilter.Blur.OUTER));

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(15.0f);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    float getWidth() {
        return neonPaint.getStrokeWidth();
    }

    @Override
    DoodleEngine.CoreStyle getStyle() {
        return DoodleEngine.CoreStyle.NEON_STROKE;
    }
}
