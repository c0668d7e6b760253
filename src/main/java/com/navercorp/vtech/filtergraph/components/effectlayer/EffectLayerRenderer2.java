/*
 * Renders video frames through chains of effect layers and copies the result onto the output
 * surface. Frames arrive in two ways: showFrame blocks until the render thread has drawn the
 * frame, and the sync queue is polled by onUpdate while frame pulling is on. Each frame is copied
 * into the master layer's input target, and a synced pair also fills the slave layer's input
 * target. The last frame kind sets the state, and onUpdate and onDrawFrame switch on that state to
 * advance and draw the master, slave and merged layers in that order. Filter add, insert and
 * release calls may come from any thread and are handed to the render thread; a small timer turns
 * frame timestamps into per-update elapsed times.
 */
package com.navercorp.vtech.filtergraph.components.effectlayer;

import android.opengl.GLES20;
import android.os.ConditionVariable;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.AnyThread;

import com.navercorp.vtech.filtergraph.MediaFrame;
import com.navercorp.vtech.filtergraph.VideoFrame;
import com.navercorp.vtech.filtergraph.components.multiclip.MovieClip;
import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.FilterManager;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.filter.engine.TouchEvent;
import com.navercorp.vtech.vodsdk.filter.engine.TouchEventQueue;
import com.navercorp.vtech.vodsdk.previewer.MultiTransitionFilter;
import com.navercorp.vtech.vodsdk.previewer.TextureDrawer;
import com.navercorp.vtech.vodsdk.previewer.TextureTarget;
import com.navercorp.vtech.vodsdk.previewer.TimelineFilter;
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.RenderEngine;
import com.navercorp.vtech.vodsdk.renderengine.RenderTarget;
import com.navercorp.vtech.vodsdk.renderengine.Texture;

import java.util.Comparator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Owns one shared FrameBuffer and TextureDrawer. Every layer pass points them at its own targets
 * and then restores them; both exist only between onSurfaceCreated and onSurfaceDestroyed.
 */
class EffectLayerRenderer2 extends RenderEngine.AbstractRenderer {
    private static final String TAG = "e";

    private final EffectLayerRenderer masterLayer = new EffectLayerRenderer();
    private final EffectLayerRenderer slaveLayer = new EffectLayerRenderer();
    /**
     * Built in the constructor with the caller's comparator, unlike the two layers above; it runs
     * last, on top of the master layer's held output.
     */
    private final EffectLayerRenderer mergedLayer;
    private FrameBuffer frameBuffer;
    private TextureDrawer textureDrawer;
    /**
     * Touch events waiting to be handed to the merged layer. Set to null once the surface is
     * destroyed, so readers copy it to a local and check for null.
     */
    private TouchEventQueue filterEngine;
    private final FrameSyncQueue frameSkipper;
    /**
     * While false, onUpdate ignores the sync queue and only frames given to showFrame are drawn.
     */
    private final AtomicBoolean framePullEnabled = new AtomicBoolean(false);
    private final AtomicReference<PtsFeedbackListener> ptsListener = new AtomicReference<>();
    private int viewWidth;
    private int viewHeight;
    /**
     * Volatile because other threads check it before posting work. It is IDLE until the surface is
     * created, SINGLE or MULTIPLE after that according to the last frame kind, and RELEASED once
     * the surface is destroyed.
     */
    private volatile RenderState state = RenderState.IDLE;
    private final FrameTimer timer = new FrameTimer();

    void setPtsListener(PtsFeedbackListener listener) {
        ptsListener.set(listener);
    }

    /**
     * Frames queued here are drawn only while frame pulling is on, at most one per onUpdate call.
     */
    void enqueueFrame(MediaFrame frame) {
        frameSkipper.enqueue(frame);
    }

