/*
 * Draws finger strokes into Android bitmaps whose size is set by setSize, taking coordinates as
 * 0..1 fractions that are scaled to pixels. Touches go through drawAt to the current Brush, whose
 * dispatch moves a shared DRAWING_LINE/COMPLETE_LINE state and calls the brush's start, move and
 * end hooks; a style change swaps in a new brush. The engine keeps three same-sized bitmaps (main,
 * line and output), a list of Replayable history entries and a dirty flag. undo replays the
 * history after dropping its last entry, and flush has the brush draw into the output canvas only
 * when something changed. setSize must come before drawing, flushing, undo or clear, since those
 * use the canvases it creates.
 */
package com.navercorp.vtech.vodsdk.filter.doodle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

import androidx.annotation.Nullable;

import com.navercorp.vtech.vodsdk.filter.engine.TouchEvent;
import com.navercorp.vtech.vodsdk.renderengine.Vector2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

class DefaultDoodleEngine implements DoodleEngine {

    private final static String LOG_TAG = "b";
    private int width;
    private int height;
    /**
     * Oldest first; undo drops the last entry and replays the rest, clear empties it, and
     * getHistory exposes this same list object.
     */
    private final ArrayList<Replayable> history = new ArrayList<>();

    /**
     * Kept here as well as in the brush so that a new brush made by setStyle starts with the same
     * color and width.
     */
    private int color = Color.BLACK;
    private float strokeWidth = 15.0f;

    /**
     * Three ARGB_8888 layers, recreated together by setSize; the line layer is wiped by clear and
     * undo, the main layer by undo, and the output layer is what flush renders into and getBitmap
     * returns.
     */
    private Bitmap mainBitmap;
    private Canvas mainCanvas;

    private Bitmap lineBitmap;
    private Canvas lineCanvas;

    private Bitmap outputBitmap;
    private Canvas outputCanvas;
    private Brush brush;

    /**
     * Shared with Brush.dispatch: DRAWING_LINE from a DOWN until an UP or CANCEL. Methods that
     * change brush settings flip it back with compareAndSet, so only one caller wins and the
     * brush's end hook runs once per open line.
     */
    private final AtomicReference<LineState> lineState = new AtomicReference<>(LineState.COMPLETE_LINE);
    /**
     * Set when a dispatch or replay changed pixels; flush renders and resets it, so repeated flush
     * calls without new input do no work.
     */
    private boolean dirty = false;

    @Override
    public void setSize(int width, int height) {
        final int oldWidth = this.width;
        final int oldHeight = this.height;

        this.width = width;
        this.height = height;

        // Same size keeps the existing bitmaps and drawing. Because the fields start at 0, a first
        // call of setSize(0, 0) also returns here.
        if (oldWidth == width && oldHeight == height) {
            return;
        }

        // Old bitmaps are recycled to free their pixels before replacements are made, so a bitmap
        // obtained earlier through getBitmap or an accessor can no longer be drawn.
        if (mainBitmap != null) {
            mainBitmap.recycle();
        }
        mainBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mainCanvas = new Canvas(mainBitmap);

        if (lineBitmap != null) {
            lineBitmap.recycle();
        }
        lineBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        lineCanvas = new Canvas(lineBitmap);

        if (outputBitmap != null) {
            outputBitmap.recycle();
        }
        outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        outputCanvas = new Canvas(outputBitmap);
        clear();  // always call clear() except the case that both width AND height are not different
    }

    /**
     * Dispatch touch event into the current brush.
     * @param x normalized x position
     * @param y normalized y position
     * @param action drawing state
     */
    @Override
    public void drawAt(float x, float y, final TouchEvent.TouchAction action) {
        if (mainCanvas == null || mainBitmap == null) {
            Log.e(LOG_TAG, "You MUST set size first!!!");
            return;
        }
        // Normalized input is scaled to pixels, e.g. x 0.5 on a 720-wide canvas becomes 360. The
        // OR keeps dirty set from earlier events; dispatch returns false for a MOVE or UP that
        // arrives with no open line.
        this.dirty |= brush.dispatch(this, x * width, y * height, action);
    }

    public void renderTo(final Canvas canvas) {
        if (mainCanvas != canvas || mainBitmap != null) {
            brush.draw(this, canvas);
        } else {
            Log.e(LOG_TAG, "You MUST set size first!!!");
        }
    }

    @Override
    public void setColor(int color) {
        // Any open line is ended before the brush gets the new color, and the state flip means
        // later MOVEs are ignored until the next DOWN.
        if (lineState.compareAndSet(LineState.DRAWING_LINE, LineState.COMPLETE_LINE)) {
            brush.endLine(this);
        }

        this.color = color;
        brush.setColor(color);
    }

