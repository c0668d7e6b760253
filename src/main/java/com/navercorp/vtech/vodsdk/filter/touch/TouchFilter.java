/*
 * Draws a sprite-sequence animation at each touch point onto the filter's target, from live
 * touches and from touch lists scheduled against presentation time. Builder gathers the PNG frames
 * and timing, TouchFilter owns the sprite and GL drawing state, and FilterControl forwards caller
 * commands to it. Live touches enter through onTouchEvent and start at once. Scheduled ones are
 * stored under lock by scheduleTouchEvents and handed off in update, which starts the due ones,
 * defers later ones and advances every animator to the frame's presentation time. render then
 * draws running animators, drops finished ones and fires the finish listener when none remain.
 */
package com.navercorp.vtech.vodsdk.filter.touch;

import android.net.Uri;
import android.opengl.GLES20;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.filter.engine.TouchEvent;
import com.navercorp.vtech.vodsdk.previewer.OpacityRenderer;
import com.navercorp.vtech.vodsdk.previewer.QuadGeometry;
import com.navercorp.vtech.vodsdk.renderengine.BufferFactory;
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.SequenceSprite;
import com.navercorp.vtech.vodsdk.renderengine.Sprite;
import com.navercorp.vtech.vodsdk.renderengine.SpriteAnimator;
import com.navercorp.vtech.vodsdk.renderengine.Texture;
import com.navercorp.vtech.vodsdk.renderengine.Vector3;
import com.navercorp.vtech.vodsdk.util.storage.FileUtils;

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class TouchFilter extends Filter {
    private static final String TAG = TouchFilter.class.getSimpleName();

    /**
     * Marker queued by finishInput and recognised by identity in dispatchPendingTouches. It is
     * never animated, but its presence still clears active and deferred touches; built with the
     * coordinate constructor, its stored y is 1.
     */
    private static final TimedTouch SENTINEL_EVENT = new TimedTouch(Long.MIN_VALUE, 0, 0);

    public interface OnAnimationFinishListener {

        /**
         * Invoked when the last running animation has finished.
         */
        void onAnimationFinished();
    }

    public enum TouchType {
        Press, Drag, LongPress
    }

    public static class TouchConfig {

        protected TouchType gestureType;

        public TouchConfig(TouchType type) {
            gestureType = type;
        }
    }

    /**
     * The gesture type is fixed to Press. Only the SEQUENCE sprite type is usable: TILED builds,
     * but initialize throws.
     */
    public static class Builder extends TouchConfig {
        private Sprite.Type spriteType;
        private Uri sourceUri;
        private List<Uri> fileUris;
        private int width = -1;
        private int height = -1;
        private int frameCount = 0;
        private int fps = 24;
        private int flags = 0x01;
        private float scale = 1.0f;

        public Builder(Sprite.Type spriteType, Uri dirOrFileUri) {
            super(TouchType.Press);

            this.spriteType = spriteType;
            sourceUri = dirOrFileUri;
        }

        /**
         * Set flags that controls a filter.
         *
         * <p>
         *     Default flags is set 0x01
         * </p>
         */
        public Builder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        /**
         * Set frame per second for sprite rendering.
         *
         * <p>
         *     Default value is 24.
         * </p>
         */
        public Builder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        /**
         * Set the number of sprites in the resources.
         *
         * <p>
         *     Default value is 0
         * <p>
         */
        public Builder setFrameCount(int frameCount) {
            this.frameCount = frameCount;
            return this;
        }

        /**
         * Set scale value of the rendered texture.
         *
         * <p>
         *     Default value is 1.0f
         * </p>
         */
        public Builder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        /**
         * Returns null instead of throwing when the frames don't fit, so callers must check the
         * result. For SEQUENCE it collects the files in sourceUri ending in .png and requires
         * exactly frameCount of them; e.g. frameCount 30 with 29 PNGs gives null.
         */
        public TouchFilter build() {
            if (spriteType == Sprite.Type.SEQUENCE) {
                fileUris = FileUtils.listFiles(sourceUri, new FileUtils.FilenameFilter() {
                    @Override
                    public boolean accept(Uri filenameUri) {
                        return filenameUri.getPath().endsWith(".png");
                    }
                });
                // Compared by identity: only the shared empty-list instance returns here, and any
                // other empty list falls through to the count check.
                if (fileUris == Collections.EMPTY_LIST) {
                    return null;
                }
                if (fileUris.size() != frameCount) {
                    return null;
                }
            }

            return new TouchFilter(this);
        }
    }

    public static class FilterControl implements IFilterControl {
        /**
         * Holds the filter weakly so this handle does not keep it alive; every method below does
         * nothing once the filter has been collected.
         */
        private WeakReference<TouchFilter> filterRef;

        private FilterControl(TouchFilter filter) {
            filterRef = new WeakReference<>(filter);
        }

        public void setAnimationFinishListener(OnAnimationFinishListener listener) {
            TouchFilter instance = filterRef.get();
            if (instance != null) {
                instance.setAnimationFinishListener(listener);
            }
        }

        /**
         * Close input.
         */
        public void finishInput() {
            TouchFilter instance = filterRef.get();
            if (instance != null) {
                instance.enqueueSentinel();
            }
        }

        public void scheduleTouchEvents(long startTimeUs, @NonNull List<TouchEvent> touchEvents) {
            TouchFilter instance = filterRef.get();
            if (instance != null) {
                instance.scheduleTouchEvents(startTimeUs, touchEvents);
            }
        }

        @Override
        public void setVisible(boolean visible) {
            TouchFilter instance = filterRef.get();
            if (instance != null) {
                instance.setVisible(visible);
            }
        }

        @Override
        public void setEnabled(boolean enabled) {
            TouchFilter instance = filterRef.get();
            if (instance != null) {
                instance.setEnabled(enabled);
            }
        }

        public void setAcceptingTouches(boolean accept) {
            TouchFilter instance = filterRef.get();
            if (instance != null) {
                instance.setAcceptingTouches(accept);
            }
        }
    }

    /**
     * A touch with its due time in microseconds and normalized coordinates. The coordinate
     * constructor stores 1 - y, while the event constructor stores y as given, so the two differ
     * in vertical orientation.
     */
    public static class TimedTouch {

        private long timeUs;
        private float x;
        private float y;

        public TimedTouch(long timeUs, float x, float y) {
            this.timeUs = timeUs;
            this.x = x;
            this.y = 1f - y;
        }

        public TimedTouch(long timeUs, TouchEvent event) {
            this.timeUs = timeUs;
            x = event.getNormalizedX();
            y = event.getNormalizedY();
        }
    }

    private class ActiveTouch {

        private SpriteAnimator animator;
        private Vector3 position;
        private long startTimeUs;

        /**
         * Live touches use a start time of -1, so their first advanceTo feeds zero elapsed time.
         */
        private ActiveTouch(SpriteAnimator animator, float x, float y) {
            this(animator, x, y, -1L);
        }

        private ActiveTouch(SpriteAnimator animator, float x, float y, long startTimeUs) {
            this.animator = animator;
            // Maps normalized 0..1 to clip space -1..1; e.g. x 0.25 gives -0.5 and y 1.0 gives
            // 1.0.
            this.position = new Vector3(x * 2f - 1f, y * 2f - 1f, 0f);
            this.startTimeUs = startTimeUs;
        }

        /**
         * Feeds the animator the time since the last call, then makes this time the new base, so
         * repeated calls with the same presentation time add nothing. A scheduled touch due at
         * 1,000,000 us, first advanced at 1,040,000 us, catches up by 40,000 us.
         */
        private void advanceTo(long presentationTimeUs) {

            long elapsedTimeUs;
            if (startTimeUs >= 0) {
                elapsedTimeUs = presentationTimeUs - startTimeUs;
            } else {
                elapsedTimeUs = 0;
            }

            animator.update(elapsedTimeUs);
            startTimeUs = presentationTimeUs;
        }
    }

    /**
     * Guards pendingTouches and animationFinishListener, which are set from caller threads and
     * read in the update path.
     */
    private final Object lock = new Object();
    private FilterControl control = new FilterControl(this);
    private OnAnimationFinishListener animationFinishListener;
    private float aspectRatio;
    private Sprite sprite;
    private OpacityRenderer renderer;
    /**
     * Filled by animator.getTexture on each draw and copied into vertexBuffer, which holds exactly
     * these eight floats.
     */
    private final float[] vertices = new float[8];
    private final FloatBuffer vertexBuffer = BufferFactory.createFloatBuffer(8);
    private final QuadGeometry quad = new QuadGeometry(QuadGeometry.QuadShape.FULL_RECTANGLE);
    private Matrix transform = Matrix.identity();
    private Matrix projection = Matrix.identity();
    /**
     * Latest schedule from scheduleTouchEvents; dispatchPendingTouches takes it and sets it to
     * null, so each list is consumed once.
     */
    private List<TimedTouch> pendingTouches;
    private boolean acceptingTouches = true;
    /**
     * Animations currently playing, added from touch callbacks and the update path and emptied by
     * render as animators stop.
     */
    private final List<ActiveTouch> activeTouches = Collections.synchronizedList(new ArrayList<ActiveTouch>());
    private final BlockingQueue<TouchEvent> incomingEvents = new LinkedBlockingQueue<>();
    private final BlockingQueue<TimedTouch> scheduledTouches = new LinkedBlockingQueue<>();
    /**
     * Scheduled touches whose time is still ahead; update starts each one once presentation time
     * reaches it.
     */
    private List<TimedTouch> deferredTouches = new ArrayList<>();
    private Sprite.Type spriteType;
    private List<Uri> sequenceUris;
    private long animationDurationMs; // millisecond
    private float scale;

    private TouchFilter(Builder builder) {
        super(TAG);
        spriteType = builder.spriteType;
        sequenceUris = builder.fileUris;
        // Total animation length in whole milliseconds; e.g. 30 frames at 24 fps gives 30000 / 24
        // = 1250. An fps of 0 throws ArithmeticException here.
        animationDurationMs = (builder.frameCount * 1000L) / builder.fps;
        scale = builder.scale;
    }

    private float getTargetAspectRatio() {
        return aspectRatio;
    }

    @AnyThread
    private void setAnimationFinishListener(OnAnimationFinishListener listener) {
        synchronized (lock) {
            animationFinishListener = listener;
        }
    }

    /**
     * Runs at the start of each update. Any entry in scheduledTouches, or a new pending list,
     * first drops all active and deferred touches, so a new schedule or finishInput replaces what
     * was playing. Due touches start immediately, caught up to presentationTimeUs; later ones wait
     * in deferredTouches.
     */
    private void dispatchPendingTouches(long presentationTimeUs) {
        if (!scheduledTouches.isEmpty()) {
            releaseActiveTouches();
            deferredTouches.clear();
            while (true) {
                TimedTouch pendingTouch = scheduledTouches.poll();
                if (pendingTouch == null) {
                    break;
                } else if (pendingTouch != SENTINEL_EVENT) {
                    // Only a strictly later time is deferred; a touch due exactly at this frame
                    // starts now.
                    if (pendingTouch.timeUs > presentationTimeUs) {
                        deferredTouches.add(pendingTouch);
                        continue;
                    }

                    startAnimation(pendingTouch, presentationTimeUs);
                }
            }
        }

        List<TimedTouch> touches;
        synchronized (lock) {
            // Taking the list and clearing the field in one locked step means a schedule set after
            // this point stays for the next frame.
            touches = pendingTouches;
            pendingTouches = null;
        }
        if (touches != null) {
            releaseActiveTouches();
            deferredTouches.clear();
            for (TimedTouch pendingTouch : touches) {

                if (pendingTouch.timeUs > presentationTimeUs) {
                    deferredTouches.add(pendingTouch);
                    continue;
                }

                startAnimation(pendingTouch, presentationTimeUs);
            }
        }
        if (!incomingEvents.isEmpty()) {
            while (true) {
                TouchEvent event = incomingEvents.poll();
                if (event == null) break;

                startTouch(event);
                // Each polled event is recycled right after it is read, so it must not be kept.
                event.recycle();
            }
        }
    }

    private void releaseActiveTouches() {
        // Holding the list's monitor keeps other threads from adding while animators are released
        // and the list is cleared.
        synchronized (activeTouches) {
            for (ActiveTouch touch : activeTouches) {
                touch.animator.release(false);
            }
            activeTouches.clear();
        }
    }

    /**
     * Touch input will be banned when it is set false.
     */
    private void setAcceptingTouches(boolean acceptingTouches) {
        this.acceptingTouches = acceptingTouches;
    }

    @AnyThread
    private void startTouch(TouchEvent event) {
        TouchEvent.TouchAction action = event.getAction();
        // Only DOWN and POINT_DOWN start an animation; moves and ups are ignored, so each press
        // spawns one animation that plays to its end regardless of release.
        if (action == TouchEvent.TouchAction.DOWN || action == TouchEvent.TouchAction.POINT_DOWN) {
            SpriteAnimator.Options opts = new SpriteAnimator.Options();
            opts.inFrameDuration = getAnimationDurationMs();

            SpriteAnimator animator = SpriteAnimator.create(sprite, opts);
            animator.start();


            // Coordinates are read for the pointer at the action index, so a second finger's press
            // lands under that finger.
            int actionIndex = event.getActionIndex();

            activeTouches.add(new ActiveTouch(animator, event.getNormalizedX(actionIndex), event.getNormalizedY(actionIndex)));
        }
    }

    /**
     * Enqueue sentinel value in order to finish input.
     */
    private void enqueueSentinel() {
        scheduledTouches.add(SENTINEL_EVENT);
    }

    /**
     * Uses the touch's due time as the animator's base, then advances to presentationTimeUs, so a
     * touch that came due between frames starts partway in rather than at frame zero.
     */
    private void startAnimation(TimedTouch touchEvent, long presentationTimeUs) {
        SpriteAnimator.Options opts = new SpriteAnimator.Options();
        opts.inFrameDuration = getAnimationDurationMs();

        SpriteAnimator animator = SpriteAnimator.create(sprite, opts);
        animator.start();

        ActiveTouch touch = new ActiveTouch(animator, touchEvent.x, touchEvent.y, touchEvent.timeUs);
        touch.advanceTo(presentationTimeUs);
        activeTouches.add(touch);
    }

    /**
     * Each DOWN or POINT_DOWN is timed by its offset in ms from the first event in the list, times
     * 1000, plus startTimeUs; e.g. an event 250 ms after the first, with startTimeUs 2,000,000, is
     * due at 2,250,000 us. Every event is recycled and other actions are dropped. An empty list
     * throws on get(0). The result replaces any schedule not yet consumed.
     */
    private void scheduleTouchEvents(long startTimeUs, @NonNull List<TouchEvent> touchEvents) {
        List<TimedTouch> timedTouches = new ArrayList<>();
        long offsetTimeMs = touchEvents.get(0).getEventTime();
        for (TouchEvent event : touchEvents) {
            TouchEvent.TouchAction action = event.getAction();
            if (action != TouchEvent.TouchAction.DOWN &&
                    action != TouchEvent.TouchAction.POINT_DOWN) {
                event.recycle();
                continue;
            }

            long eventTimeUs = (event.getEventTime() - offsetTimeMs) * 1000L;
            TimedTouch touch = new TimedTouch(startTimeUs + eventTimeUs, event);
            timedTouches.add(touch);
            event.recycle();
        }
        synchronized (lock) {
            pendingTouches = timedTouches;
        }
    }

    private long getAnimationDurationMs() {
        return animationDurationMs;
    }

    @Override
    protected IFilterControl getFilterControl() {
        return control;
    }

    @Override
    protected void initialize(FrameBuffer mainFb) {
        // TILED throws here, so a filter built with that type fails at initialization.
        switch (spriteType) {
            case SEQUENCE:
                sprite = SequenceSprite.createFromUri(sequenceUris, 1);
                break;
            case TILED:
                throw new RuntimeException("Not yet implemented");
        }

        // Width over height of the main frame buffer; onResizeEvent keeps it current for render's
        // scaling.
        aspectRatio = (float) mainFb.getWidth() / mainFb.getHeight();
        renderer = new OpacityRenderer(Texture.Type.TEXTURE_2D);
    }

    @Override
    protected void onResizeEvent(int width, int height) {
        aspectRatio = (float) width / height;
    }

    @AnyThread
    @Override
    protected boolean onTouchEvent(TouchEvent event) {
        // While touches are turned off through setAcceptingTouches, the event is reported
        // unhandled and nothing starts.
        if (!acceptingTouches) {
            return false;
        }

        startTouch(event);

        return true;
    }

    @Override
    protected void release() {
        // Animators are released before the sprite they were made from. Both fields are then
        // nulled, so initialize must run again before further drawing.
        releaseActiveTouches();
        sprite.release();
        renderer.release();

        sprite = null;
        renderer = null;
    }

    @Override
    protected void render(FrameBuffer target, long elapsedTimeUs, long presentationTimeUs) {
        // Draws each running animation and removes stopped ones in the same pass; the iterator
        // lets removal happen mid-loop.
        Iterator<ActiveTouch> iter = activeTouches.iterator();
        while (iter.hasNext()) {
            ActiveTouch touch = iter.next();
            SpriteAnimator animator = touch.animator;
            if (animator.isRunning()) {
                // All blend modes currently share the same blend function.
                switch (animator.getBlendMode()) {
                    default:
                        GLES20.glEnable(GLES20.GL_BLEND);
                        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA suits textures whose color is already
                        // multiplied by alpha. Blending is turned off again after each draw.
                        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                        break;
                }
                Texture texture = animator.getTexture(vertices);
                if (texture != null) {
                    // The rewind below returns position to 0, so the draw reads all eight floats
                    // and the next frame's put fits. Without it, the next put would overflow this
                    // eight-float buffer.
                    vertexBuffer.put(vertices);
                    ((Buffer) vertexBuffer).rewind();

                    transform.setIdentity();
                    transform.translate(touch.position);

                    // Preserve aspect ratio.
                    float spriteRatio = animator.getSprite().getAspectRatio();
                    // Keeps the sprite's own aspect on a non-square target. A portrait 1080x1920
                    // target (ratio 0.5625), with a square sprite and scale 1, gives x 1 and y
                    // 0.5625, both 540 pixels. A landscape 1920x1080 target gives x 0.5625 and y
                    // 1.
                    if (getTargetAspectRatio() < 1.f) {
                        transform.scale(scale, getTargetAspectRatio() / spriteRatio * scale,  1.f);
                    } else {
                        transform.scale(scale / getTargetAspectRatio(), scale / spriteRatio,  1.f);
                    }

                    renderer.draw(transform, quad.getVertexArray(), 0, quad.getVertexCount(), quad.getCoordsPerVertex(), quad.getVertexStride(), projection, vertexBuffer, texture, quad.getTexCoordStride());
                }
                switch (animator.getBlendMode()) {
                    default:
                        GLES20.glDisable(GLES20.GL_BLEND);
                        break;
                }
            } else {
                // A stopped animator is removed and released. When that empties the list, the
                // listener fires, once each time the last running animation ends here.
                iter.remove();

                animator.release(false);

                if (activeTouches.isEmpty()) {
                    OnAnimationFinishListener listener = animationFinishListener;
                    if (listener != null) {
                        listener.onAnimationFinished();
                    }
                }
            }
        }
    }

    @Override
    protected void update(FrameBuffer source, long elapsedTimeUs, long presentationTimeUs) {
        // Dispatch runs first so a new schedule resets state before anything advances. Touches it
        // just started were already advanced to this time, so the loop gives them zero elapsed
        // time.
        dispatchPendingTouches(presentationTimeUs);
        for (ActiveTouch touch : activeTouches) {
            touch.advanceTo(presentationTimeUs);
        }

        // Deferred touches that are now due start here, already caught up to this frame, and leave
        // the deferred list.
        Iterator<TimedTouch> iter = deferredTouches.iterator();
        while (iter.hasNext()) {
            TimedTouch pendingTouch = iter.next();
            if (pendingTouch.timeUs <= presentationTimeUs) {
                startAnimation(pendingTouch, presentationTimeUs);
                iter.remove();
            }
        }
    }
}
