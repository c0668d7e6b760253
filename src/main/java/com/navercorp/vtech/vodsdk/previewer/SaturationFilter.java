/*
 * Applies a saturation adjustment to each frame in the filter engine. initialize creates a
 * SaturationRenderer and an offscreen target sized to the current frame buffer. render points the
 * frame buffer at that target and draws the input texture through the renderer with the current
 * parameter. SaturationFilterControl holds the filter weakly and forwards setSaturation, which
 * replaces a volatile MixValue that render reads once per frame. initialize must run before
 * render, and release frees the renderer and the target.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.opengl.GLES20;

import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.RenderTarget;

import java.lang.ref.WeakReference;

public final class SaturationFilter extends Filter {

    public static class SaturationFilterControl implements IFilterControl {
        /**
         * The reference is weak so the control never keeps the filter alive. After the filter is
         * collected, enabled and visible calls become no-ops.
         */
        private WeakReference<SaturationFilter> layerRef;

        private SaturationFilterControl(SaturationFilter layer) {
            layerRef = new WeakReference<>(layer);
        }

        @Override
        public void setEnabled(boolean enabled) {
            SaturationFilter layer = layerRef.get();
            if (layer != null) {
                layer.setEnabled(enabled);
            }
        }

        @Override
        public void setVisible(boolean shown) {
            SaturationFilter layer = layerRef.get();
            if (layer != null) {
                layer.setVisible(shown);
            }
        }

        public void setSaturation(float saturation) {
            SaturationFilter layer = layerRef.get();
            if (layer == null) {
                // Unlike enabled and visible changes, a filter that is gone is reported here with
                // IllegalStateException.
                throw new IllegalStateException("layer not available");
            }
            layer.setSaturation(saturation);
        }
    }

    
    private static final String NAME_PREFIX = "d4";

    private SaturationFilterControl control;
    private volatile MixValue saturationParams;
    private SaturationRenderer renderer;
    private RenderTarget renderTarget;
    private final QuadGeometry rectangle = new QuadGeometry(QuadGeometry.QuadShape.FULL_RECTANGLE);

    private boolean isSameSize(RenderTarget renderTarget, int width, int height) {
        return renderTarget.getWidth() == width && renderTarget.getHeight() == height;
    }

    private static final Matrix IDENTITY_MATRIX = Matrix.identity();

    public SaturationFilter(String id){
        // The engine name joins the fixed prefix, a dollar sign and the id, so id "7" gives
        // "d4$7".
        super(NAME_PREFIX + "$" + id);

        control = new SaturationFilterControl(this);
        // The starting value equals what setSaturation(0) produces: 0 and 1 + 0.01 * 0 = 1.
        saturationParams = new MixValue(0, 1f);
    }

    @Override
    protected IFilterControl getFilterControl() {
        return control;
    }


    @Override
    protected void initialize(FrameBuffer currentFb) {
        renderer = new SaturationRenderer();
        renderer.init();

        renderTarget = RenderTarget.create(currentFb.getWidth(), currentFb.getHeight());
    }

    @Override
    protected void update(FrameBuffer currentFb, long elapsedTimeUs, long presentationTimeUs) {
    }

    @Override
    protected void render(FrameBuffer currentFb, long elapsedTimeUs, long presentationTimeUs) {
        RenderTarget input = currentFb.getRenderTarget();

        // The target is reallocated whenever the input resolution differs, and the old target is
        // released first so its memory is not held alongside the new one.
        if (!isSameSize(renderTarget, input.getWidth(), input.getHeight())) {
            renderTarget.release();
            renderTarget = RenderTarget.create(input.getWidth(), input.getHeight());
        }

        // Drawing now goes into this filter's target, while the previous target's texture serves
        // as the source.
        currentFb.setRenderTarget(renderTarget, false);

        GLES20.glViewport(0, 0, currentFb.getWidth(), currentFb.getHeight());
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // read volatile value
        MixValue params = saturationParams;
        // Identity matrices with the full-rectangle quad map the input one-to-one, so only the
        // saturation uniform affects the result.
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
    private void setSaturation(float paramValue){
        // Input is clamped to [-100, 100] and mapped linearly around 1. 50 gives 1.5, -100 gives
        // 0, and 250 clamps to 100, giving 2.
        float clipValues = Math.min(Math.max(paramValue, -100.0f), 100.0f);
        saturationParams = new MixValue(clipValues, 1f + 0.01f * clipValues);
    }
}
