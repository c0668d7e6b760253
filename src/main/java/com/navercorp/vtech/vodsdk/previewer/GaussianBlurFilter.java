/*
 * Blurs the frame with a two-pass Gaussian blur, optionally at reduced resolution. A horizontal
 * child BlurFilter and a vertical one share a single render target through RenderTargetHolder.
 * When the scale factor is below 1, render first draws the source into a smaller target, lets the
 * children blur there, and then draws the result back up to the original target. Radius requests
 * from the control go straight to both children. Scale changes are posted and applied at the start
 * of the next render, which also resizes the targets.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.opengl.GLES20;

import com.navercorp.vtech.filtergraph.ext.effect.LazyEvaluation;
import com.navercorp.vtech.filtergraph.ext.effect.program.FullFrameRect;
import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.RenderTarget;
import com.navercorp.vtech.vodsdk.renderengine.Texture;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

public class GaussianBlurFilter extends Filter {
    private static final String TAG = BlurFilter.class.getSimpleName();

    /**
     * The accepted blur radius is 1 to 10 pixels inclusive, and the scale factor must lie in (0,
     * 1].
     */
    private static final int LIMIT_MAX_BLUR_RADIOUS_IN_PIXELS = 10;
    private static final int LIMIT_MIN_BLUR_RADIOUS_IN_PIXELS = 1;

    private static final Matrix IDENTITY_MATRIX = Matrix.identity();

    enum BlurDirection {
        VERTICAL, HORIZONTAL
    }

    private final GaussianBlurFilterControl controlFilter;
    private final RenderTargetHolder renderTargetHolder = new RenderTargetHolder();
    private RenderTarget scaledRenderTarget;
    private FullFrameRect fullFrameRect;

    /**
     * Written only in render, from a posted event, and read when sizing targets. A value of 1
     * means no downscale pass.
     */
    private volatile float scaleFactor;

    /**
     * Holds only the latest posted scale change; each new post overwrites one that has not been
     * applied yet.
     */
    private AtomicReference<BlurScaleEvent> pendingScaleEvent = new AtomicReference<>();

    private boolean isBlurRadiusInvalid(int blurRadiusInPixels) {
        return blurRadiusInPixels > LIMIT_MAX_BLUR_RADIOUS_IN_PIXELS || blurRadiusInPixels < LIMIT_MIN_BLUR_RADIOUS_IN_PIXELS;
    }

    private boolean isScaleFactorInvalid(float scaleFactor) {
        return scaleFactor <= 0 || scaleFactor > 1.0f;
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Holds the filter weakly. Once the filter has been collected, every method returns silently
     * and skips validation.
     */
    public static class GaussianBlurFilterControl implements IFilterControl {
        private WeakReference<GaussianBlurFilter> filterRef;
        private BlurFilter.BlurFilterControl horizontalFilterControl;
        private BlurFilter.BlurFilterControl verticalFilterControl;

        private GaussianBlurFilterControl(GaussianBlurFilter filter, IFilterControl horizontalBlur, IFilterControl verticalBlur) {
            filterRef = new WeakReference<GaussianBlurFilter>(filter);
            horizontalFilterControl = (BlurFilter.BlurFilterControl) horizontalBlur;
            verticalFilterControl = (BlurFilter.BlurFilterControl) verticalBlur;
        }

        @Override
        public void setVisible(boolean visible) {
            GaussianBlurFilter filter = filterRef.get();
            if (filter != null) {
                filter.setVisible(visible);
            }
        }

        @Override
        public void setEnabled(boolean enabled) {
            GaussianBlurFilter filter = filterRef.get();
            if (filter != null) {
                filter.setEnabled(enabled);
            }
        }

        /**
         * Rejects factors outside (0, 1] at once, but a valid factor only takes effect at the next
         * render.
         */
        public void setScaleFactor(float factor) {
            GaussianBlurFilter filter = filterRef.get();
            if (filter == null) {
                return;
            }
            if (filter.isScaleFactorInvalid(factor)) {
                throw new IllegalArgumentException("Invalid scale factor : " + factor);
            }

            filter.postScaleEvent(new BlurScaleEvent(factor));
        }

        public void setBlurRadius(int pixels) {
            GaussianBlurFilter filter = filterRef.get();
            if (filter == null) {
                return;
            }
            if (filter.isBlurRadiusInvalid(pixels)) {
                throw new IllegalArgumentException("Invalid blurRadiusInPixels : " + pixels);
            }

            horizontalFilterControl.requestBlurRadius(pixels);
            verticalFilterControl.requestBlurRadius(pixels);
        }
    }

    public GaussianBlurFilter(int blurRadiusInPixels, float scaleFactor) {
        super(TAG);

        if (isBlurRadiusInvalid(blurRadiusInPixels)) {
            throw new IllegalArgumentException("Invalid blurRadiusInPixels : " + blurRadiusInPixels);
        }
        if (isScaleFactorInvalid(scaleFactor)) {
            throw new IllegalArgumentException("Invalid scale factor : " + scaleFactor);
        }

        this.scaleFactor = scaleFactor;

        // Both passes read the same shared target from renderTargetHolder; the horizontal pass is
        // added first.
        final BlurFilter horizontalBlurEffect = new BlurFilter(renderTargetHolder, BlurDirection.HORIZONTAL, blurRadiusInPixels);
        final BlurFilter verticalBlurEffect = new BlurFilter(renderTargetHolder, BlurDirection.VERTICAL, blurRadiusInPixels);
        addChild(horizontalBlurEffect);
        addChild(verticalBlurEffect);
        controlFilter = new GaussianBlurFilterControl(this, horizontalBlurEffect.getFilterControl(),
                verticalBlurEffect.getFilterControl());
    }

    @Override
    protected IFilterControl getFilterControl() {
        return controlFilter;
    }

    @Override
    protected void initialize(FrameBuffer fb) {
        // Target sizes round up: with a factor of 0.5, a width of 1081 gives ceil(540.5) = 541.
        final int scaledWidth = scaledSize(fb.getWidth());
        final int scaledHeight = scaledSize(fb.getHeight());

        renderTargetHolder.setRenderTarget(RenderTarget.create(scaledWidth, scaledHeight));
        // The extra downscale target exists only when scaling is on.
        if (isScaled()) {
            scaledRenderTarget = RenderTarget.create(scaledWidth, scaledHeight);
        }

        fullFrameRect = new FullFrameRect(Texture.Type.TEXTURE_2D);

        initializeChildren(fb);
    }

    @Override
    protected void onResizeEvent(int width, int height) {
        updateRenderTargets(width, height);
    }

    @Override
    protected void update(FrameBuffer fb, long elapsedTimeUs, long presentationTimeUs) {
        updateChildren(fb, elapsedTimeUs, presentationTimeUs);
    }

    private boolean isScaled() {
        return scaleFactor != 1;
    }

    /**
     * Recreates the shared target when the scaled size differs, or when scaling is on but no
     * downscale target exists yet, as after a change from 1 to a smaller factor. Going back to 1
     * keeps any existing downscale target, which render then ignores.
     */
    private void updateRenderTargets(int width, int height) {
        final int scaledWidth = scaledSize(width);
        final int scaledHeight = scaledSize(height);

        if (!isSameSize(renderTargetHolder.evaluate(), scaledWidth, scaledHeight)
                || (isScaled() && scaledRenderTarget == null)) {
            renderTargetHolder.setRenderTarget(RenderTarget.create(scaledWidth, scaledHeight));
            if (isScaled()) {
                if (scaledRenderTarget != null) {
                    scaledRenderTarget.release();
                }
                scaledRenderTarget = RenderTarget.create(scaledWidth, scaledHeight);
            }
        }

        resizeChildren(width, height);
    }

    private int scaledSize(float centerLength) {
        return (int) Math.ceil(scaleFactor * centerLength);
    }

    private boolean isSameSize(RenderTarget renderTarget, int width, int height) {
        return renderTarget.getWidth() == width && renderTarget.getHeight() == height;
    }

    @Override
    protected void release() {
        // Children are released before the targets they read. setRenderTarget(null) releases the
        // shared target, after which evaluate throws.
        releaseChildren();
        if (scaledRenderTarget != null) {
            scaledRenderTarget.release();
        }
        fullFrameRect.release();
        renderTargetHolder.setRenderTarget(null);
    }

    @Override
    protected void render(FrameBuffer fb, long elapsedTimeUs, long presentationTimeUs) {
        final RenderTarget renderTarget = fb.getRenderTarget();

        // getAndSet consumes the event atomically, so a change posted from another thread is
        // applied once. An event equal to the current factor is dropped without resizing.
        final BlurScaleEvent scaleEvent = pendingScaleEvent.getAndSet(null);
        if (scaleEvent != null && scaleFactor != scaleEvent.scaleFactor) {
            scaleFactor = scaleEvent.scaleFactor;
            updateRenderTargets(renderTarget.getWidth(), renderTarget.getHeight());
        }

        // 1. Downscale if necessary
        final boolean downscaleNeeded = isScaled();
        if (downscaleNeeded) {
            // Use scaledRenderTarget as current
            fb.setRenderTarget(scaledRenderTarget, false);
            GLES20.glViewport(0, 0, scaledRenderTarget.getWidth(), scaledRenderTarget.getHeight());
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            // Draws the full-size source into the scaled target, shrinking it to the smaller
            // viewport.
            fullFrameRect.drawFrame(renderTarget.getTexture(), IDENTITY_MATRIX);
        }

        // 2. Blur two-passes
        renderChildren(fb, elapsedTimeUs, presentationTimeUs);

        // 3. Upscale if necessary
        final boolean upscaleNeeded = isScaled();
        if (upscaleNeeded) {
            // restore current to renderTarget
            fb.setRenderTarget(renderTarget, false);
            GLES20.glViewport(0, 0, renderTarget.getWidth(), renderTarget.getHeight());
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            // Stretches the scaled target's texture back over the full original viewport.
            fullFrameRect.drawFrame(scaledRenderTarget.getTexture(), IDENTITY_MATRIX);
        }
    }

    private void postScaleEvent(BlurScaleEvent scaleEvent) {
        pendingScaleEvent.set(scaleEvent);
    }

    private static final class BlurScaleEvent {
        private float scaleFactor;

        private BlurScaleEvent(float scaleFactor) {
            this.scaleFactor = scaleFactor;
        }
    }

    /**
     * Lets the children fetch the current shared target when they need it, so a target replaced on
     * resize or scale change reaches them without re-wiring. setRenderTarget releases the previous
     * target before storing the new one.
     */
    private static class RenderTargetHolder implements LazyEvaluation<RenderTarget> {
        private RenderTarget renderTarget;

        private void setRenderTarget(RenderTarget renderTarget) {
            if (this.renderTarget != null) {
                this.renderTarget.release();
            }
            this.renderTarget = renderTarget;
        }

        @Override
        public RenderTarget evaluate() throws PreviewerRuntimeException {
            if (renderTarget == null) {
                throw new PreviewerRuntimeException(getTag() + ": RenderTarget Uninitialized");
            }
            return renderTarget;
        }
    }
}