    @Override
    public void setStrokeWidth(float width) {
        // Same ending of an open line as in setColor, before the width changes.
        if (lineState.compareAndSet(LineState.DRAWING_LINE, LineState.COMPLETE_LINE)) {
            brush.endLine(this);
        }

        this.strokeWidth = width;
        brush.setStrokeWidth(width);
    }

    @Override
    public CoreStyle getStyle() {
        return brush.getStyle();
    }

    /**
     * Used by the constructor: it ends any open line, then accepts only SOLID_STROKE and passes no
     * bitmap.
     */
    public void setStyle(CoreStyle style) {
        if (lineState.compareAndSet(LineState.DRAWING_LINE, LineState.COMPLETE_LINE)) {
            // brush is null only during construction, before the first brush exists.
            if (brush != null) {
                brush.endLine(this);
            }
        }

        // The line is ended before this check, so a rejected style still closes the stroke in
        // progress.
        if (style != CoreStyle.SOLID_STROKE) {
            throw new IllegalArgumentException("This method MUST be called only for SOLID_STROKE");
        }
        setStyle(style, null);
    }

    @Override
    public void setStyle(CoreStyle style, @Nullable Bitmap extraBitmap) {
        brush = Brush.create(style, extraBitmap);
        brush.setColor(this.color);
        brush.setStrokeWidth(this.strokeWidth);
    }

    @Override
    public void addStroke(final DoodleEngine.Stroke line) {
        final StrokeInfo info = line.getStrokeInfo();
        // A throwaway brush built from the stroke's StrokeInfo does the drawing, so the engine's
        // current brush, its settings and lineState are untouched. It is created without a bitmap,
        // so only styles that Brush.create builds without one can be replayed.
        Brush brush = Brush.create(info.getStyle(), null);
        brush.setColor(info.getColor());
        brush.setStrokeWidth(info.getWidth());

        // Points are normalized: (0.5, 0.25) on a 720x1280 canvas is drawn at (360, 320). The list
        // needs at least one point, or next() throws NoSuchElementException.
        Iterator<Vector2> iterator = line.getPoints().iterator();
        Vector2 point = iterator.next();
        // The first point both starts the line and is sent as a move; each later point is a move,
        // and the last one is followed by the end hook.
        brush.onLineStart(this,point.x * width, point.y * height);
        brush.onLineMove(this,point.x * width, point.y * height);

        while(iterator.hasNext()) {
            point = iterator.next();

            if (iterator.hasNext()) {
                brush.onLineMove(this, point.x * width, point.y * height);
            }
            else {
                brush.onLineMove(this, point.x * width, point.y * height);
                brush.onLineEnd(this);
            }
        }
        // Marked dirty unconditionally, because dispatch and its return value are bypassed here.
        this.dirty = true;
    }

    /**
     * Starts with a solid brush; the bitmaps do not exist until setSize.
     */
    DefaultDoodleEngine() {
        setStyle(CoreStyle.SOLID_STROKE);
    }

    @Override
    public void undo() {
        if (lineState.compareAndSet(LineState.DRAWING_LINE, LineState.COMPLETE_LINE)) {
            brush.endLine(this);
        }

        // An empty history is not an error: the layers are still wiped and dirty is set.
        if (!history.isEmpty()) {
            history.remove(history.size() -1);
        }
        // The line layer is wiped, then each remaining entry, oldest first, is redrawn through
        // this engine; the main layer is wiped only after that replay.
        lineCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (Replayable multiDrawing : history) {
            multiDrawing.redraw(this);
        }
        mainCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        this.dirty = true;
    }

    @Override
    public int getColor() {
        // Reads the brush, not the color field; the base Brush reports Color.TRANSPARENT unless
        // the style overrides it.
        return brush.getColor();
    }

    @Override
    public void clear() {
        if (lineState.compareAndSet(LineState.DRAWING_LINE, LineState.COMPLETE_LINE)) {
            brush.endLine(this);
        }

        // Only the history and the line layer are reset; the main and output bitmaps are not wiped
        // here.
        history.clear();
        lineCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        this.dirty = true;
    }

    @Override
    public void flush() {
        if (mainCanvas == null || mainBitmap == null) {
            Log.e(LOG_TAG, "You MUST set size first!!!");
            return;
        }

        // Renders only when something changed since the last flush, and clears the flag after
        // renderTo returns.
        if (dirty) {
            renderTo(outputCanvas);
            this.dirty = false;
        }
    }

    @Override
    public final Bitmap getBitmap() {
        // The live output bitmap, which flush draws into and setSize recycles and replaces.
        return outputBitmap;
    }

    @Override
    public float getStrokeWidth() {
        // Taken from the brush; the base Brush reports 0.
        return brush.getWidth();
    }

    /**
     * These package-private accessors return the engine's live objects, so drawing on them changes
     * the engine's state directly.
     */
    Bitmap getLineBitmap() {
        return lineBitmap;
    }

    Canvas getLineCanvas() {
        return lineCanvas;
    }

