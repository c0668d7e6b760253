/*
 * Draws a line as separate stamps of a bitmap on the engine's line canvas, placed at the start
 * point and at each move at least one bitmap width away from the last accepted point. The accepted
 * points are collected, handed to a StampStroke in the history on onLineEnd, and replaced with a
 * new list. StampStroke.redraw stamps the recorded points again, using the same spacing test
 * between consecutive points. draw only copies the line bitmap, as all stamps are already on it.
 */
package com.navercorp.vtech.vodsdk.filter.doodle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.navercorp.vtech.vodsdk.previewer.PointMath;

import java.util.ArrayList;

/**
 * Implementation of stamp style brush
 */
class StampStyle extends DefaultDoodleEngine.Brush {
    private Paint paint4;
    private Bitmap stampBitmap;
    private ArrayList<PointF> points;

    private static class StampStroke implements DefaultDoodleEngine.Replayable {
        private StampStyle style;
        private ArrayList<PointF> points;
        private Paint paint;

        StampStroke(final StampStyle style, final ArrayList<PointF> points, final Paint paint) {
            this.style = style;
            this.points = points;
            this.paint = paint;
        }

        @Override
        public void redraw(DefaultDoodleEngine doodle) {
            boolean start = true;
            // Stamps are offset by half the bitmap width on both axes, and consecutive stamps must
            // be at least one full width apart.
            float fPinWidth = style.getStampBitmap().getWidth() * .5f;
            float fSpacing = fPinWidth * 2;
            PointF prev = null;

            for (PointF pointF : points) {
                if(start)
                {
                    doodle.getLineCanvas().drawBitmap(style.getStampBitmap(), pointF.x - fPinWidth, pointF.y - fPinWidth, null);

                    start = false;
                }
                else
                {
                    if(PointMath.getDistance(prev.x, prev.y, pointF.x, pointF.y) >= fSpacing)
                    {
                        doodle.getLineCanvas().drawBitmap(style.getStampBitmap(), pointF.x - fPinWidth, pointF.y - fPinWidth, null);
                    }
                }

                prev = pointF;
            }
        }
    }

    protected void onLineStart(DefaultDoodleEngine doodle, float sx, float sy) {
        float fPinWidth = stampBitmap.getWidth() * .5f;
        doodle.getLineCanvas().drawBitmap(stampBitmap, sx - fPinWidth, sy - fPinWidth, null);
        points.add(new PointF(sx, sy));
        super.onLineStart(doodle, sx, sy);
    }

    @Override
    protected void onLineMove(DefaultDoodleEngine doodle, float to_x, float to_y) {
        float fPinWidth = stampBitmap.getWidth() * .5f;
        float fLen = PointMath.getDistance(getStartX(), getStartY(), to_x, to_y);
        float fSpacing = fPinWidth * 2;

        // Example with a 40-pixel-wide bitmap: spacing is 40, so a move 30 pixels from the anchor
        // is ignored, while one 45 pixels away is stamped, centred at the new point, and recorded.
        if(fLen >= fSpacing)
        {
            doodle.getLineCanvas().drawBitmap(stampBitmap, to_x-fPinWidth, to_y-fPinWidth, null);
            points.add(new PointF(to_x, to_y));
            super.onLineMove(doodle, to_x, to_y);
        }
    }

    @Override
    protected void onLineEnd(DefaultDoodleEngine doodle) {
        doodle.getLineCanvas().drawBitmap(doodle.getLineBitmap(), 0, 0, getPaint());
        doodle.getHistory().add(new StampStroke(this, points, null));

        // A new list is started so the next line's points stay out of the list the history now
        // holds.
        points = new ArrayList<>();
    }

    @Override
    void draw(DefaultDoodleEngine doodle, Canvas canvas) {
        canvas.drawBitmap(doodle.getLineBitmap(), 0, 0, getPaint());
    }

    /**
     * Constructor
     * @param bitmap stamp bitmap
     */
    StampStyle(Bitmap bitmap) {
        points = new ArrayList<>();
        stampBitmap = bitmap;
        this.paint4 = null;
    }

    private Bitmap getStampBitmap() { return stampBitmap; }

    @Override
    DoodleEngine.CoreStyle getStyle() { return DoodleEngine.CoreStyle.STAMP; }
}
