/*
 * Erases parts of the doodle's line bitmap by stroking a smoothed path with a paint whose CLEAR
 * transfer mode wipes the covered pixels to transparent. onLineStart begins the path, onLineMove
 * extends it with quadratic segments, and onLineEnd closes it, commits it to the line canvas and
 * stores a replayable copy in the engine history. draw shows the erasure live while the line is
 * still in progress.
 */
package com.navercorp.vtech.vodsdk.filter.doodle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Implementation of eraser style brush
 */
class EraserStyle extends DefaultDoodleEngine.Brush {
    private Paint paint2;
    private Path path;

    /**
     * Replay record holding one finished path and a copy of the eraser paint as it was when the
     * line ended, so redraw clears the same pixels again.
     */
    private static class EraserStroke implements DefaultDoodleEngine.Replayable {
        private EraserStyle style;
        private Path path;
        private Paint paint;

        EraserStroke(final EraserStyle style, final Path path, final Paint paint) {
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

        // Moves under 4 pixels on both axes are dropped. Example: from (10,10), a move to (12,13)
        // is ignored, while a move to (20,14) adds a curve with control point (10,10) ending at
        // the midpoint (15,12).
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
        canvas.drawPath(path, paint2);

        // The paint is copied and a new path started so that later width changes or the next line
        // do not alter the stored stroke.
        doodle.getHistory().add(new EraserStroke(this, path, new Paint(paint2)));
        path = new Path();
        super.onLineEnd(doodle);
    }

    @Override
    void draw(DefaultDoodleEngine doodle, Canvas canvas) {
        Canvas lineCanvas = doodle.getLineCanvas();
        lineCanvas.drawPath(path, paint2);
        canvas.drawBitmap(doodle.getLineBitmap(), 0, 0, getPaint());
    }

    @Override
    void setStrokeWidth(float strokeWidth) {
        super.setStrokeWidth(strokeWidth);
        paint2.setStrokeWidth(strokeWidth);
    }

    EraserStyle() {
        path = new Path();
        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setStrokeWidth(15.0f);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeJoin(Paint.Join.ROUND);
        paint2.setStrokeCap(Paint.Cap.ROUND);
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    float getWidth() {
        return paint2.getStrokeWidth();
    }

    @Override
    DoodleEngine.CoreStyle getStyle() { return DoodleEngine.CoreStyle.ERASER; }
}