    ArrayList<Replayable> getHistory() {
        return history;
    }

    Bitmap getMainBitmap() {
        return mainBitmap;
    }

    Canvas getMainCanvas() {
        return mainCanvas;
    }

    /**
     * Starts as COMPLETE_LINE, so a MOVE before any DOWN is dropped.
     */
    private enum LineState {
        DRAWING_LINE, COMPLETE_LINE
    }

    /**
     * One undoable drawing step that can paint itself again; undo calls redraw on every remaining
     * entry in order.
     */
    interface Replayable {
        void redraw(DefaultDoodleEngine doodle);
    }

    /**
     * Base for the drawing styles: it holds the Paint and the last touch position, turns touch
     * actions into start, move and end hooks, and supplies settings methods that styles may
     * override.
     */
    abstract static class Brush {

        private final Paint paint = new Paint();
        private float startX;
        private float startY;

        Brush() {
            // SRC transfer mode makes drawn pixels replace the destination, alpha included,
            // instead of blending with it.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }

        /**
         * PATTERN_STROKE, MARKER and STAMP need the bitmap and throw RuntimeException without it;
         * the other styles ignore it. A null style makes the enum switch throw
         * NullPointerException.
         */
        static Brush create(final CoreStyle style,
                            final Bitmap bitmap) {
            Brush brush;
            switch (style) {
                case SOLID_STROKE: {
                    brush = new SolidStyle();
                } break;
                case PATTERN_STROKE: {
                    if (bitmap == null) {
                        throw new RuntimeException("PATTERN_STROKE needs non-null bitmap");
                    }
                    brush = new PatternStyle(bitmap);
                } break;
                case MARKER: {
                    if (bitmap == null) {
                        throw new RuntimeException("MARKER needs non-null bitmap");
                    }
                    brush = new MarkerStyle(bitmap);
                } break;
                case STAMP: {
                    if (bitmap == null) {
                        throw new RuntimeException("STAMP needs non-null bitmap");
                    }
                    brush = new StampStyle(bitmap);
                } break;
                case ERASER: {
                    brush = new EraserStyle();
                } break;
                case NEON_STROKE: {
                    brush = new NeonStyle();
                } break;
                case SHADOW_STROKE: {
                    brush = new ShadowStyle();
                } break;
                default:
                    throw new IllegalArgumentException("Invalid doodleImpl style");
            }
            return brush;
        }

        abstract void draw(final DefaultDoodleEngine doodle, final Canvas canvas);

        protected void onLineEnd(DefaultDoodleEngine doodle) {
        }

        /**
         * The base hooks only record the latest position, which is read back through getStartX and
         * getStartY.
         */
        protected void onLineStart(DefaultDoodleEngine doodle, float x, float y) {
            startX = x;
            startY = y;
        }

        protected void onLineMove(DefaultDoodleEngine doodle, float x, float y) {
            startX = x;
            startY = y;
        }

        protected final Paint getPaint() {
            return paint;
        }

        /**
         * The base setters ignore the value and the getters report TRANSPARENT and 0, which the
         * engine's getColor and getStrokeWidth pass on unless a style overrides them.
         */
        void setColor(int color) {
        }

        int getColor() {
            return Color.TRANSPARENT;
        }

        float getWidth() {
            return 0;
        }

        void setStrokeWidth(float width) {
        }

        protected final float getStartX() {
            return startX;
        }

        protected final float getStartY() {
            return startY;
        }

        abstract CoreStyle getStyle();

        final boolean dispatch(DefaultDoodleEngine doodle,
                               float x,
                               float y,
                               final TouchEvent.TouchAction action) {
            switch (action) {
                case DOWN:
                    // A DOWN while a line is still open ends that line first and then starts the
                    // new one.
                    if (doodle.lineState.getAndSet(LineState.DRAWING_LINE) == LineState.DRAWING_LINE) {
                        onLineEnd(doodle);
                    }

                    onLineStart(doodle, x, y);
                    break;
                case MOVE:
                    // A move with no open line is dropped and reports no change.
                    if (doodle.lineState.get() == LineState.COMPLETE_LINE) {
                        return false;
                    }
                    onLineMove(doodle, x, y);
                    break;
                case CANCEL:
                case UP:
                    // UP and CANCEL both close the line; a second one, or one with no DOWN before
                    // it, reports no change.
                    if (doodle.lineState.getAndSet(LineState.COMPLETE_LINE) == LineState.COMPLETE_LINE) {
                        return false;
                    }
                    onLineEnd(doodle);
                    break;
                // Other actions change nothing but still return true, which marks the engine
                // dirty.
                default:
                    break;
            }
            return true;
        }

        /**
         * Ends the line without touching lineState; callers flip the state with compareAndSet
         * first, so the hook runs once.
         */
        void endLine(DefaultDoodleEngine doodle) {
            onLineEnd(doodle);
        }
    }
}
