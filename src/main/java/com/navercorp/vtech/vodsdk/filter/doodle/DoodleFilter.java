/*
 * A render filter that lets touch input draw over the video frame. Each touch stroke is sent to
 * the engine through drawAt and also recorded as a DoodleLine of normalized points, stored in
 * lines when the stroke ends; that record lets undo, snapshot restore and aspect-ratio changes
 * redraw the strokes. update applies queued restores and lines, then, when dirty, flushes the
 * engine and uploads its bitmap to canvasTexture; render blends that texture over the frame at the
 * current opacity. Outside callers go through WeakFilterControl, whose calls may come from other
 * threads, so shared values use atomics, concurrent collections and a volatile dirty flag.
 */
package com.navercorp.vtech.vodsdk.filter.doodle;

import android.opengl.GLES20;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.filter.engine.TouchEvent;
import com.navercorp.vtech.vodsdk.previewer.TextureRenderer;
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.Texture;
import com.navercorp.vtech.vodsdk.renderengine.Vector2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class DoodleFilter extends Filter {

    private final static String TAG = DoodleFilter.class.getSimpleName();
    /**
     * Length of the canvas's shorter side; the longer side follows the output aspect ratio.
     */
    private final int canvasSize = 720;

    private DoodleEngine engine;
    private TextureRenderer renderer;
    private Texture canvasTexture;
    private AtomicReference<OnDrawingFinishListener> drawingFinishListener = new AtomicReference<>();
    private Matrix matrix = Matrix.identity();

    /**
     * Volatile because control methods set it from other threads; update reads and clears it.
     */
    private volatile boolean dirty;
    private boolean enabled = true;

    /**
     * The stroke being drawn; replaced on each DOWN and committed into lines when the stroke ends.
     */
    private DoodleLine currentLine;
    /**
     * Committed strokes in drawing order; undo removes the newest one alongside engine.undo.
     */
    private final Deque<DoodleEngine.Stroke> lines = new ConcurrentLinkedDeque<>();
    /**
     * Opacity stored as raw float bits so it can be written from any thread and read in render
     * without a lock; it starts at 1.
     */
    private AtomicInteger opacityBits = new AtomicInteger(Float.floatToIntBits(1.f));

    /**
     * pendingLines is drained into the engine in update; pendingSnapShot keeps only the latest
     * requested restore.
     */
    private final ConcurrentLinkedQueue<DoodleLine> pendingLines = new ConcurrentLinkedQueue<>();
    private final AtomicReference<SnapShot> pendingSnapShot = new AtomicReference<>();
    /**
     * True between a DOWN and the UP that ends it; getAndSet keeps a stroke from being committed
     * twice.
     */
    private final AtomicBoolean drawing = new AtomicBoolean(false);

    private WeakFilterControl filterControl = new WeakFilterControl(this);

    public DoodleFilter() {
        // Defaults to a solid stroke of width 30.
        this(FilterStyle.SOLID_STROKE, 30.f);
    }

    public DoodleFilter(FilterStyle style, float strokeWidth) {
        super(TAG);
        engine = new DefaultDoodleEngine();
        engine.setStyle(style.getCoreStyle(), null);
        engine.setStrokeWidth(strokeWidth);
    }

    private void beginStroke(TouchEvent event) {
        // A DOWN while a stroke is still open commits the old stroke first, so its points are
        // kept.
        if (drawing.getAndSet(true)) {
            commitLine();
        }

        engine.drawAt(event.getNormalizedX(), event.getNormalizedY(), event.getAction());
        // A MOVE at the same spot follows the DOWN, mirrored by the MOVE sent before the UP in
        // endStroke.
        engine.drawAt(event.getNormalizedX(), event.getNormalizedY(), TouchEvent.TouchAction.MOVE);
        // The record takes style, color and width from the engine at touch-down, so later setting
        // changes do not alter it.
        currentLine = DoodleLine.create(new StrokeSpec(getStyle(), getColor(), getStrokeWidth()));
        currentLine.addPoint(event.getNormalizedX(), event.getNormalizedY());
    }

    private void continueStroke(TouchEvent event) {
        // Moves before any DOWN, or after the stroke has ended, are ignored.
        if (!drawing.get()) return;
        // Batched historical samples are drawn first so the engine sees every intermediate
        // position; only the final sample is added to the recorded line.
        for(int i = 0 ; i < event.getHistorySize() ; i++){
            engine.drawAt(event.getHistoricalNormalizedX(i),
                    event.getHistoricalNormalizedY(i),
                    event.getAction());
        }
        engine.drawAt(event.getNormalizedX(), event.getNormalizedY(), event.getAction());
        currentLine.addPoint(event.getNormalizedX(), event.getNormalizedY());
    }

    private void setDrawingEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private void resizeCanvas(float ratio) {
        int canvasWidth;
        int canvasHeight;
        // The shorter side is fixed at canvasSize: a ratio of 0.5625 (9:16) gives 720x1280, 16:9
        // gives 1280x720, and 1 gives 720x720.
        if (ratio < 1.f) {
            canvasWidth = canvasSize;
            canvasHeight = (int) (canvasSize / ratio);
        } else {
            canvasWidth = (int) (canvasSize * ratio);
            canvasHeight = canvasSize;
        }

        // setSize wipes the engine's drawing when the size changes, so the recorded lines must be
        // drawn again afterwards.
        engine.setSize(canvasWidth, canvasHeight);
        // A new texture is made each time; onResizeEvent releases the old one before calling this.
        this.canvasTexture = Texture.create(Texture.Type.TEXTURE_2D, canvasWidth, canvasHeight);
    }

    private void scaleLines(Vector2 scalar) {
        // An open stroke is committed first so it is rescaled and redrawn with the rest; drawing
        // is left false, so later MOVEs are ignored until the next DOWN.
        if (drawing.getAndSet(false)) {
            commitLine();
        }

        Vector2 center = new Vector2(0.5f, 0.5f);
        // Iterates over a copy of lines taken up front.
        for (DoodleEngine.Stroke line : new ArrayList<>(lines)) {
            for (Vector2 point : line.getPoints()) {
                // Each point is scaled about the center and changed in place in the stored line:
                // p' = (p - 0.5) * s + 0.5, so x 0.9 with s 0.5625 becomes 0.725.
                point.subtract(center);
                point.scale(scalar);
                point.add(center);
            }
            // Each line is then drawn again at its new coordinates.
            engine.addStroke(line);
        }
    }

    @AnyThread
    private int getColor() {
        return engine.getColor();
    }

    @AnyThread
    private void setStrokeWidth(float strokeWidth) {
        engine.setStrokeWidth(strokeWidth);
    }

    @AnyThread
    private void setOpacity(float opacity) {
        opacityBits.set(Float.floatToIntBits(opacity));
    }

    @AnyThread
    private SnapShot saveSnapShot() {
        // Points are deep-copied through the DoodleLine copy constructor, so a later rescale,
        // which edits points in place, cannot change the snapshot; the canvas size is recorded so
        // a restore can rescale.
        List<DoodleEngine.Stroke> linesCopy = new ArrayList<>(this.lines);
        List<DoodleLine> doodleLines = new ArrayList<>();
        for (DoodleEngine.Stroke line : linesCopy) {
            doodleLines.add(new DoodleLine(line));
        }
        return new SnapShot(canvasTexture.getWidth(), canvasTexture.getHeight(), doodleLines);
    }

    private void endStroke(TouchEvent event) {
        // Only an UP that matches an open stroke is processed; a stray UP does nothing.
        if (!drawing.getAndSet(false)) return;
        // The final point is sent as a MOVE before the UP and is added to the record before the
        // stroke is committed.
        engine.drawAt(event.getNormalizedX(), event.getNormalizedY(), TouchEvent.TouchAction.MOVE);
        engine.drawAt(event.getNormalizedX(), event.getNormalizedY(), event.getAction());
        currentLine.addPoint(event.getNormalizedX(), event.getNormalizedY());
        commitLine();
    }

    @AnyThread
    private void clearLines() {
        // Both records are cleared so that lines and the engine history stay in step for undo.
        lines.clear();
        engine.clear();
        dirty = true;
    }

    @AnyThread
    private void setColor(int color) {
        engine.setColor(color);
    }

    @AnyThread
    private void setStyle(FilterStyle style) {
        engine.setStyle(style.getCoreStyle(), null);
    }

    @AnyThread
    private void restoreSnapShot(SnapShot snapShot) {
        // Only queued here; applyPendingChanges performs the restore during update, and a newer
        // snapshot set before then replaces this one.
        pendingSnapShot.set(snapShot);
    }

    @AnyThread
    private void setOnDrawingFinishListener(OnDrawingFinishListener onDrawingFinishListener) {
        drawingFinishListener.set(onDrawingFinishListener);
    }

    @AnyThread
    private float getStrokeWidth() {
        return engine.getStrokeWidth();
    }

    @AnyThread
    private FilterStyle getStyle() {
        return FilterStyle.fromCoreStyle(engine.getStyle());
    }

    private void commitLine() {
        // Appends the current stroke; the listener then runs synchronously on the calling thread.
        lines.add(currentLine.getStroke());

        final OnDrawingFinishListener listener = drawingFinishListener.get();
        if (listener != null) {
            listener.onDrawingFinish(DoodleFilter.this);
        }
    }

    @AnyThread
    private void undo() {
        // The engine drops its last history step and lines drops its newest stroke; pollLast on an
        // empty deque returns null, so undo with nothing drawn does nothing there.
        engine.undo();
        lines.pollLast();
        dirty = true;
    }

    private void applyPendingChanges() {
        // getAndSet(null) takes each queued snapshot exactly once.
        SnapShot snapShot = pendingSnapShot.getAndSet(null);
        if (snapShot != null) {
            // drawing is turned off before scaleLines so it does not commit the open stroke; that
            // stroke is committed after the restore instead.
            boolean wasDrawing = drawing.getAndSet(false);
            clearLines();
            // The scale is snapshot size over current size: a snapshot from 720x1280 restored onto
            // 1280x720 gives (0.5625, 1.7778), which keeps each point's pixel distance from the
            // center.
            Vector2 scalar = new Vector2((float) snapShot.canvasWidth / canvasTexture.getWidth(),
                                         (float) snapShot.canvasHeight / canvasTexture.getHeight());
            for (DoodleLine doodleLine : snapShot.lines) {
                // Each stroke is copied again so that scaling, which edits points in place, leaves
                // the snapshot's own points unchanged.
                this.lines.add(new DoodleLine(doodleLine.getStroke()).getStroke());
            }
            scaleLines(scalar);
            if (wasDrawing) {
                // The stroke open before the restore is recorded again and drawn on top of the
                // restored ones.
                commitLine();
                engine.addStroke(currentLine.getStroke());
            }
        }

        if (!pendingLines.isEmpty()) {
            DoodleLine doodleLine;
            // Each queued line is drawn and recorded, in queue order.
            while ((doodleLine = pendingLines.poll()) != null) {
                engine.addStroke(doodleLine.getStroke());
                this.lines.add(doodleLine.getStroke());
            }
            dirty = true;
        }
    }

    @Override
    protected IFilterControl getFilterControl() {
        return filterControl;
    }

    @Override
    protected void initialize(FrameBuffer currentFb) {
        renderer = new TextureRenderer(Texture.Type.TEXTURE_2D);
        // The canvas shape follows the frame buffer's aspect ratio; dirty forces the first upload
        // even with nothing drawn.
        resizeCanvas((float) currentFb.getWidth() / currentFb.getHeight());
        dirty = true;
    }

    @Override
    protected void onResizeEvent(int width, int height) {
        float canvasRatio = (float) canvasTexture.getWidth() / canvasTexture.getHeight();
        float outputRatio = (float) width / height;
        // Ratios within 0.05 of the current canvas keep it, so small size changes rebuild nothing.
        if (Math.abs(outputRatio - canvasRatio) > 0.05f) {
            // scale ends up as old size over new size, e.g. 720x1280 to 1280x720 gives (0.5625,
            // 1.7778); scaling about the center keeps each point's pixel offset, since x 0.9 was
            // 288 px right of center on 720 and 0.725 on 1280 is still 288 px.
            Vector2 scale = new Vector2(canvasTexture.getWidth(), canvasTexture.getHeight());
            canvasTexture.release();
            resizeCanvas(outputRatio);
            scale.scale(new Vector2(1.0f / canvasTexture.getWidth(), 1.0f / canvasTexture.getHeight()));
            scaleLines(scale);
            dirty = true;
        }
    }

    @Override
    protected boolean onTouchEvent(TouchEvent event) {
        // With drawing disabled the event is not consumed.
        if (!enabled) return false;

        switch (event.getAction()) {
            case DOWN:
                beginStroke(event);
                break;
            case MOVE:
                continueStroke(event);
                break;
            case UP:
                endStroke(event);
                break;
            // Other actions, CANCEL included, draw nothing but are still consumed and mark the
            // canvas dirty.
            default:
                break;
        }
        dirty = true;
        return true;
    }

    @Override
    protected void release() {
        engine.clear();
        canvasTexture.release();
        renderer.release();
        lines.clear();
        // render checks canvasTexture for null and skips drawing once the filter is released.
        engine = null;
        canvasTexture = null;
    }

    @Override
    protected void render(FrameBuffer currentFb, long elapsedTimeUs, long presentationTimeUs) {
        if (canvasTexture == null) {
            return;
        }
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA is the blend for premultiplied-alpha colors, the form
        // in which Android bitmaps keep their pixels by default; blending is turned off again
        // after the draw.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        renderer.draw(canvasTexture, matrix, Float.intBitsToFloat(opacityBits.get()));
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    protected void update(FrameBuffer currentFb, long elapsedTimeUs, long presentationTimeUs) {
        // Queued restores and lines are applied before the dirty check because they set dirty
        // themselves.
        applyPendingChanges();
        if (!dirty) {
            return;
        }

        // dirty is cleared before flushing, so a change flagged from another thread during the
        // upload is kept for the next frame.
        dirty = false;
        engine.flush();
        canvasTexture.setData(engine.getBitmap());
    }

    /**
     * Public handle on one recorded stroke. The private copy constructor deep-copies the points,
     * while create(spec, list) copies only the list and shares the Vector2 objects.
     */
    public static class DoodleLine {
        private DoodleEngine.Stroke stroke;

        public static DoodleLine create(final StrokeSpec strokeInfo) {
            return new DoodleLine(strokeInfo, new ArrayList<Vector2>());
        }

        private DoodleLine(final DoodleEngine.Stroke line) {
            List<Vector2> points = new ArrayList<>();
            for (Vector2 point : line.getPoints()) {
                points.add(new Vector2(point.x, point.y));
            }
            // StrokeInfo is shared rather than copied; it has no setters.
            stroke = new DoodleEngine.Stroke(line.getStrokeInfo(), points);
        }

        public static DoodleLine create(final StrokeSpec strokeInfo,
                                        final List<Vector2> line) {
            return new DoodleLine(strokeInfo, new ArrayList<>(line));
        }

        public void addPoint(float x, float y) {
            stroke.addPoint(x, y);
        }

        public DoodleEngine.Stroke getStroke() {
            return stroke;
        }

        private DoodleLine(final StrokeSpec strokeInfo, final List<Vector2> line) {
            this.stroke = new DoodleEngine.Stroke(strokeInfo.getInfo(), line);
        }
    }

    /**
     * Public way to describe a stroke's style, color and width; it converts the FilterStyle into
     * the engine's StrokeInfo.
     */
    public static class StrokeSpec {
        private DoodleEngine.StrokeInfo info;

        public StrokeSpec(FilterStyle style, int color, float width) {
            this.info = new DoodleEngine.StrokeInfo(style.getCoreStyle(), color, width);
        }

        DoodleEngine.StrokeInfo getInfo() {
            return this.info;
        }
    }

    /**
     * Canvas size and strokes captured by saveSnapShot; the list is held as given, and a restore
     * scales by snapshot size over current size.
     */
    public static class SnapShot {
        private final int canvasWidth;
        private final int canvasHeight;
        private final List<DoodleLine> lines;

        public int getCanvasHeight() { return canvasHeight; }
        public int getCanvasWidth() { return canvasWidth; }
        public List<DoodleLine> getLines() { return lines; }

        public SnapShot(int canvasWidth, int canvasHeight, List<DoodleLine> lines) {
            this.canvasWidth = canvasWidth;
            this.canvasHeight = canvasHeight;
            this.lines = lines;
        }
    }

    /**
     * Called synchronously from commitLine each time a stroke is stored.
     */
    public interface OnDrawingFinishListener {
        void onDrawingFinish(DoodleFilter filter);
    }

    /**
     * The two styles offered to callers, each tied to an engine CoreStyle.
     */
    public enum FilterStyle {
        SOLID_STROKE(DoodleEngine.CoreStyle.SOLID_STROKE),
        SHADOW_STROKE(DoodleEngine.CoreStyle.SHADOW_STROKE);

        private final DoodleEngine.CoreStyle coreStyle;

        DoodleEngine.CoreStyle getCoreStyle() {
            return coreStyle;
        }

        FilterStyle(DoodleEngine.CoreStyle coreStyle) {
            this.coreStyle = coreStyle;
        }

        /**
         * Linear search over the values; an engine style with no FilterStyle, such as ERASER,
         * reads back as SOLID_STROKE.
         */
        private static FilterStyle fromCoreStyle(final DoodleEngine.CoreStyle coreStyle) {
            for (FilterStyle style : FilterStyle.values()) {
                if (style.getCoreStyle() == coreStyle) {
                    return style;
                }
            }

            return SOLID_STROKE;
        }
    }

    /**
     * Control handed out for this filter. It holds the filter weakly so it does not keep it alive,
     * and every call does nothing once the filter has been collected.
     */
    public static class WeakFilterControl implements IFilterControl {

        private WeakReference<DoodleFilter> filterRef;

        @Override
        public void setEnabled(boolean enabled) {
            DoodleFilter filter = filterRef.get();
            if (filter != null) {
                filter.setEnabled(enabled);
            }
        }

        @Override
        public void setVisible(boolean visible) {
            DoodleFilter filter = filterRef.get();
            if (filter != null) {
                filter.setVisible(visible);
            }
        }

        public void setDrawingEnabled(boolean enabled) {
            DoodleFilter filter = filterRef.get();
            if (filter != null) {
                filter.setDrawingEnabled(enabled);
            }
        }

        private WeakFilterControl(DoodleFilter filter) {
            filterRef = new WeakReference<>(filter);
        }

        public void clearLines() {
            DoodleFilter filter = filterRef.get();
            if (filter != null) {
                filter.clearLines();
            }
        }

        public void setStrokeWidth(float width) {
            DoodleFilter filter = filterRef.get();
            if (filter != null) {
                filter.setStrokeWidth(width);
            }
        }

        public void undo() {
            DoodleFilter filter = filterRef.get();
            if (filter != null) {
                filter.undo();
            }
        }

        public void setColor(int color) {
            DoodleFilter filter = filterRef.get();
            if (filter != null) {
                filter.setColor(color);
            }
        }

        /**
         * Returns null once the filter is gone.
         */
        public SnapShot saveSnapShot() {
            DoodleFilter filter = filterRef.get();
            if (filter == null) {
                return null;
            }
            return filter.saveSnapShot();
        }

        public void setStyle(final FilterStyle style) {
            DoodleFilter filter = filterRef.get();
            if (filter != null) {
                filter.setStyle(style);
            }
        }

        public void setOpacity(float opacity) {
            DoodleFilter filter = filterRef.get();
            if (filter != null) {
                filter.setOpacity(opacity);
            }
        }

        public void restoreSnapShot(@NonNull SnapShot snapShot) {
            DoodleFilter filter = filterRef.get();
            if (filter != null) {
                filter.restoreSnapShot(snapShot);
            }
        }

        public void setOnDrawingFinishListener(OnDrawingFinishListener onDrawingFinishListener) {
            DoodleFilter filter = filterRef.get();
            if (filter != null) {
                filter.setOnDrawingFinishListener(onDrawingFinishListener);
            }
        }
    }
}
