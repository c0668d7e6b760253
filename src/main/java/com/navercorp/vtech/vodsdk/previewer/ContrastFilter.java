/*
 * Draws each incoming frame through a contrast shader into a private render target, which then
 * becomes the frame buffer's target. The public ContrastControl passes setContrast from any thread
 * into a volatile MixValue, and render reads that value once per frame, so each change shows up
 * whole on a later frame. initialize must run before render, because render uses the renderer and
 * target that initialize creates; release frees both.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.opengl.GLES20;

import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.RenderTarget;

import java.lang.ref.WeakReference;

public final class ContrastFilter extends Filter {
    private final static String filterTag = "o0";
    private static final Matrix identityMatrix = Matrix.identity();

    /**
     * setContrast replaces this object as a whole instead of changing it, so the render thread
     * never sees half an update; it starts at contrast 0 with factor 1.
     */
    private volatile MixValue contrastParams = new MixValue(0f, 1f);
    private ContrastRenderer renderer;
    private RenderTarget renderTarget;
    private final QuadGeometry quad = new QuadGeometry(QuadGeometry.QuadShape.FULL_RECTANGLE);

    private ContrastControl control;

    public static class ContrastControl implements IFilterControl {
        /**
         * Held weakly so that a caller keeping the control does not keep the filter alive. Once
         * the filter is collected, setContrast throws, while setEnabled and setVisible quietly do
         * nothing.
         */
        private WeakReference<ContrastFilter> filterRef;
        private ContrastControl(ContrastFilter layer) {
            this.filterRef = new WeakReference<>(layer);
        }

        public void setContrast(float contrast) {
            ContrastFilter layer = this.filterRef.get();
            if (layer == null) {
                throw new IllegalStateException("layer not available");
            }
            layer.setContrast(contrast);
        }

        @Override
        public void setEnabled(boolean enabled) {
            ContrastFilter layer = this.filterRef.get();
            if (layer != null) {
                layer.setEnabled(enabled);
            }
        }

        @Override
        public void setVisible(boolean visible) {
            ContrastFilter layer = this.filterRef.get();
            if (layer != null) {
                layer.setVisible(visible);
            }
        }
    }

    public ContrastFilter(String id) {
        // The engine id is the fixed tag, then a dollar sign, then the caller's id.
        super(filterTag + "$" + id);
        this.control = new ContrastControl(this);
    }

    @Override
    protected IFilterControl getFilterControl() {
        return this.control;
    }

    @Override
    protected void initialize(FrameBuffer fb) {
        this.renderer = new ContrastRenderer();
        this.renderer.createEffect();
        this.renderTarget = RenderTarget.create(fb.getWidth(), fb.getHeight());
    }

    @Override
    protected void release() {
        if (this.renderer != null) {
            this.renderer.release();
            this.renderer = null;
        }
        if (this.renderTarget != null) {
            this.renderTarget.release();
            this.renderTarget = null;
        }
    }

    @Override
    protected void update(FrameBuffer fb, long timeUs, long presentationTimeStampUs) {

    }

    @Override
    protected void render(FrameBuffer fb, long timeUs, long presentationTimeStampUs) {
        RenderTarget sourceTarget = fb.getRenderTarget();

        // Recreates the target whenever the source size changes, so the output always matches the
        // size of the incoming frame.
        if (!isSameSize(this.renderTarget, sourceTarget.getWidth(), sourceTarget.getHeight())) {
            this.renderTarget.release();
            this.renderTarget = RenderTarget.create(sourceTarget.getWidth(), sourceTarget.getHeight());
        }

        // Switches drawing to this filter's own target and clears it to transparent black before
        // the source texture is drawn into it.
        fb.setRenderTarget(this.renderTarget, false);
        GLES20.glViewport(0, 0, fb.getWidth(), fb.getHeight());
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Read once into a local so the draw call uses a single snapshot even if setContrast runs
        // in the meantime.
        MixValue mixValue = contrastParams;
        this.renderer.draw(identityMatrix,
                quad.getVertexBuffer(), 0, quad.getVertexCount(), quad.getCoordsPerVertex(), quad.getVertexStride(),
                identityMatrix, quad.getTexCoordBuffer(),
                sourceTarget.getTexture(), quad.getTexCoordStride(),
                mixValue.uniform);
    }

    private boolean isSameSize(RenderTarget renderTarget, int width, int height) {
        return renderTarget.getWidth() == width && renderTarget.getHeight() == height;
    }

    @androidx.annotation.AnyThread
    private void setContrast(float contrast) {
        // Clamps to -100..100, then builds the factor 1 + contrast × 0.004. So 50 gives 1.2, -100
        // gives 0.6 and 100 gives 1.4, and 250 is first clamped to 100.
        contrast = Math.min(Math.max(contrast, -100f), 100f);
        this.contrastParams = new MixValue(contrast, 1f + (contrast * 0.004f));
    }
}
