/*
 * Draws a line whose stroke is filled with a bitmap tiled in both directions through a
 * BitmapShader. The path is built as a smoothed curve during the line and shown through the
 * engine's main canvas composite in draw. On onLineEnd it is drawn onto the line canvas and stored
 * with a copied paint as a PatternStroke for replay.
 */
package com.navercorp.vtech.vodsdk.filter.doodle;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

/**
 * Implementation of pattern style brush
 */
class PatternStyle extends DefaultDoodleEngine.Brush {
    private Paint patternPaint;
    private Path path;
    private Bitmap patternBitmap;

    /**
     * Replay record with the finished path and a copy of the pattern paint, so redraw reproduces
     * the same tiled stroke at the width in use when the line ended.
     */
    private static class PatternStroke implements DefaultDoodleEngine.Replayable {
        private PatternStyle style;
        private Path path;
        private Paint paint;

        PatternStroke(final PatternStyle style, final Path path, final Paint paint) {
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

        // Moves under 4 pixels on both axes are dropped; for a start of (0,0) and a move to (8,2),
        // a curve ending at (4,1) is added.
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
        canvas.drawPath(path, patternPaint);

        doodle.getHistory().add(new PatternStroke(this, path, new Paint(patternPaint)));
        path = new Path();
    }

    @Override
    void draw(DefaultDoodleEngine doodle, Canvas canvas) {
        // Finished lines come from the line bitmap; the unfinished path is drawn over them on the
        // main canvas, and the result is copied to the target.
        doodle.getMainCanvas().drawBitmap(doodle.getLineBitmap(), 0, 0, getPaint());
        doodle.getMainCanvas().drawPath(path, patternPaint);
        canvas.drawBitmap(doodle.getMainBitmap(), 0, 0, getPaint());
    }

    @Override
    void setStrokeWidth(float strokeWidth) {
        super.setStrokeWidth(strokeWidth);
        patternPaint.setStrokeWidth(strokeWidth);
    }

    PatternStyle(Bitmap bitmap) {
        path = new Path();
        this.patternBitmap = bitmap;
        patternPaint = new Paint();
        patternPaint.setAntiAlias(true);
        patternPaint.setStrokeWidth(15.0f);
        patternPaint.setStyle(Paint.Style.STROKE);
        patternPaint.setStrokeJoin(Paint.Join.ROUND);
        patternPaint.setStrokeCap(Paint.Cap.ROUND);
        // REPEAT on both axes tiles the bitmap across the whole canvas, so the stroke shows
        // whatever part of the tiling it covers.
        patternPaint.setShader(new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    @Override
    float getWidth() {
        return patternPaint.getStrokeWidth();
    }

    @Override
    DoodleEngine.CoreStyle getStyle() {
        return DoodleEngine.CoreStyle.PATTERN_STROKE;
    }
}