    /**
     * The frame's texture is copied into the master input target first, which lets the frame be
     * closed right after here. Its timestamp becomes the timer's source time for the next advance.
     */
    private void handleSingleFrame(VideoFrame frame, boolean isDownStream) {
        drawTextureToLayer(masterLayer, frame.getTexture(), frame.getSize());
        timer.setSourceTimeUs(frame.getTimestamp());
        final PtsFeedbackListener listener = ptsListener.get();
        if (listener != null) {
            // The listener is only consulted when one is set. Without a MovieClip source the
            // frame is closed and this throws.
            if (frame.getUserData() instanceof MovieClip) {
                listener.onSingleFrameRendered(frame.getTimestamp(), ((MovieClip) frame.getUserData()).getUuid(), isDownStream);
            } else {
                closeFrame((MediaFrame) frame);
                throw new IllegalArgumentException(TAG + " : Not found media id");
            }
        }
        closeFrame((MediaFrame) frame);
        // In SINGLE, the next draw clears the slave held target instead of rendering the slave
        // layer.
        state = RenderState.SINGLE;
    }

    /**
     * Queues the event and posts one drain step for it, so each post hands at most one event to
     * the merged layer. After the surface is gone the event is dropped, and the post still runs
     * and does nothing.
     */
    @AnyThread
    public void onTouchEvent(TouchEvent event) {
        final TouchEventQueue queue = filterEngine;
        if (queue != null) {
            queue.add(event);
        }
        getHandler().post(this::applyMergedFilters);
    }

    private void applyMergedFilters() {
        final TouchEventQueue queue = filterEngine;
        if (queue == null)
            return;
        TouchEvent touchEvent = queue.poll();
        if (touchEvent != null) {
            mergedLayer.dispatchEvent(touchEvent);
        }
    }

    void setFramePullEnabled(boolean enabled) {
        framePullEnabled.set(enabled);
    }

    /**
     * Adds a transition filter, fed by the master and slave output holders, to the merged layer.
     * The call blocks until the render thread has initialized that filter.
     */
    MultiTransitionFilter.TransitionController getMergedSink() {
        return addFilter(
                MultiClipEffectSink.ClipType.MERGED,
                new MultiTransitionFilter(masterLayer.getOutputHolder(), slaveLayer.getOutputHolder()));
    }

    /**
     * Drops queued frames and resets the timer on the render thread, blocking the caller until
     * that is done; the next advance then starts with zero elapsed time.
     */
    @AnyThread
    public boolean flush() {
        if (state == RenderState.IDLE || state == RenderState.RELEASED) {
            throw new IllegalStateException(buildStateError(state.name(), "flush"));
        }
        ConditionVariable conditionVariable = new ConditionVariable();
        postToRenderThread(() -> resetState(conditionVariable));
        conditionVariable.block();
        return true;
    }

    void showFrame(VideoFrame frame) {
        ConditionVariable conditionVariable = new ConditionVariable();
        postToRenderThread(() -> processFrame(frame, conditionVariable));
        conditionVariable.block();
    }

    /**
     * Treats the frame as a seek: the timer restarts and pending queued frames are dropped. The
     * queue's clock moves to this frame's timestamp before the frame is drawn.
     */
    private void processFrame(VideoFrame frame, ConditionVariable conditionVariable) {
        timer.reset();
        frameSkipper.clear();
        frameSkipper.setClockPosition(frame.getTimestamp());
        try {
            dispatchFrame(frame, false);
        } finally {
            // Opened in finally so the blocked caller is released even when dispatch throws, for
            // example when a listener is set and the frame carries no MovieClip.
            conditionVariable.open();
        }
    }

    /**
     * A synced frame carries both a master and a slave texture and switches the state to MULTIPLE;
     * any other frame switches it to SINGLE. isDownStream is true only for frames pulled in
     * onUpdate.
     */
    private void dispatchFrame(VideoFrame frame, boolean isDownStream) {
        if (frame instanceof TimelineFilter.SyncedFrame) {
            handleDualFrame((TimelineFilter.SyncedFrame) frame, isDownStream);
        } else {
            handleSingleFrame(frame, isDownStream);
        }
    }

