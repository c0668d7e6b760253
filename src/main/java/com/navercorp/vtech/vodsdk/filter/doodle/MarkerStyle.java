/*
 * Draws a marker line by stamping a bitmap, centred on the pointer, at one-pixel steps along each
 * segment between accepted points, directly onto the engine's line canvas. The points of the
 * current line are collected in a list. onLineEnd hands that list to a MarkerStroke in the engine
 * history and starts a new one, and MarkerStroke.redraw repeats the same stamping from the
 * recorded points. draw only copies the line bitmap to the target canvas, since all stamping has
 * already been done there.
 */
package com.navercorp.vtech.vodsdk.filter.doodle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.navercorp.vtech.vodsdk.previewer.PointMath;

import java.util.ArrayList;

/**
 * Implementation of marker style brush
 */
class MarkerStyle extends DefaultDoodleEngine.Brush {

    /**
     * Replay record for one marker line: the style supplies the bitmap and the recorded point list
     * drives the stamping; the paint passed in on line end is null.
     */
    private static class MarkerStroke implements DefaultDoodleEngine.Replayable {
        private MarkerStyle style;
        private ArrayList<PointF> points;
        private Paint paint;

        MarkerStroke(final MarkerStyle style, final ArrayList<PointF> points, final Paint paint) {
            this.style = style;
            this.points = points;
            this.paint = paint;
        }

        @Override
        public void redraw(DefaultDoodleEngine doodle) {
            boolean start = true;
            PointF prev = null;

            for (PointF pointF : points) {
                Bitmap markerBitmap = style.getMarkerBitmap();
                // The first point has no previous point, so it gets a single stamp centred on it.
                if( start) {
                    doodle.getLineCanvas().drawBitmap(
                            markerBitmap,
                            pointF.x - markerBitmap.getWidth() * .5f,
                            pointF.y - markerBitmap.getHeight() * .5f,
                            null);
                    start = false;
                }
                else {
                    float fDistance = PointMath.getDistance(prev.x, prev.y, pointF.x, pointF.y);
                    float fAngle = PointMath.getAngle(prev.x, prev.y, pointF.x, pointF.y);
                    float newX, newY;

                    int limit;
                    // Truncating the distance gives the stamp count; for a 5.7-pixel segment,
                    // limit is 5 and stamps fall at offsets 0 through 4 from the previous point.
                    limit = (int) fDistance;
                    // stamp the marker bitmap every pixel along the segment from the previous point
                    for (int i = 0; i < limit; i++) {
                        newX = prev.x + (float) (Math.sin(fAngle) * i) - (markerBitmap.getWidth() * .5f);
                        newY = prev.y + (float) (Math.cos(fAngle) * i) - (markerBitmap.getHeight() * .5f);

                        doodle.getLineCanvas().drawBitmap(markerBitmap, newX, newY, null);
                    }
                }

                prev = pointF;
            }
        }
    }

    private Bitmap markerBitmap;
    private ArrayList<PointF> points;
    private final Rect rBrushRect = new Rect();

    protected void onLineStart(DefaultDoodleEngine doodle, float sx, float sy) {
        final Canvas canvas = doodle.getLineCanvas();
        canvas.drawBitmap(
                markerBitmap,
                sx - markerBitmap.getWidth() * .5f,
                sy - markerBitmap.getHeight() * .5f,
                null);
        points.add(new PointF(sx, sy));
        super.onLineStart(doodle, sx, sy);
    }

    @Override
    protected void onLineMove(DefaultDoodleEngine doodle, float to_x, float to_y) {
        float dx = Math.abs(to_x-getStartX());
        float dy = Math.abs(to_y-getStartY());
        // Moves under 4 pixels on both axes draw nothing and record no point.
        if (dx >= 4 || dy >= 4) {
            float fDistance = PointMath.getDistance(getStartX(), getStartY(), to_x, to_y);
            float fAngle = PointMath.getAngle(getStartX(), getStartY(), to_x, to_y);
            float newX, newY;

            int limit;
            limit = (int) fDistance;
            // stamp the marker bitmap every pixel along the segment from the last point
            for (int i = 0; i < limit; i++) {
                // Each step offsets the anchor by i times the sine of the angle on x and the
                // cosine on y, then by half the bitmap size so the stamp is centred on the path.
                newX = getStartX() + (float) (Math.sin(fAngle) * i) - (markerBitmap.getWidth() * .5f);
                newY = getStartY() + (float) (Math.cos(fAngle) * i) - (markerBitmap.getHeight() * .5f);

                doodle.getLineCanvas().drawBitmap(markerBitmap, newX, newY, null);
            }

            points.add(new PointF(to_x, to_y));
            super.onLineMove(doodle, to_x, to_y);
        }
    }

    @Override
    protected void onLineEnd(DefaultDoodleEngine doodle) {
        final Canvas canvas = doodle.getLineCanvas();
        canvas.drawBitmap(
                markerBitmap,
                getStartX() - markerBitmap.getWidth() * .5f,
                getStartY() - markerBitmap.getHeight() * .5f,
                null);

        doodle.getHistory().add(new MarkerStroke(this, points, null));
        // A fresh list is started so the points of the next line do not go into the list now held
        // by the history.
        points = new ArrayList<>();
        rBrushRect.setEmpty();
    }

    @Override
    void draw(DefaultDoodleEngine doodle, Canvas canvas) {
        canvas.drawBitmap(doodle.getLineBitmap(), 0, 0, getPaint());
    }

    @Override
    int getColor() {
        return super.getColor();
    }

    @Override
    void setColor(int color) {
        super.setColor(color);
    }

    MarkerStyle(Bitmap bitmap) {
        points = new ArrayList<>();
        this.markerBitmap = bitmap;
    }

    private Bitmap getMarkerBitmap() { return markerBitmap; }

    @Override
    DoodleEngine.CoreStyle getStyle() { return DoodleEngine.CoreStyle.MARKER; }
}
