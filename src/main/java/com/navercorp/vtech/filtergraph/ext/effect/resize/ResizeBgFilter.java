/*
 * Builds a background layer and a resized foreground from one input frame by chaining four child
 * filters: solid color, crop, blur and resize. Each render copies the incoming target's texture
 * into a shared render target, which the crop and resize children reach through a lazy wrapper. It
 * then points the frame buffer at a separate blur target and lets the children draw. Each update
 * drains queued touch events into the resize child and recreates the blur target when the size
 * recorded by initialize or onResizeEvent differs. A control object switches the children on and
 * off per background mode and forwards scale, rotation and translate settings to the resize child.
 */
package com.navercorp.vtech.filtergraph.ext.effect.resize;

import android.opengl.GLES20;
import android.util.Range;
import android.util.Size;

import com.navercorp.vtech.filtergraph.ext.effect.LazyEvaluation;
import com.navercorp.vtech.filtergraph.ext.effect.program.FullFrameRect;
import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.filter.engine.TouchEvent;
import com.navercorp.vtech.vodsdk.filter.engine.TouchEventQueue;
import com.navercorp.vtech.vodsdk.previewer.GaussianBlurFilter;
import com.navercorp.vtech.vodsdk.previewer.PreviewerRuntimeException;
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.RenderTarget;
import com.navercorp.vtech.vodsdk.renderengine.Texture;
import com.navercorp.vtech.vodsdk.renderengine.Vector3;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

final public class ResizeBgFilter extends Filter {
    /**
     * Holds the copy of the input frame; the crop and resize children get this wrapper, so each
     * evaluate sees whichever target it holds now, including one replaced after a size change.
     */
    private final LazyRenderTarget lazyTarget = new LazyRenderTarget();
    /**
     * Size the blur target should have; it starts at 1x1, is overwritten in initialize and
     * onResizeEvent, and is applied in update.
     */
    private final AtomicReference<Size> targetSize = new AtomicReference<>(new Size(1, 1));
    /**
     * Filled by the control's sendEvent and drained in update.
     */
    private TouchEventQueue eventQueue = TouchEventQueue.create();
    /**
     * Never reassigned, so the copy into the shared target samples the input texture as is.
     */
    private Matrix texMatrix = Matrix.identity();
    /**
     * Target the frame buffer points at when the children render; its size follows targetSize
     * rather than the input target.
     */
    private RenderTarget blurTarget;
    private FullFrameRect frameRect;
    static final private String TAG = ResizeBgFilter.class.getSimpleName();

    private ResizeFilter resizeFilter;

    static String getTag() {
        return TAG;
    }

    @Override
    protected IFilterControl getFilterControl() {
        return control;
    }

    public static class ResizeBgFilterControl implements IFilterControl {
        /**
         * Weak, so the control does not keep the filter alive; each method that reads it does
         * nothing once the filter is collected.
         */
        private WeakReference<ResizeBgFilter> filterRef;
        private SolidColorFilter.SolidColorFilterControl solidColorControl;
        private GaussianBlurFilter.GaussianBlurFilterControl blurControl;
        private IFilterControl cropControl;
        private ResizeFilter.ResizeFilterControl resizeControl;
        private int bgMode;

        /**
         * Casts the child controls to their concrete types, so a control of another type fails
         * here with ClassCastException.
         */
        private ResizeBgFilterControl(
                ResizeBgFilter filter,
                IFilterControl solidColorControl,
                IFilterControl cropControl,
                IFilterControl blurControl,
                IFilterControl resizeControl
        ) {
            this.filterRef = new WeakReference<>(filter);
            this.solidColorControl = (SolidColorFilter.SolidColorFilterControl) solidColorControl;
            this.cropControl = cropControl;
            this.blurControl = (GaussianBlurFilter.GaussianBlurFilterControl) blurControl;
            this.resizeControl = (ResizeFilter.ResizeFilterControl) resizeControl;
            // Starts in mode 0, with crop and blur enabled and solid color disabled.
            this.setBgMode(0);
        }

        public void setRotation(float degree) {
            resizeControl.setRotation(degree);
        }

        public void setScaleFactor(float scale) {
            resizeControl.setPendingScale(scale);
        }

        public boolean isFilterEnabled() {
            ResizeBgFilter filter = filterRef.get();
            return filter != null && filter.isEnabled();
        }

        public void setBlurRadius(int radius) {
            // Blur settings are accepted only in mode 0; in modes 1 and 2 this throws
            // IllegalStateException before the blur child is touched.
            checkBgMode(0);
            blurControl.setBlurRadius(radius);
        }