    /**
     * Called from onUpdate; hands the timer's values and the shared framebuffer to the layer's
     * renderCurrent.
     */
    private void updateLayerTiming(EffectLayerRenderer layer, long elapsedTimeUs, long sourceTimeUs) {
        layer.renderCurrent(frameBuffer, elapsedTimeUs, sourceTimeUs);
    }

    private void updateMergedTiming(long elapsedTimeUs, long sourceTimeUs) {
        mergedLayer.renderCurrent(frameBuffer, elapsedTimeUs, sourceTimeUs);
    }

    /**
     * Works like the single case but also fills the slave layer's input target from the slave
     * texture and size, and reports both media ids together.
     */
    private void handleDualFrame(TimelineFilter.SyncedFrame frame, boolean isDownStream) {
        drawTextureToLayer(masterLayer, frame.getTexture(), frame.getSize());
        drawTextureToLayer(slaveLayer, frame.getSlaveTexture(), frame.getSlaveSize());
        timer.setSourceTimeUs(frame.getTimestamp());
        final PtsFeedbackListener listener = ptsListener.get();
        if (listener != null) {
            if (frame.getUserData() instanceof MovieClip) {
                listener.onDualFrameRendered(frame.getTimestamp(), ((MovieClip) frame.getUserData()).getUuid(), ((MovieClip) frame.getSlaveMediaId()).getUuid(), isDownStream);
            } else {
                closeFrame((MediaFrame) frame);
                throw new IllegalArgumentException(TAG + " : Not found media id");
            }
        }
        closeFrame((MediaFrame) frame);
        state = RenderState.MULTIPLE;
    }

    /**
     * The state is checked on the caller's thread; the filter is then freed later on the render
     * thread without waiting.
     */
    private void releaseFilterOnRenderThread(final Filter filter) {
        if (state == RenderState.IDLE || state == RenderState.RELEASED) {
            throw new IllegalStateException(buildStateError(state.name(), "releaseFilter"));
        }

        postToRenderThread(() -> releaseFilter(filter));
    }

    /**
     * The filter is taken out of the layer's list on the calling thread first; its release is then
     * posted to the render thread.
     */
    @AnyThread
    public void removeFilter(MultiClipEffectSink.ClipType type, Filter filter) {
        getLayer(type).removeFilter(filter);
        releaseFilterOnRenderThread(filter);
    }

    /**
     * Calls start on the chosen layer directly on the calling thread.
     */
    public void clearClip(MultiClipEffectSink.ClipType type) {
        getLayer(type).start();
    }

    private enum RenderState {
        IDLE, SINGLE, MULTIPLE, RELEASED
    }

    /**
     * Overwrites the engine's elapsed time with the values onUpdate stored in the timer, so
     * updating and drawing use the same times. Layers render into the framebuffer's own targets,
     * and only at the end is the framebuffer detached and its texture drawn to the surface at the
     * view size.
     */
    @Override
    protected void onDrawFrame(long elapsedTimeUs) {
        elapsedTimeUs = timer.getElapsedUs();
        final long sourceTimeUs = timer.getLastTimeUs();
        switch (state) {
            case SINGLE: {
                renderLayerWithEffect(masterLayer, elapsedTimeUs, sourceTimeUs);
                // Clearing the slave held target keeps a slave image left by an earlier dual frame
                // from staying there while one source is shown.
                clearLayer(slaveLayer);
                renderMergedOutput(elapsedTimeUs, sourceTimeUs);
                break;
            }
            case MULTIPLE: {
                renderLayerWithEffect(masterLayer, elapsedTimeUs, sourceTimeUs);
                renderLayerWithEffect(slaveLayer, elapsedTimeUs, sourceTimeUs);
                renderMergedOutput(elapsedTimeUs, sourceTimeUs);
                break;
            }
            default: {
                // IDLE and RELEASED have no targets to draw into, so rendering is refused.
                throw new IllegalStateException(buildStateError(state.name(), "render"));
            }
        }

        // 결과를 textureDrawer를 이용해 surface에 복사한다.
        frameBuffer.unbindWithDetach();
        {
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            textureDrawer.draw(frameBuffer.getRenderTarget().getTexture(), Matrix.identity());
        }

        // The microsecond source time is multiplied by 1000 for the submitted timestamp, e.g.
        // 33,333 becomes 33,333,000. Attaching again afterwards makes the next frame's layer
        // passes draw offscreen.
        submitFrame(sourceTimeUs * 1000);
        frameBuffer.bindWithAttach();
    }

