/*
 * Runs an AbstractRenderer on its own HandlerThread that owns an EGL context and output surface.
 * Public RenderEngine methods check the lifecycle (init called, not released) and forward to
 * RenderHandler, which turns them into messages handled in order on that thread. init, setSurface
 * and release block the caller until the render thread has handled their message. In continuous
 * mode, each CMD_FRAME message schedules the next one from fps, then calls onUpdate and
 * onDrawFrame and swaps buffers; in when-dirty mode frames come only from requestRender. The
 * renderer reaches the engine through a weak reference set in init and cleared in release.
 */
package com.navercorp.vtech.vodsdk.renderengine;

import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.AnyThread;

import com.navercorp.vtech.vodsdk.gles.EglCore;
import com.navercorp.vtech.vodsdk.gles.WindowSurface;
import com.navercorp.vtech.vodsdk.gles.EglSurface2;
import com.navercorp.vtech.vodsdk.gles.OffscreenSurface2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

/**
 * <p>RenderEngine handles OpenGL ES operations, include EGL preparation.<br/>
 * It always runs on specific background thread.</p>
 * <p/>
 * <p>Usage:<br/>
 * <ul>
 * <li>Prepare renderer by implementing {@link RenderEngine.AbstractRenderer}.<br/>
 * Renderer should implement the methods below.
 * <ul>
 * <li>{@link RenderEngine.AbstractRenderer#onUpdate(long)} : Main entry of updating per frame.</li>
 * <li>{@link RenderEngine.AbstractRenderer#onDrawFrame(long)} : Drawing per frame, called after onUpdate.</li>
 * <li>{@link RenderEngine.AbstractRenderer#onSurfaceCreated()} : Initialize renderer resources.</li>
 * <li>{@link RenderEngine.AbstractRenderer#onSurfaceDestroyed()} : Finalize renderer resources.</li>
 * </ul>
 * </li>
 * <li>Then declare <code>new RenderEngine(<i>yourRenderer</i>)</code> instance and call {@link #init()} to start.</li>
 * <li>Pass the output surface to {@link #setSurface(Surface)}</li>
 * <li>Call {@link #release()} to release and finalize it.</li>
 * </ul>
 * </p>
 */

public final class RenderEngine {

    static final String TAG = RenderEngine.class.getSimpleName();

