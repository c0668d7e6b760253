/*
 * Applies an exposure adjustment to each frame in the filter engine. initialize creates the
 * exposure renderer and an offscreen render target sized to the current frame buffer. render draws
 * the incoming texture into that target through the renderer, passing the current exposure
 * parameter. ExposureFilterControl reaches the filter through a weak reference and calls
 * setExposure, which replaces a MixValue held in a volatile field so the render thread sees the
 * change without locking. initialize must run before render, and release frees both the renderer
 * and the target.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.opengl.GLES20;

import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.RenderTarget;

import java.lang.ref.WeakReference;

public final class ExposureFilter extends Filter {

    private static final String NAME_PREFIX = "c1";

    private ExposureFilterControl control;
    /**
     * Each setExposure call replaces this whole object, and render reads it only once per frame.
     */
    private volatile MixValue exposureParams;
    private ExposureRenderer renderer;
    private RenderTarget renderTarget;
    private final QuadGeometry rectangle = new QuadGeometry(QuadGeometry.QuadShape.FULL_RECTANGLE);

    private boolean isSameSize(RenderTarget renderTarget, int width, int height) {
        return renderTarget.getWidth() == width && renderTarget.getHeight() == height;
    }

    private static final Matrix IDENTITY_MATRIX = Matrix.identity();

    public ExposureFilter(String id){
        // The engine name joins the fixed prefix, a dollar sign and the caller's id, so id "7"
        // gives "c1$7".
        super(NAME_PREFIX + "$" + id);

        control = new ExposureFilterControl(this);
        exposureParams = new MixValue(0f, 0f);
    }

    public static class ExposureFilterControl implements IFilterControl {
        /**
         * The reference is weak so the control does not keep the filter alive. Once the filter is
         * collected, enabled and visible calls are ignored, while setExposure throws.
         */
        private WeakReference<ExposureFilter> layerRef;

        private ExposureFilterControl(ExposureFilter layer) {
            layerRef = new WeakReference<>(layer);
        }

        @Override
        public void setEnabled(boolean enabled) {
            ExposureFilter layer = layerRef.get();
            if (layer != null) {
                layer.setEnabled(enabled);
            }
        }

        @Override
        public void setVisible(boolean shown) {
            ExposureFilter layer = layerRef.get();
            if (layer != null) {
                layer.setVisible(shown);
            }
        }

        public void setExposure(float exposure) {
            ExposureFilter layer = layerRef.get();
            if (layer == null) {
                throw new IllegalStateException("layer not available");
            }
            layer.setExposure(exposure);
        }
    }

    @Override
    protected IFilterControl getFilterControl() {
        return control;
    }

    @Override
    protected void initialize(FrameBuffer currentFb) {
        renderer = new ExposureRenderer();
        renderer.initialize();

        renderTarget = RenderTarget.create(currentFb.getWidth(), currentFb.getHeight());
    }

    @Override
    protected void update(FrameBuffer currentFb, long elapsedTimeUs, long presentationTimeUs) {}

    @Override
    protected void render(FrameBuffer currentFb, long elapsedTimeUs, long presentationTimeUs) {
        RenderTarget input = currentFb.getRenderTarget();

        // The target is recreated whenever the input size changes, so the output always matches
        // the input resolution. For example, a 1280x720 input arriving after 1920x1080 frames
        // first releases the old target, then allocates a new one.
        if (!isSameSize(renderTarget, input.getWidth(), input.getHeight())) {
            renderTarget.release();
            renderTarget = RenderTarget.create(input.getWidth(), input.getHeight());
        }

        // From here the frame buffer draws into this filter's own target, while the previous
        // target's texture stays the source for the draw below.
        currentFb.setRenderTarget(renderTarget, false);

        GLES20.glViewport(0, 0, currentFb.getWidth(), currentFb.getHeight());
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // read volatile value
        MixValue params = exposureParams;
        // Identity MVP and texture matrices with the full-rectangle quad copy the input edge to
        // edge, so only the exposure uniform changes the colors.
        renderer.draw(IDENTITY_MATRIX, rectangle.getVertexArray(), 0, rectangle.getVertexCount(),
                rectangle.getCoordsPerVertex(), rectangle.getVertexStride(),
                IDENTITY_MATRIX, rectangle.getTexCoordArray(), input.getTexture(), rectangle.getTexCoordStride(),
                params.uniform);
    }

    @Override
    protected void release() {
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        if (renderTarget != null) {
            renderTarget.release();
            renderTarget = null;
        }
    }

    @androidx.annotation.AnyThread
    private void setExposure(float exposure){
        // Input is clamped to [-100, 100] and the multiplier depends on the sign. 150 clamps to
        // 100 and uses 0.003, giving a second value of 0.3. -50 stays -50 and uses 0.005, giving
        // -0.25. 0 takes the 0.005 branch and gives 0.
        float clipC = Math.min(Math.max(exposure, -100.0f), 100.0f);
        float mult = clipC > 0? 0.003f : 0.005f;
        exposureParams = new MixValue(clipC, clipC*mult);
    }
}
