/*
 * Applies a white-balance adjustment of colour temperature and tint to the incoming frame, drawing
 * through a TemperatureTintEffect into an internal render target the size of the frame buffer.
 * Controls may change temperature and tint from any thread. Each setter clamps the value and
 * replaces the whole MixValue pair of the user value and its shader uniform, and render reads each
 * pair once per frame.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.opengl.GLES20;

import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.RenderTarget;

import java.lang.ref.WeakReference;

public final class WhiteBalanceFilter extends Filter {
    /**
     * Each field holds the clamped user value and its derived uniform. Setters swap the whole
     * object, so a reader never pairs one value with another value's uniform.
     */
    private volatile MixValue temperature = new MixValue(0.0f, 0.0f);
    private volatile MixValue tint = new MixValue(0.0f, 0.0f);

    private TemperatureTintEffect effect;
    private final QuadGeometry quad = new QuadGeometry(QuadGeometry.QuadShape.FULL_RECTANGLE);
    private RenderTarget renderTarget;

    private static final String FILTER_NAME = "u5";

    private static final Matrix IDENTITY_MATRIX = Matrix.identity();

    private WhiteBalanceFilterControl control = new WhiteBalanceFilterControl(this);

    /**
     * Unlike setVisible and setEnabled, which ignore a collected filter, this control's getters
     * and setters throw IllegalStateException once the filter is gone.
     */
    public static class WhiteBalanceFilterControl implements IFilterControl {
        private WeakReference<WhiteBalanceFilter> filterRef;

        private WhiteBalanceFilterControl(WhiteBalanceFilter layer) {
            filterRef = new WeakReference<>(layer);
        }

        @Override
        public void setVisible(boolean visible) {
            WhiteBalanceFilter layer = filterRef.get();
            if (layer != null) {
                layer.setVisible(visible);
            }
        }

        @Override
        public void setEnabled(boolean enabled) {
            WhiteBalanceFilter layer = filterRef.get();
            if (layer != null) {
                layer.setEnabled(enabled);
            }
        }

        public float getTemperature() {
            WhiteBalanceFilter layer = filterRef.get();
            if (layer == null) {
                throw new IllegalStateException("layer not available");
            }
            return layer.getTemperature();
        }

        public float getTint() {
            WhiteBalanceFilter layer = filterRef.get();
            if (layer == null) {
                throw new IllegalStateException("layer not available");
            }
            return layer.getTint();
        }

        public void setTemperature(float temperature) {
            WhiteBalanceFilter layer = filterRef.get();
            if (layer == null) {
                throw new IllegalStateException("layer not available");
            }
            layer.setTemperature(temperature);
        }

        public void setTint(float tint) {
            WhiteBalanceFilter layer = filterRef.get();
            if (layer == null) {
                throw new IllegalStateException("layer not available");
            }
            layer.setTint(tint);
        }
    }

    @androidx.annotation.AnyThread
    private float getTint() {
        return tint.original;
    }

    @androidx.annotation.AnyThread
    private float getTemperature() {
        return temperature.original;
    }

    @androidx.annotation.AnyThread
    private void setTint(float intensity) {
        // Clamps to [-100, 100] and scales by 0.02: an input of 150 becomes 100, with a uniform of
        // 2.0.
        intensity = Math.min(Math.max(intensity, -100.0f), 100.0f);
        tint = new MixValue(intensity, 0.02f * intensity);
    }

    @androidx.annotation.AnyThread
    private void setTemperature(float intensity) {
        // Same clamp with a scale of 0.0012: an input of -50 gives a uniform of -0.06, and -250
        // clamps to -100, giving -0.12.
        intensity = Math.min(Math.max(intensity, -100.0f), 100.0f);
        temperature = new MixValue(intensity, 0.0012f * intensity);
    }

    public WhiteBalanceFilter(String id) {
        // The filter name is the fixed prefix joined to the caller's id with a dollar sign.
        super(FILTER_NAME + "$" + id);
    }

    @Override
    protected IFilterControl getFilterControl() {
        return control;
    }

    @Override
    protected void initialize(FrameBuffer fb) {
        effect = new TemperatureTintEffect();
        effect.createEffect();
        // Sized to the frame buffer at initialization; render resizes it when the output target
        // changes size.
        renderTarget = RenderTarget.create(fb.getWidth(), fb.getHeight());
    }

    @Override
    protected void update(FrameBuffer fb, long elapsedTimeUs, long presentationTimeUs) {
        // all the work is in render()
    }

    private boolean isSameSize(RenderTarget renderTarget, int width, int height) {
        return (renderTarget.getWidth() == width && renderTarget.getHeight() == height);
    }

    @Override
    protected void release() {
        if (effect != null) {
            effect.release();
            effect = null;
        }
        if (renderTarget != null) {
            renderTarget.release();
            renderTarget = null;
        }
    }

    @Override
    protected void render(FrameBuffer fb, long elapsedTimeUs, long presentationTimeUs) {
        final RenderTarget targetRenderTarget = fb.getRenderTarget();
        // Recreates the internal target whenever the frame buffer's target changes size, releasing
        // the old one first.
        if (!isSameSize(renderTarget, targetRenderTarget.getWidth(), targetRenderTarget.getHeight())) {
            renderTarget.release();
            renderTarget = RenderTarget.create(targetRenderTarget.getWidth(), targetRenderTarget.getHeight());
        }

        // Do the drawing onto the internal renderTarget texture first
        fb.setRenderTarget(renderTarget, false);
        GLES20.glViewport(0, 0, fb.getWidth(), fb.getHeight());
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Reads each volatile field once, so this frame uses one consistent value per setting even
        // if a setter runs at the same time.
        final MixValue whiteBalanceTemperature = temperature;
        final MixValue whiteBalanceTint = tint;
        // Samples the frame buffer's original texture and draws it through the effect onto the
        // internal target, using the temperature and tint uniforms.
        effect.draw(IDENTITY_MATRIX, quad.getVertexArray(), 0, quad.getVertexCount(), quad.getCoordsPerVertex(), quad.getVertexStride(),
                IDENTITY_MATRIX, quad.getTexCoordArray(), targetRenderTarget.getTexture(), quad.getTexCoordStride(),
                whiteBalanceTemperature.uniform,
                whiteBalanceTint.uniform
        );
    }
}