    /**
     * Marks code that runs on the render thread. CLASS retention keeps it out of runtime
     * reflection.
     */
    @Documented
    @Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.TYPE})
    @Retention(RetentionPolicy.CLASS)
    public @interface RenderThread { }

    /**
     * In RENDERMODE_WHEN_DIRTY, start() schedules nothing, and frames come only from
     * requestRender.
     */
    public enum RenderMode {
        RENDERMODE_CONTINUOUSLY,
        RENDERMODE_WHEN_DIRTY
    }

    // core handler of renderengine
    static class RenderHandler extends Handler {

        /**
         * There is no setter for fps, so every handler built here schedules at 30 frames per
         * second.
         */
        static final class Builder {

            private final Looper looper;
            private final AbstractRenderer renderer;

            private RenderMode renderMode = RenderMode.RENDERMODE_CONTINUOUSLY;
            private int fps = 30;

            Builder(Looper looper, AbstractRenderer renderer) {

                this.looper = looper;
                this.renderer = renderer;
            }

            Builder setRenderMode(RenderMode renderMode) {

                this.renderMode = renderMode;
                return this;
            }

            RenderHandler build() {

                return new RenderHandler(this);
            }
        }

        /**
         * Pairs a surface with a ConditionVariable, which starts closed. The calling thread blocks
         * in await until the render thread calls open after applying the surface.
         */
        private static final class SurfaceWithCondition {

            private final Surface surface;
            private final ConditionVariable condition;

            SurfaceWithCondition(Surface surface) {

                this.surface = surface;
                condition = new ConditionVariable();
            }

            void await() {
                condition.block();
            }

            Surface getSurface() {
                return surface;
            }

            void open() {
                condition.open();
            }
        }
        // renderengine controlled eglwrapper
        static class EglWrapper {

            private final EglCore eglCore;
            /**
             * A 1x1 offscreen surface that is made current whenever no window surface is set, so
             * the context is usable with no output. It is kept for reuse and freed only in
             * release.
             */
            private final OffscreenSurface2 dummySurface;

            /**
             * Either dummySurface or a WindowSurface; it stays null until the first setSurface
             * call on the render thread.
             */
            private EglSurface2 surface;

            EglWrapper() {

                eglCore = new EglCore(EGL14.eglGetCurrentContext(), 0);
                dummySurface = new OffscreenSurface2(eglCore, 1, 1);
            }

            int getHeight() {
                return surface.getHeight();
            }

            int getWidth() {
                return surface.getWidth();
            }

            void setPresentationTime(long nsecs) {

                surface.setPresentationTime(nsecs);
            }

            void setVSync(boolean useVSyc) {

                eglCore.setVSync(useVSyc);
            }

            /**
             * Unbinds the context before releasing the old window surface, so the surface is never
             * released while current. The dummy is never released here because it is reused. The
             * new surface is made current on the calling thread, which is the render thread.
             */
            private void setSurface(Surface surface) {

                if (this.surface != null && this.surface != dummySurface) {

                    eglCore.makeNothingCurrent();
                    this.surface.releaseEglSurface();
                }

                if (surface == null) {
                    this.surface = dummySurface;
                } else {
                    this.surface = new WindowSurface(eglCore, surface, false);
                }

                this.surface.makeCurrent();
            }

            /**
             * When the current surface is the dummy, releasing surface already frees it, so the
             * second release is skipped.
             */
            private void release() {

                eglCore.makeNothingCurrent();

                surface.releaseEglSurface();
                if (dummySurface != surface) {
                    dummySurface.releaseEglSurface();
                }

                eglCore.release();
            }

            void swapBuffers() {
                surface.swapBuffers();
            }
        }

        private final AbstractRenderer renderer;
        private final int fps;
        private final RenderMode renderMode;

        /**
         * Created in initSurface on the thread calling init, then used only on the render thread.
         */
        EglWrapper eglWrapper;
        /**
         * 0 means no frame has been drawn yet, so the first frame reports 0 elapsed.
         */
        private long lastFrameNs = 0L;
        /**
         * True while the continuous CMD_FRAME loop is scheduled; it is read and written only on
         * the render thread.
         */
        private boolean rendering;
        /**
         * Set after onSurfaceCreated and cleared in releaseEgl; CMD_FRAME throws while it is
         * false.
         */
        private boolean initialized = false;

        RenderHandler(Builder builder) {

            super(builder.looper);

            renderer = builder.renderer;
            renderMode = builder.renderMode;
            fps = builder.fps;
        }

        // config renderengine
        void initSurface(@Nullable Surface surface) {

            // Built on the caller's thread from the EGL context current there (EGL_NO_CONTEXT if
            // none). It then blocks until the render thread has run handleInitSurface, so it must
            // not be called on the render thread.
            eglWrapper = new EglWrapper();

            SurfaceWithCondition surfaceCond = new SurfaceWithCondition(surface);

            sendMessage(obtainMessage(CMD_INIT_SURFACE, surfaceCond));
            surfaceCond.await();
        }

        @RenderThread
        private SurfaceWithCondition handleInitSurface(SurfaceWithCondition surface) {

            // Making the surface current before onSurfaceCreated lets the renderer create GL
            // objects there. onSurfaceChanged is skipped when only the dummy surface is in use.
            eglWrapper.setSurface(surface.getSurface());
            renderer.onSurfaceCreated();
            if (surface.getSurface() != null) {
                renderer.onSurfaceChanged(eglWrapper.getWidth(), eglWrapper.getHeight());
            }

            initialized = true;

            return surface;
        }

        // sets the presentation time of the current frame
        void drawFrame(final long timestampNs) {

            // On another thread this waits until the render thread has set the time. An
            // interrupted wait returns early and the posted runnable still runs later.
            if (isRenderThread()) {

                eglWrapper.setPresentationTime(timestampNs);

            } else {

                final CountDownLatch latch = new CountDownLatch(1);

                post(new Runnable() {

                    @Override
                    public void run() {
                        eglWrapper.setPresentationTime(timestampNs);
                        latch.countDown();
                    }
                });

                try {
                    latch.await();
                } catch (InterruptedException e) {

                }
            }
        }

        @RenderThread
        private void releaseEgl() {

            initialized = false;

            renderer.onSurfaceDestroyed();

            eglWrapper.release();

            getLooper().quit();
        }

        /**
         * Off the render thread it posts without waiting, so the runnable may run after this
         * returns.
         */
        void runOnRenderThread(final Runnable runnable) {

            if (isRenderThread()) {

                runnable.run();

            } else {

                post(runnable);
            }
        }

        private boolean isRenderThread() {
            return Thread.currentThread() == getLooper().getThread();
        }

        /**
         * Off the render thread it blocks on a posted read; an interrupted wait returns 0.
         */
        int getHeight() {

            if (isRenderThread()) {

                return eglWrapper.getHeight();

            } else {

                final CountDownLatch latch = new CountDownLatch(1);
                final int[] height = {0};

                post(new Runnable() {
                    @Override
                    public void run() {
                        height[0] = eglWrapper.getHeight();
                        latch.countDown();
                    }
                });

                try {
                    latch.await();
                } catch (InterruptedException e) {

                }

                return height[0];
            }
        }

        /**
         * Same blocking read as getHeight; an interrupted wait returns 0.
         */
        int getWidth() {

            if (isRenderThread()) {

                return eglWrapper.getWidth();

            } else {

                final CountDownLatch latch = new CountDownLatch(1);
                final int[] width = {0};

                post(new Runnable() {
                    @Override
                    public void run() {
                        width[0] = eglWrapper.getWidth();
                        latch.countDown();
                    }
                });

                try {
                    latch.await();
                } catch (InterruptedException e) {

                }

                return width[0];
            }
        }

        @RenderThread
        private void handleFrame() {

            // For example, frames handled 33,000,000 ns apart give elapsedUs = 33000. The first
            // frame gives 0 because lastFrameNs is seeded with now.
            long now = System.nanoTime();

            if (lastFrameNs == 0) {
                lastFrameNs = now;
            }
            long elapsedUs = (now - lastFrameNs) / 1000;
            lastFrameNs = now;

            renderer.onUpdate(elapsedUs);
            renderer.onDrawFrame(elapsedUs);

            eglWrapper.swapBuffers();
            GLES20.glFlush();
        }

        private static final int CMD_INIT_SURFACE = 0;
        private static final int CMD_START = 1;
        private static final int CMD_STOP = 2;
        private static final int CMD_RELEASE_EGL = 3;
        private static final int CMD_FRAME = 4;
        private static final int CMD_SET_SURFACE = 5;
        private static final int CMD_NOTIFY_SIZE_CHANGED = 6;

        @Override
        @RenderThread
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case CMD_INIT_SURFACE:
                    // The handler returns the holder only after onSurfaceCreated and
                    // onSurfaceChanged, so the caller of init wakes after both.
                    handleInitSurface((SurfaceWithCondition) msg.obj).open();
                    break;
                case CMD_START:

                    // A second start while rendering does not start a second loop. In when-dirty
                    // mode start does nothing.
                    if (!rendering && renderMode == RenderMode.RENDERMODE_CONTINUOUSLY) {

                        rendering = true;

                        sendEmptyMessage(CMD_FRAME);
                    }

                    break;
                case CMD_STOP:
                    // Only clears the flag, so a CMD_FRAME already queued still draws one more
                    // frame but does not schedule another.
                    rendering = false;
                    break;
                case CMD_RELEASE_EGL:
                    // The condition opens after the looper has quit, so release() returns only
                    // once EGL is gone.
                    releaseEgl();
                    ((ConditionVariable) msg.obj).open();
                    break;
                case CMD_FRAME:

                    // Drops any other queued CMD_FRAME, such as extra requestFrame calls or the
                    // delayed next tick, so several requests collapse into this one frame.
                    removeMessages(CMD_FRAME);

                    if (!initialized) {
                        throw new IllegalStateException(TAG + ": CMD_FRAME on uninitialized state");
                    }

                    if (rendering && renderMode == RenderMode.RENDERMODE_CONTINUOUSLY) {

                        // The delay is 1000 / 30 = 33.33 ms, which the cast truncates to 33. It is
                        // scheduled before drawing, so a frame taking over 33 ms is followed at
                        // once by the next.
                        sendEmptyMessageDelayed(CMD_FRAME, (long) (1000.0f / (float) fps));
                    }

                    handleFrame();

                    break;

                case CMD_SET_SURFACE:

                    // The caller is woken before onSurfaceChanged runs. Queuing the size notice at
                    // the front makes it run before any frame already waiting, including after a
                    // switch to the dummy surface.
                    handleSetSurface((SurfaceWithCondition) msg.obj).open();
                    Log.i(TAG, "set surface (width : " + eglWrapper.getWidth() + ", height : " + eglWrapper.getHeight() + ")");
                    if (initialized) {
                        sendMessageAtFrontOfQueue(obtainMessage(CMD_NOTIFY_SIZE_CHANGED));
                    }

                    break;

                case CMD_NOTIFY_SIZE_CHANGED:
                    renderer.onSurfaceChanged(eglWrapper.getWidth(), eglWrapper.getHeight());
                    break;

                default:
                    throw new IllegalArgumentException("Undefined message: " + msg.what);
            }
        }

        @RenderThread
        private SurfaceWithCondition handleSetSurface(SurfaceWithCondition surface) {

            eglWrapper.setSurface(surface.getSurface());

            return surface;
        }

        void startRendering() {

            sendEmptyMessage(CMD_START);
        }

        void stopRendering() {

            sendEmptyMessage(CMD_STOP);
        }

        void releaseAndWait() {

            ConditionVariable condition = new ConditionVariable();

            // Front of the queue lets the release run ahead of pending frames. It blocks the
            // caller, so it must not be called on the render thread.
            sendMessageAtFrontOfQueue(obtainMessage(CMD_RELEASE_EGL, condition));

            condition.block();
        }

        void setSurface(@Nullable Surface surface) {

            SurfaceWithCondition surfaceCond = new SurfaceWithCondition(surface);

            // Front of the queue applies the surface before pending frames. It blocks the caller
            // until the new surface is current.
            sendMessageAtFrontOfQueue(obtainMessage(CMD_SET_SURFACE, surfaceCond));
            surfaceCond.await();
        }

        /**
         * The frame is queued from every thread, so a request made while drawing runs after the
         * current frame. Works in both render modes.
         */
        void requestFrame() {

            // Only the render thread can read initialized here. From other threads, an
            // uninitialized state is reported when CMD_FRAME is handled instead.
            if (isRenderThread() && !initialized) {
                throw new IllegalStateException(TAG + ": CMD_FRAME on uninitialized state");
            }

            sendEmptyMessage(CMD_FRAME);
        }
    }

    /**
     * <p>Holds rendering procedure.<br/>
     * RenderEngine calls this renderer per frame.
     * </p>
     */
    public static abstract class AbstractRenderer {

        /**
         * Held weakly, so the renderer alone does not keep the engine reachable; null when
         * detached.
         */
        private WeakReference<RenderEngine> engineRef;

        /**
         * Implement initialization of renderer resources.
         *
         * @note Called by RenderEngine.
         */
        protected abstract void onSurfaceCreated();

        /**
         * Called with the surface size after onSurfaceCreated when init had a non-null surface,
         * and after every later setSurface.
         */
        protected void onSurfaceChanged(int width, int height) {}

        /**
         * Update renderer
         */
        protected abstract void onUpdate(long elapsedUs);

        /**
         * Implement drawing frame using update result of {@link #onUpdate(long)}
         *
         * @param elapsedUs elapsed duration since the previous frame
         * @note Called by RenderEngine.
         */
        protected abstract void onDrawFrame(long elapsedUs);

        /**
         * Sets the presentation time of the current frame on the output surface.
         *
         * @param timestampNs Timestamp of the frame
         */
        protected final void submitFrame(long timestampNs) {

            // Calls on a detached renderer are silently ignored.
            if (!isAttached()) {
                return;
            }

            engineRef.get().dispatchFrame(timestampNs);
        }

        /**
         * Implement finalization of renderer resources.
         *
         * @note Called by RenderEngine.
         */
        protected abstract void onSurfaceDestroyed();

        /**
         * Returns -1 when detached; the engine also returns -1 before init or after release.
         */
        protected final int getHeight() {

            if (!isAttached()) {
                return -1;
            }

            return engineRef.get().getHeight();
        }

        protected final int getWidth() {

            if (!isAttached()) {
                return -1;
            }

            return engineRef.get().getWidth();
        }

        protected final void postToRenderThread(Runnable runnable) {

            // The null check comes before the attachment check, so null throws even when detached.
            if (runnable == null) {
                throw new NullPointerException("runnable == null");
            }

            if (!isAttached()) {
                return;
            }

            engineRef.get().postRunnable(runnable);
        }

        @AnyThread
        protected final Handler getHandler() {

            // When detached, each call returns a new Handler on the main looper. When attached, it
            // returns the engine's RenderHandler, whose posts run on the render thread.
            if (!isAttached()) {

                return new Handler(Looper.getMainLooper());
            }

            return engineRef.get().getHandler();
        }

        protected final void requestRender() {

            if (!isAttached()) {
                return;
            }

            // The engine throws IllegalStateException if it is not initialized.
            engineRef.get().requestRender();
        }

        /**
         * Retain reference of RenderEngine to upper level.
         */
        private void setEngine(@Nullable RenderEngine engine) {

            engineRef = engine != null ? new WeakReference<RenderEngine>(engine) : null;
        }

        private boolean isAttached() {
            return engineRef != null && engineRef.get() != null;
        }
    }

    private final AbstractRenderer renderer;
    private final RenderMode renderMode;

    /**
     * Both stay null until init, and release sets them back to null.
     */
    private HandlerThread renderThread;
    private RenderHandler handler;
    /**
     * Once true, every public method except release, getWidth and getHeight throws.
     */
    private boolean released;
    /**
     * Holds a surface given before init; init passes it on, and null means the dummy surface.
     */
    private Surface pendingSurface;

    /**
     * <p>Constructor of RenderEngine<br/>
     * Declared RenderEngine is rendering frames automatically as fps level.
     * </p>
     *
     * @param renderer Renderer for rendering.
     */
    public RenderEngine(@NonNull AbstractRenderer renderer) {
        this(renderer, RenderMode.RENDERMODE_CONTINUOUSLY);
    }

    /**
     * <p>Constructor of RenderEngine<br/>
     * Declared RenderEngine's render mode depends on given argument.
     * </p>
     *
     * @param renderer   Renderer for rendering.
     * @param renderMode Render mode.
     */
    public RenderEngine(@NonNull AbstractRenderer renderer, @NonNull RenderMode renderMode) {

        if (renderer == null) {
            throw new NullPointerException(TAG + ": renderer == null");
        }

        if (renderMode == null) {
            throw new NullPointerException(TAG + ": renderMode == null");
        }

        this.renderer = renderer;
        this.renderMode = renderMode;
    }

    public int getHeight() {

        // Returns -1 before init or after release; otherwise it may block on a read from the
        // render thread.
        if (isReleased() || !isInitialized()) {

            return -1;
        }

        return handler.getHeight();
    }

    public int getWidth() {

        if (isReleased() || !isInitialized()) {

            return -1;
        }

        return handler.getWidth();
    }

    private boolean isInitialized() {
        // release nulls handler, so this is false after release too; callers check isReleased
        // first.
        return handler != null;
    }

    private boolean isReleased() {
        return released;
    }

    /**
     * Request a frame.
     */
    private void requestRender() {

        if (isReleased()) {
            throw new IllegalStateException(TAG + ": called requestRender() after released");
        }

        if (!isInitialized()) {
            throw new IllegalStateException(TAG + ": called requestRender() before initialized");
        }

        handler.requestFrame();
    }

    /**
     * Prepare rendering resources.
     */
    public void init() {

        // Calling it again after a successful init does nothing. The renderer is attached and
        // handler assigned before initSurface blocks, so onSurfaceCreated can already use the
        // renderer's engine helpers.
        if (isReleased()) {
            throw new IllegalStateException(TAG + ": called init() after released");
        }

        if (isInitialized()) {

            return;
        }

        renderer.setEngine(this);

        renderThread = new HandlerThread(TAG + "Thread");
        renderThread.start();

        handler = new RenderHandler.Builder(renderThread.getLooper(), renderer)
                .setRenderMode(renderMode)
                .build();

        handler.initSurface(pendingSurface);
    }

    /**
     * <p>Release RenderEngine and its renderer.<br/>
     * This method request {@link RenderEngine.AbstractRenderer#onSurfaceDestroyed()} and block caller thread until renderer finish the method.
     * </p>
     */
    public void release() {

        // Release before init only marks the engine released. After init, it blocks until
        // onSurfaceDestroyed and EGL teardown finish, then detaches the renderer.
        if (isReleased()) {
            return;
        }

        if (isInitialized()) {

            handler.releaseAndWait();
            renderer.setEngine(null);

            renderThread = null;
            handler = null;
        }

        released = true;
    }

    /**
     * <p>Set surface for rendering.</p>
     *
     * @param surface Surface to render.
     */
    public void setSurface(@Nullable Surface surface) {

        if (isReleased()) {
            throw new IllegalStateException(TAG + ": called setSurface() after released");
        }

        // Before init the surface replaces any earlier pending one. After init the call blocks
        // until the render thread has made it current.
        if (isInitialized()) {

            handler.setSurface(surface);

        } else {

            pendingSurface = surface;
        }
    }

    /**
     * <p>Start rendering frames at the fixed frame rate in continuous mode.</p>
     */
    public void start() {

        if (isReleased()) {
            throw new IllegalStateException(TAG + ": called start() after released");
        }

        if (!isInitialized()) {
            throw new IllegalStateException(TAG + ": called start() before initialized");
        }

        // In when-dirty mode the message is handled but schedules nothing.
        handler.startRendering();
    }

    /**
     * <p>Stop rendering frames at the fixed frame rate.</p>
     */
    public void stop() {

        if (isReleased()) {
            throw new IllegalStateException(TAG + ": called stop() after released");
        }

        if (!isInitialized()) {
            throw new IllegalStateException(TAG + ": called start() before initialized");
        }

        // Takes effect on the render thread; a frame already queued may still be drawn.
        handler.stopRendering();
    }

    private void dispatchFrame(long timestampNs) {

        // Reached through submitFrame; it blocks off the render thread until the presentation time
        // is set.
        handler.drawFrame(timestampNs);
    }

    private void postRunnable(Runnable runnable) {

        handler.runOnRenderThread(runnable);
    }

    private Handler getHandler() {

        return handler;
    }
}