        @Override
        public void setEnabled(boolean enabled) {
            ResizeBgFilter filter = filterRef.get();
            if (filter != null) {
                filter.setEnabled(enabled);
                // Disabling also drops queued touch events, so they are not dispatched after the
                // filter is enabled again.
                if (!enabled) {
                    filter.clearEvents();
                }
            }
        }

        @Override
        public void setVisible(boolean visible) {
            ResizeBgFilter filter = filterRef.get();
            if (filter != null) {
                filter.setVisible(visible);
            }
        }

        public void sendEvent(TouchEvent ev) {
            ResizeBgFilter filter = filterRef.get();
            // Events sent while the filter is disabled or collected are ignored rather than
            // queued.
            if (filter != null && filter.isEnabled()) {
                filter.enqueueEvent(ev);
            }
        }

        public void setTranslate(Vector3 vec) {
            resizeControl.setPendingTranslate(new Vector3(vec));
        }

        public void setScaleRange(Range<Float> range) {
            resizeControl.setScaleRange(range);
        }

        public void setGestureFinishListener(final OnGestureFinishListener listener) {
            // Adapts the public listener to the resize child's own listener type; with a null
            // listener, the NullPointerException appears only when a gesture finishes.
            resizeControl.setGestureListener(new ResizeFilter.OnGestureFinishListener() {
                @Override
                public void onGestureFinish(float currentScale, Vector3 currentTranslate) {
                    listener.onGestureFinish(currentScale, currentTranslate);
                }
            });
        }

        public void setBlurScaleFactor(float scaleFactor) {
            checkBgMode(0);
            blurControl.setScaleFactor(scaleFactor);
        }

        public void setSolidColor(int color) {
            // A solid color is accepted only in mode 2.
            checkBgMode(2);
            solidColorControl.setColor(color);
        }

        private void checkBgMode(int mode) {
            // The message reports the current mode, not the required one: setSolidColor in mode 0
            // throws with "current state : 0".
            if (this.bgMode != mode) {
                throw new IllegalStateException(TAG + ": current state : " + this.bgMode);
            }
        }

        // 0: cropped and blurred, 1: cropped only, 2: solid color
        public void setBgMode(int mode) {
            // Crop is on in modes 0 and 1, blur only in mode 0, and solid color only in mode 2.
            switch (mode) {
                case 0:
                    solidColorControl.setEnabled(false);
                    cropControl.setEnabled(true);
                    blurControl.setEnabled(true);
                    break;
                case 1:
                    solidColorControl.setEnabled(false);
                    cropControl.setEnabled(true);
                    blurControl.setEnabled(false);
                    break;
                case 2:
                    solidColorControl.setEnabled(true);
                    cropControl.setEnabled(false);
                    blurControl.setEnabled(false);
                    break;
                default:
                    // An unknown mode throws before any child is toggled or bgMode is written, so
                    // the previous mode stays in force.
                    throw new IllegalArgumentException(TAG + ": Not supported Background Mode : " + mode);
            }
            this.bgMode = mode;
        }

        public void setScaleLimitType(int type) {
            resizeControl.setScaleLimitType(type);
        }

        public void setTranslateLimitType(int direction) {
            resizeControl.setTranslateLimitType(direction);
        }
    }

    public interface OnParameterChangeFromControlListener {

    }

    public interface OnGestureFinishListener {
        void onGestureFinish(float currentScale, Vector3 currentTranslate);
    }

    /**
     * Gives children a late-bound handle on the copy target, which is created in initialize after
     * the children exist and may be swapped in render.
     */
    private static class LazyRenderTarget implements LazyEvaluation<RenderTarget> {
        private RenderTarget renderTarget;

        private void setRenderTarget(RenderTarget renderTarget) {
            // Replacing releases the previous target, so setRenderTarget(null) frees it and leaves
            // evaluate throwing.
            if (this.renderTarget != null) {
                this.renderTarget.release();
            }
            this.renderTarget = renderTarget;
        }

        @Override
        public RenderTarget evaluate() throws PreviewerRuntimeException {
            // Evaluating before initialize or after release ends up here.
            if (renderTarget == null)
                throw new PreviewerRuntimeException(TAG + ": RenderTarget Uninitialized");
            return renderTarget;
        }
    }

    private void dispatchEvents() {
        // Polls until the queue returns null, passing each event to the resize child and then
        // recycling it.
        while (true) {
            TouchEvent event = eventQueue.poll();
            if (event == null) break;
            this.resizeFilter.onTouchEvent(event);
            event.recycle();
        }
    }

    private void clearEvents() {
        eventQueue.clear();
    }

    private boolean matchesSize(RenderTarget renderTarget, int width, int height) {
        return renderTarget.getWidth() == width && renderTarget.getHeight() == height;
    }