    @Override
    protected void onSurfaceChanged(int width, int height) {
        viewWidth = width;
        viewHeight = height;

        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = FrameBuffer.create(TAG + ".FrameBuffer", viewWidth, viewHeight);
            frameBuffer.bindWithAttach();
        }

        Size s = new Size(width, height);
        mergedLayer.setEngineSize(width, height);
        masterLayer.resizeOutput(s);
        slaveLayer.resizeOutput(s);
    }

    @Override
    protected void onUpdate(long elapsedTimeUs) {
        if (framePullEnabled.get()) {
            final VideoFrame nextFrame = frameSkipper.pollNextFrame();
            if (nextFrame != null) {
                dispatchFrame(nextFrame, true);
            }
        }

        // Runs after the pulled frame set the source time and before the layers read the timer;
        // otherwise the layers would see the previous frame's times.
        timer.advance();
        elapsedTimeUs = timer.getElapsedUs();
        final long sourceTimeUs = timer.getLastTimeUs();
        switch (state) {
            case SINGLE: {
                updateLayerTiming(masterLayer, elapsedTimeUs, sourceTimeUs);
                updateMergedTiming(elapsedTimeUs, sourceTimeUs);
                break;
            }
            case MULTIPLE: {
                updateLayerTiming(masterLayer, elapsedTimeUs, sourceTimeUs);
                updateLayerTiming(slaveLayer, elapsedTimeUs, sourceTimeUs);
                updateMergedTiming(elapsedTimeUs, sourceTimeUs);
                break;
            }
            default: {
                throw new IllegalStateException(buildStateError(state.name(), "update"));
            }
        }
    }

    private void resetState(ConditionVariable conditionVariable) {
        timer.reset();
        frameSkipper.clear();
        conditionVariable.open();
    }

    /**
     * Resizes the layer's input to the frame size and points the framebuffer at that input target.
     * It clears the target to transparent, draws the texture unchanged, then restores the previous
     * target; glFlush submits the queued copy commands.
     */
    private void drawTextureToLayer(EffectLayerRenderer layer, Texture texture, Size size) {
        layer.resizeInput(size);
        final RenderTarget inTexture = frameBuffer.getRenderTarget();
        frameBuffer.setRenderTarget(layer.getInputTarget(), false);
        {
            GLES20.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            textureDrawer.draw(texture, Matrix.identity());
        }
        frameBuffer.setRenderTarget(inTexture, false);
        GLES20.glFlush();
    }

    /**
     * Runs in three steps: the input target is copied into the output target, the layer's filters
     * render on the framebuffer, and the target bound after that is copied into the held target.
     * Reading the bound target after render, rather than assuming the output target, picks up the
     * result wherever the filters left it. The caller's target is restored at the end.
     */
    private void renderLayerWithEffect(EffectLayerRenderer layer, long elapsedTimeUs, long sourceTimeUs) {
        final RenderTarget surface = frameBuffer.getRenderTarget();
        frameBuffer.setRenderTarget(layer.getOutputTarget(), false);
        {
            GLES20.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            textureDrawer.draw(layer.getInputTarget().getTexture(), Matrix.identity());
        }
        layer.render(frameBuffer, elapsedTimeUs, sourceTimeUs);
        final RenderTarget texture = frameBuffer.getRenderTarget();
        frameBuffer.setRenderTarget(layer.getHeldTarget(), false);
        {
            GLES20.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            textureDrawer.draw(texture.getTexture(), Matrix.identity());
        }
        frameBuffer.setRenderTarget(surface, false);
    }

    private void clearLayer(EffectLayerRenderer layer) {
        final RenderTarget surface = frameBuffer.getRenderTarget();
        frameBuffer.setRenderTarget(layer.getHeldTarget(), false);
        {
            GLES20.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        frameBuffer.setRenderTarget(surface, false);
    }

    /**
     * Draws into whatever target the framebuffer holds when called, which in onDrawFrame is the
     * one the layer passes restored. Only the master held texture is drawn here directly; the
     * slave output is not.
     */
    private void renderMergedOutput(long elapsedTimeUs, long sourceTimeUs) {
        GLES20.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        textureDrawer.draw(masterLayer.getHeldTarget().getTexture(), Matrix.identity());
        mergedLayer.render(frameBuffer, elapsedTimeUs, sourceTimeUs);
    }

    @Override
    protected void onSurfaceCreated() {
        viewWidth = getWidth();
        viewHeight = getHeight();
        textureDrawer = new TextureDrawer(new TextureTarget(TextureTarget.TextureKind.TEXTURE_2D));
        frameBuffer = FrameBuffer.create(TAG + ".FrameBuffer", viewWidth, viewHeight);
        frameBuffer.bindWithAttach();
        masterLayer.allocateTargets(viewWidth, viewHeight);
        slaveLayer.allocateTargets(viewWidth, viewHeight);
        state = RenderState.SINGLE;
    }

    @Override
    protected void onSurfaceDestroyed() {
        masterLayer.release();
        slaveLayer.release();
        mergedLayer.release();
        frameBuffer.release();
        textureDrawer.releaseProgram(true);
        filterEngine.release();
        filterEngine = null;
        frameBuffer = null;
        textureDrawer = null;
        state = RenderState.RELEASED;
    }

    /**
     * Close failures are printed and swallowed so they neither stop the render loop nor replace
     * the exception thrown right after.
     */
    private void closeFrame(MediaFrame frame) {
        try {
            frame.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void releaseFilter(final Filter filter) {
        FilterManager.releaseFilter(filter);
    }

    /**
     * Initializes the filter on the render thread against the shared framebuffer. Without a
     * listener the latch starts at 1 and the caller waits for the countdown; with one it starts at
     * 0, so await returns at once.
     */
    private <E extends IFilterControl> E addFilterAndWait(@NonNull final Filter filter, @Nullable Filter.OnFilterAddedListener<E> listener) {
        E result = null;
        if (state == RenderState.IDLE || state == RenderState.RELEASED) {
            throw new IllegalStateException(buildStateError(state.name(), "initializeFilter"));
        }

        final boolean needCallback = listener != null;
        CountDownLatch latch;
        // Only blocks when no listener is given; otherwise the listener is notified on the render thread.
        latch = new CountDownLatch(needCallback ? 0 : 1);

        postToRenderThread(() -> addFilterOnThread(filter, needCallback, listener, latch));

        try {
            latch.await();
            // The cast is unchecked, so a wrong type parameter fails only where the caller uses
            // the result.
            result = (E) FilterManager.getFilterControl(filter);
        } catch (InterruptedException e) {
            // An interrupt stops the wait and yields null, while the posted initialization still
            // runs.
            return null;
        }

        return result;
    }

    /**
     * The listener is called here on the render thread, right after initialization and before the
     * latch is counted down.
     */
    private void addFilterOnThread(Filter filter, boolean needCallback, Filter.OnFilterAddedListener listener, CountDownLatch latch) {
        FilterManager.initializeFilter(frameBuffer, filter);
        if (needCallback) {
            listener.onFilterAdded(FilterManager.getFilterControl(filter));
        }
        latch.countDown();
    }

    /**
     * Appends to the chosen layer on the calling thread, then blocks until the render thread has
     * initialized the filter.
     */
    @AnyThread
    public <T extends IFilterControl> T addFilter(MultiClipEffectSink.ClipType type, Filter filter) {
        getLayer(type).addFilter(filter);
        return addFilterAndWait(filter, null);
    }

    @AnyThread
    public <T extends IFilterControl> T insertFilter(MultiClipEffectSink.ClipType type, int position, Filter filter) {
        getLayer(type).insertFilter(position, filter);
        return addFilterAndWait(filter, null);
    }

    @AnyThread
    public <E extends IFilterControl> void insertFilterWithListener(MultiClipEffectSink.ClipType type, int position, Filter filter, Filter.OnFilterAddedListener<E> listener) {
        getLayer(type).insertFilter(position, filter);
        addFilterAndWait(filter, listener);
    }

    public IFilterControl getFilter(MultiClipEffectSink.ClipType type, int position) {
        return getLayer(type).getFilter(position);
    }

    /**
     * MERGED maps to the layer built with the comparator; a null type makes the switch throw
     * NullPointerException.
     */
    private EffectLayerRenderer getLayer(MultiClipEffectSink.ClipType type) {
        switch (type) {
            case MASTER:
                return masterLayer;
            case SLAVE:
                return slaveLayer;
            case MERGED:
                return mergedLayer;
            default:
                throw new IllegalArgumentException(TAG + " : Invalid type");
        }
    }

    private String buildStateError(String reason, String method) {
        return TAG + "Invalid command ! (current : " + reason + ", req : " + method + ")";
    }

    /**
     * Only the touch queue and the layers are created here; GL resources wait for
     * onSurfaceCreated, so the state stays IDLE until then.
     */
    EffectLayerRenderer2(@NonNull FrameSyncQueue skipper, Comparator<Filter> comparator) {
        frameSkipper = skipper;
        filterEngine = TouchEventQueue.create();
        mergedLayer = new EffectLayerRenderer(comparator);
    }

    /**
     * Turns successive frame timestamps into elapsed times between updates, clamped to a range.
     */
    private static class FrameTimer {
        private long sourceTimeUs;
        /**
         * A negative value marks that there is no previous time, as after construction or reset.
         */
        private long lastTimeUs = -1;
        private long elapsedUs;

        void setSourceTimeUs(long timeUs) {
            this.sourceTimeUs = timeUs;
        }

        long getLastTimeUs() {
            return lastTimeUs;
        }

        long getElapsedUs() {
            return elapsedUs;
        }

        void reset() {
            lastTimeUs = -1;
        }

        /**
         * After a reset the first call takes the source time as the last time, so it reports zero
         * elapsed time.
         */
        void advance() {
            if (lastTimeUs < 0) {
                lastTimeUs = sourceTimeUs;
            }

            elapsedUs = sourceTimeUs - lastTimeUs;
            lastTimeUs = sourceTimeUs;

            // Backwards jumps and gaps over 100,000 µs count as zero. With a last time of
            // 1,000,000 and a source of 1,033,333 the result is 33,333, but a source of 1,200,000
            // or 500,000 gives 0.
            if (elapsedUs < 0 || elapsedUs > 100000) {
                elapsedUs = 0;
            }
        }
    }

    /**
     * Called on the render thread after a frame is copied into the layers and before it is closed.
     * isDownStream is true for frames pulled in onUpdate and false for showFrame.
     */
    interface PtsFeedbackListener {
        void onSingleFrameRendered(long pts, String mediaId, boolean isDownStream);

        void onDualFrameRendered(long pts, String mainMediaId, String subMediaId, boolean isDownStream);
    }
}
