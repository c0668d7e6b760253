/*
 * Applies a brightness shift to each frame as one filter stage. Callers change it through
 * BrightnessControl, which forwards to setBrightness; that method clamps the value and publishes a
 * new MixValue. On the render side, initialize builds the BrightnessRenderer and a private
 * RenderTarget, and render points the frame buffer at that target and draws a full quad that
 * samples the incoming target's texture. release frees both objects, and initialize must run
 * before render because render dereferences both fields.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.opengl.GLES20;

import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.RenderTarget;

import java.lang.ref.WeakReference;

public final class BrightnessFilter extends Filter {

    private static final String namePrefix = "f0";

    private BrightnessRenderer brightnessRenderer;

    private RenderTarget renderTarget;

    /**
     * Replaced whole on every setBrightness call and read once per render, so the render thread
     * sees one consistent pair; volatile makes each new object visible to it.
     */
    private volatile MixValue params = new MixValue(0.0f, 0.0f);

    private final QuadGeometry quad = new QuadGeometry(QuadGeometry.QuadShape.FULL_RECTANGLE);

    private static final Matrix identityMatrix = Matrix.identity();


    /**
     * Handed to callers in place of the filter, holding it only through a weak reference so the
     * control does not keep the filter reachable.
     */
    public static class BrightnessControl implements IFilterControl {

        private WeakReference<BrightnessFilter> layerRef;

        @Override
        public void setEnabled(boolean enabled) {
            BrightnessFilter layer = layerRef.get();
            if (layer != null) layer.setEnabled(enabled);
        }

        @Override
        public void setVisible(boolean visible) {
            BrightnessFilter layer = layerRef.get();
            if(layer != null) layer.setVisible(visible);
        }

        private BrightnessControl(BrightnessFilter brightnessLayer) {
            layerRef = new WeakReference<BrightnessFilter>(brightnessLayer);
        }

        public void setBrightness(float value) {
            BrightnessFilter layer = layerRef.get();
            if (layer == null) {
                // Unlike setEnabled and setVisible, which do nothing once the filter has been
                // collected, a brightness change on a collected filter throws.
                throw new IllegalStateException("layer not available");
            }

            layer.setBrightness(value);
        }
    }

    private BrightnessControl control = new BrightnessControl(this);

    public BrightnessFilter(String filterId) {
        // Filter name becomes "f0$" followed by the id, e.g. "f0$main".
        super(namePrefix + "$" + filterId);
    }

    @Override
    protected IFilterControl getFilterControl() {
        return control;
    }

    private boolean isSameSize(RenderTarget renderTarget, int width, int height){
        return (renderTarget.getWidth() == width && renderTarget.getHeight() == height);
    }


    /**
     * @param value [-100, 100]
     */
    @androidx.annotation.AnyThread
    private void setBrightness(float value) {
        final float START_LINE = 0.f;
        final float BRIGHTNESS_MAX = 100.f;
        final float BRIGHTNESS_MIN = -100.f;
        final float BRIGHTNESS_TAN_DOWN = 0.0017f;
        final float BRIGHTNESS_TAN_UP = 0.001f;


        // Worked: 50 uses slope 0.001 and gives 0.05; 250 clamps to 100 and gives 0.1; -100 uses
        // the steeper 0.0017 and gives -0.17; 0 takes the down slope and gives 0.
        value = Math.min(Math.max(value, BRIGHTNESS_MIN), BRIGHTNESS_MAX); // clamp
        float speed = value > START_LINE ? BRIGHTNESS_TAN_UP : BRIGHTNESS_TAN_DOWN;
        float sat = value * speed;

        params = new MixValue(value, sat);
    }

    @Override
    protected void initialize(FrameBuffer currentFb) {
        brightnessRenderer = new BrightnessRenderer();
        brightnessRenderer.init();

        renderTarget = RenderTarget.create(currentFb.getWidth(), currentFb.getHeight());

    }

    @Override
    protected void release() {
        if (brightnessRenderer != null) {
            brightnessRenderer.release();
            brightnessRenderer = null;
        }

        if (renderTarget != null) {
            renderTarget.release();
            renderTarget = null;
        }
    }

    @Override
    protected void render(FrameBuffer currentFb, long currentTimeUs, long startTimeUs) {
        RenderTarget crt = currentFb.getRenderTarget();
        // Recreates the private target whenever the incoming target's size changes, so the output
        // matches the input frame's dimensions.
        if (!isSameSize(renderTarget,crt.getWidth(),crt.getHeight())) {
            renderTarget.release();
            renderTarget = RenderTarget.create(crt.getWidth(), crt.getHeight());
        }

        // From here on, draws land in the private target while crt's texture is still read as the
        // source.
        currentFb.setRenderTarget(renderTarget, false);
        GLES20.glViewport(0, 0, currentFb.getWidth(), currentFb.getHeight());
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Read once so the draw uses a single snapshot even if setBrightness runs on another
        // thread mid-frame.
        MixValue localParams = params;
        // Identity matrices for both position and texture coordinates map the full quad straight
        // onto the whole target.
        brightnessRenderer.draw(identityMatrix, quad.getVertexArray(), 0, quad.getVertexCount(), quad.getCoordsPerVertex(), quad.getVertexStride(),
                identityMatrix, quad.getTexCoordArray(), crt.getTexture(),
                quad.getTexCoordStride(), localParams.uniform);
    }

    /**
     * Nothing here changes with time, so no per-frame work is done.
     */
    @Override
    protected void update(FrameBuffer currentFb, long currentTimeUs, long startTimeUs) {

    }
}