    private void enqueueEvent(TouchEvent ev) {
        eventQueue.add(ev);
    }

    private void setTargetSize(int width, int height) {
        // Stores a new Size each time; update compares it with the blur target and recreates that
        // target on a mismatch.
        targetSize.set(new Size(width, height));
    }

    private ResizeBgFilterControl control;

    public ResizeBgFilter(String id, int blurRadiusInPixels, float blurScaleFactor) {
        // The name joins the tag and id with a dollar sign, for example ResizeBgFilter$main for id
        // main.
        super(TAG + "$" + id);
        SolidColorFilter solidColorFilter = new SolidColorFilter();
        CropFilter cropFilter = new CropFilter(lazyTarget);
        BlurFilter blurFilter = new BlurFilter(blurRadiusInPixels, blurScaleFactor);
        resizeFilter = new ResizeFilter(lazyTarget, ResizeFilter.ZoomMode.ZOOM_OUT);

        addChild(solidColorFilter);
        addChild(cropFilter);
        addChild(blurFilter);
        addChild(resizeFilter);

        // Built after the children exist so it can take their controls; its constructor switches
        // them to mode 0.
        control = new ResizeBgFilterControl(
                this,
                solidColorFilter.getFilterControl(),
                cropFilter.getFilterControl(),
                blurFilter.getFilterControl(),
                resizeFilter.getFilterControl());
    }

    @Override
    protected void initialize(FrameBuffer fbo) {
        frameRect = new FullFrameRect(Texture.Type.TEXTURE_2D);
        // Both targets and targetSize start at the frame buffer's size, so the first update keeps
        // the blur target.
        lazyTarget.setRenderTarget(RenderTarget.create(fbo.getWidth(), fbo.getHeight()));
        blurTarget = RenderTarget.create(fbo.getWidth(), fbo.getHeight());
        setTargetSize(fbo.getWidth(), fbo.getHeight());
        // Children are initialized after the shared target is set, so evaluating it from their
        // initialize succeeds.
        initializeChildren(fbo);
    }

    @Override
    protected void onResizeEvent(int width, int height) {
        setTargetSize(width, height);
    }

    @Override
    protected boolean onTouchEvent(TouchEvent event) {
        // Returns true without acting on the event; touch input reaches the resize child only
        // through the control's queue.
        return true;
    }

    @Override
    protected void release() {
        releaseChildren();
        frameRect.release();
        eventQueue.release();
        // Passing null releases the shared target and leaves the wrapper empty.
        lazyTarget.setRenderTarget(null);
        if (blurTarget != null) {
            blurTarget.release();
            blurTarget = null;
        }
    }

    @Override
    protected void render(FrameBuffer fbo, long elapsedTime, long presentationTime) {
        RenderTarget target = fbo.getRenderTarget();
        // Throws PreviewerRuntimeException if initialize has not run.
        RenderTarget ret = lazyTarget.evaluate();

        // The shared target follows the incoming target's size; for example, a 1280x720 input
        // after a 1920x1080 one gets a new 1280x720 target, and the old target is released.
        if (!matchesSize(ret, target.getWidth(), target.getHeight())) {
            lazyTarget.setRenderTarget(RenderTarget.create(target.getWidth(), target.getHeight()));
            ret = lazyTarget.evaluate();
        }

        // Children are updated after the resize, so they evaluate the current shared target.
        updateChildren(fbo, elapsedTime, presentationTime);

        // Copies the input texture into the shared target after clearing it to transparent black.
        fbo.setRenderTarget(ret, false);
        GLES20.glViewport(0, 0, fbo.getWidth(), fbo.getHeight());
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        this.frameRect.drawFrame(target.getTexture(), this.texMatrix);

        // Then clears the blur target, so the children start drawing onto an empty surface.
        fbo.setRenderTarget(blurTarget, false);
        GLES20.glViewport(0, 0, fbo.getWidth(), fbo.getHeight());
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        renderChildren(fbo, elapsedTime, presentationTime);
    }

    @Override
    protected void update(FrameBuffer fbo, long elapsedTime, long presentationTime) {
        // Touch events are applied before the size check, once per update.
        dispatchEvents();

        Size size = targetSize.get();
        // A size from onResizeEvent reaches the blur target only here; the children are then told
        // the new target's width and height.
        if (!matchesSize(blurTarget, size.getWidth(), size.getHeight())) {
            blurTarget.release();
            blurTarget = RenderTarget.create(size.getWidth(), size.getHeight());
            resizeChildren(blurTarget.getWidth(), blurTarget.getHeight());
        }
    }
}
